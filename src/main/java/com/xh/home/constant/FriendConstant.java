/*
 * Friend operation strings and relation codes, all held as Strings.
 */
package com.xh.home.constant;

public interface FriendConstant {

    /**
     * Same op1 to op3 strings as ChatMessageConstant.Operation.
     */
    public interface Operation {
        public static final String APPLY = "op1";

        public static final String AGREE = "op2";

        public static final String REFUSE = "op3";

    }

    /**
     * FRIEND_AND_ATTENTION has its own code "3" and must be checked by equals like the others, not
     * derived from ATTENTION and FRIEND.
     */
    public interface Relation {

        public static final String NO_RELATION = "0";

        public static final String ATTENTION = "1";

        public static final String FRIEND = "2";

        public static final String FRIEND_AND_ATTENTION = "3";

    }

}
