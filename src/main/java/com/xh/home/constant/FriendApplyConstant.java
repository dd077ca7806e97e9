/*
 * Friend application codes: Status runs "0" apply, "1" agree, "2" refuse, and IsRead uses "0" for
 * NO and "1" for YES.
 */
package com.xh.home.constant;

public interface FriendApplyConstant {
    public interface Status {
        public static final String APPLY = "0";

        public static final String AGREE = "1";

        public static final String REFUSE = "2";

    }

    public interface IsRead {

        public static final String NO = "0";

        public static final String YES = "1";

    }

}
