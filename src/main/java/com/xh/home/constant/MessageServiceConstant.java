/*
 * Integer codes, not Strings like the other constant groups, so they can be compared with ==.
 */
package com.xh.home.constant;

public interface MessageServiceConstant {

    public interface ClientType {
        public static final int MESSAGE_LIST = 1;
        public static final int MESSAGE_INFO = 2;
        public static final int LOVE_MESSAGE = 3;
    }

    public interface HttpType {
        public static final int ADD_MESSAGE = 1;
        public static final int REPLY_MESSAGE = 2;
    }

    /**
     * SUCCESS is 1 and FAIL is 2; zero is not assigned to either.
     */
    public interface HttpResult {
        public static final int SUCCESS = 1;
        public static final int FAIL = 2;
    }
}
