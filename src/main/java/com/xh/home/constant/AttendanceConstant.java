/*
 * Attendance status codes stored as the strings "0", "1" and "2"; compare them with equals, not
 * ==.
 */
package com.xh.home.constant;

public interface AttendanceConstant {
    public interface AtteStatus {
        public static final String NO_ATTE = "0";
        public static final String ATTEND = "1";
        public static final String ABSENCE = "2";
    }
}
