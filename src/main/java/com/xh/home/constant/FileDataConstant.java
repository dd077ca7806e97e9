/*
 * IsDown flag kept as a string, "1" for YES and "0" for NO.
 */
package com.xh.home.constant;

public interface FileDataConstant {

    public interface IsDown {
        public static final String NO = "0";

        public static final String YES = "1";
    }

}
