/*
 * Notification operation types as camel-case words such as "addMessage".
 */
package com.xh.home.constant;

public interface NotificationConstant {

    public interface OpType {

        public static final String ADD_MESSAGE = "addMessage";

        public static final String REPLY_MESSAGE = "replyMessage";

        public static final String UPS_MESSAGE = "upsMessage";
    }

}
