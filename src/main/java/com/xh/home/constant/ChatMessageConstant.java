/*
 * Chat message codes grouped by use: message object names, send type, read flag, conversation
 * type, send classify, submit flag and friend operations. Every value is a String, so checks must
 * use equals. The same kind of message has a different value in each group: a text message is
 * "XH:TxtMsg" as an object name but "0" as a send type.
 */
package com.xh.home.constant;

public interface ChatMessageConstant {

    /**
     * Every object name carries the "XH:" prefix, so code comparing object names must include the
     * prefix.
     */
    public interface ObjectName {
        public static final String VC_MSG = "XH:VcMsg";
        public static final String TXT_MSG = "XH:TxtMsg";
        public static final String IMG_MSG = "XH:ImgMsg";
        public static final String FRIEND_INVATION_MSG = "XH:FriendInvationMsg";
    }

    /**
     * Codes follow TXT 0, IMG 1, VC 2, which differs from the declaration order in ObjectName.
     */
    public interface ChatMessageSendType {
        public static final String TXT_MSG = "0";
        public static final String IMG_MSG = "1";
        public static final String VC_MSG = "2";
    }

    public interface IsRead {
        public static final String NO = "0";
        public static final String YES = "1";
    }

    /**
     * Lower-case words rather than digit codes, unlike the other groups here.
     */
    public interface ConversationType {
        public static final String PRIVATE = "private";      //私聊
        public static final String DISCUSSION = "discussion";      //讨论组
        public static final String GROUP = "group";
        public static final String CHATROOM = "chatroom";      //聊天室
        public static final String CUSTOMER_SERVICE = "customer_service";      //客服
        public static final String SYSTEM = "system"; //系统
    }

    /**
     * Only two classes, "0" for private and "1" for group; conversation types beyond these have no
     * code here.
     */
    public interface ChatMessageSendClassify {
        public static final String PRIVATE = "0";      //私聊
        public static final String GROUP = "1";      //群聊
    }

    public interface IsSubmit {

        public static final String NO = "0";

        public static final String YES = "1";

    }

    /**
     * The values op1 to op3 are the same strings as FriendConstant.Operation, so a value from
     * either group matches both.
     */
    public interface Operation {

        public static final String APPLY = "op1";

        public static final String AGREE = "op2";

        public static final String REFUSE = "op3";

    }

}
