/*
 * Forced-update flag: "1" for YES, "0" for NO.
 */
package com.xh.home.constant;

public interface VersionCodeConstant {

    public interface IsMust {
        public static final String NO = "0";

        public static final String YES = "1";
    }

}
