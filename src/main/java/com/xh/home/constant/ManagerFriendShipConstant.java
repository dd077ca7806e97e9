/*
 * Friendship operation codes "1" to "3", stored as strings; each code pairs a friend state with an
 * attention state.
 */
package com.xh.home.constant;

public interface ManagerFriendShipConstant {

    public interface Operation {

        public static final String NO_FRIEND_NO_ATTENTION = "1";// 取消关注

        public static final String NO_FRIEND_YES_ATTENTION = "2";// 关注

        public static final String YES_FRIEND_NO_ATTENTION = "3";// 取消好友，并取消关注

    }

}
