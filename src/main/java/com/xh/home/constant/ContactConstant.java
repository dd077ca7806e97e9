/*
 * Contact flags; each group uses "1" for YES and "0" for NO.
 */
package com.xh.home.constant;

public interface ContactConstant {
    public interface IsFriend {
        public static final String NO = "0";
        public static final String YES = "1";
    }

    public interface IsRegist {
        public static final String NO = "0";
        public static final String YES = "1";
    }
}
