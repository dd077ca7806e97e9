/*
 * Third-party account types and account status as strings.
 */
package com.xh.home.constant;

public interface UserThirdConstant {

    /**
     * Types are short lower-case codes: "qq", "wx" and "sj".
     */
    public interface Type {

        public static final String QQ = "qq";

        public static final String Wechat = "wx";

        public static final String Mobile = "sj";    //手机

    }

    public interface Status {

        public static final String Normal = "0";

        public static final String WriteOff = "1";

    }

}
