/*
 * Sort direction words, kept lower-case as "asc" and "desc" for ordering clauses.
 */
package com.xh.home.constant;

/**
 * 条件类常量值
 *
 */
public interface ConditionConstant {
    public interface Order {

        public static final String ASC = "asc";

        public static final String DESC = "desc";

    }

}
