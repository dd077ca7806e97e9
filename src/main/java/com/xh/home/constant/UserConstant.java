/*
 * User flags held as strings; most use "0"/"1".
 */
package com.xh.home.constant;

public interface UserConstant {

    public interface IsChanged {
        public static final String NO = "0";
        public static final String YES = "1";
    }

    /**
     * Unlike the other flags, NoPassword uses the words "true" and "false", with YES as "true".
     */
    public interface NoPassword {
        public static final String NO = "false";
        public static final String YES = "true";
    }

    public interface ThisIsRegist {
        public static final String NO = "0";
        public static final String YES = "1";
    }

    /**
     * 是否进行了签到
     */
    public interface IsTodayCheckIn {
        public static final String NO = "0"; // 今天没有签到

        public static final String YES = "1"; // 今天已经签到
    }
}
