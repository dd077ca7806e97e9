/*
 * Registration types as strings: "1" normal, "2" mobile.
 */
package com.xh.home.constant;

public interface RegistContant {
    public interface Type {
        public static final String NORMAL = "1";

        public static final String MOBILE = "2";

    }
}
