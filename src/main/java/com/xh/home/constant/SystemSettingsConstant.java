/*
 * Settings flags, each stored as the string "1" for YES and "0" for NO.
 */
package com.xh.home.constant;

public interface SystemSettingsConstant {

    public interface IsAllowRemind {
        public static final String NO = "0";

        public static final String YES = "1";

    }

    public interface IsMessageMute {
        public static final String NO = "0"; // 消息没有被静音

        public static final String YES = "1"; // 消息已经被静音

    }

    public interface IsMessageShock {
        public static final String NO = "0"; // 消息没有震动

        public static final String YES = "1"; // 消息有震动

    }

}
