/*
 * Reply message codes for status, reply type and submit state, all held as strings.
 */
package com.xh.home.constant;

/**
 * ReplyMessage相关信息的常量
 *
 */
public interface ReplyMessageConstant {

    public interface Status {

        public static final String Normal = "0";

        public static final String Hidden = "1";

        public static final String Deleted = "2";

    }

    /**
     * ReplyType uses "0" for Normal and "1" for Reward.
     */
    public interface ReplyType {

        public static final String Normal = "0";

        public static final String Reward = "1";

    }

    public interface SubmitStatus {

        public static final String UNSUBMIT = "0";

        public static final String SUBMITTED = "1";

    }


}
