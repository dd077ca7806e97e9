/*
 * Compile-time flags, all false, that mark test or debug modes for addresses, parent and teacher
 * logs, base logs and database operations.
 */
package com.xh.common.util;

public class XhTestUtil {

    //地址
    public final static boolean IsAddressTest = false;
    //家长
    public final static boolean IsParentLogTest = false;
    //老师
    public final static boolean IsTeacherLogTest = false;

    public final static boolean IsBaseLogTest = false;
    //数据库操作
    public final static boolean IsDbDebug = false;

}
