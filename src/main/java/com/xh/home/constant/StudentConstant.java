/*
 * Student codes: Sex uses the strings "sex_01" and "sex_02" rather than digits, and IsDeleted uses
 * "0"/"1".
 */
package com.xh.home.constant;

/**
 * 学生相关信息的常量
 */
public interface StudentConstant {

    public interface Sex {

        public static final String BOY = "sex_01";
        public static final String GIRL = "sex_02";

    }

    public interface IsDeleted {
        public static final String NO = "0";
        public static final String YES = "1";

    }

}
