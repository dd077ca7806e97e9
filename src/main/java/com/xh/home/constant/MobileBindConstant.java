/*
 * Markers for which screen opened mobile binding, registration or user info.
 */
package com.xh.home.constant;

public interface MobileBindConstant {
    public interface FromIntentType {
        public static final String FROM_REGIST = "from_regist";

        public static final String FROM_USER_INFO = "from_user_info";

    }
}
