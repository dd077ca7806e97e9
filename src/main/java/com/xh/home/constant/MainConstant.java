/*
 * String tokens telling the main screen what to refresh, plus markers for which screen opened it.
 */
package com.xh.home.constant;

public interface MainConstant {

    /**
     * Each value starts with a digit prefix "1_", "2_" or "3_", so ONE_BABYS and THREE_BABYS are
     * different strings even though both refresh baby information.
     */
    public interface RefreshValue {
        public static final String ONE_BABYS = "1_babys"; // 刷新宝贝信息

        public static final String TWO_CLEAR_NEW_FRIEND_APPLY = "2_clear_new_friend_apply"; // 清除新的好友申请

        public static final String TWO_FRIENDS = "2_friends"; // 刷新好友列表中的班级通知

        public static final String TWO_CONVERSATIONS = "2_conversations"; // 刷新会话列表

        public static final String TWO_FRIENDS_FROM_NET = "2_friends_from_net"; // 从网络刷新好友列表

        public static final String TWO_NEW_FRIEND_APPLY = "2_new_friend_apply"; // 刷新新的好友申请

        public static final String THREE_BABYS = "3_babys"; // 刷新宝贝信息

        public static final String ONE_PICTURE_WALL = "1_picture_wall"; // 刷新照片墙

        public static final String THREE_USER_INFO = "3_user_info"; // 刷新我的信息

    }

    /**
     * FROM_REGIST is the same string "from_regist" as
     * MobileBindConstant.FromIntentType.FROM_REGIST, so the value alone does not show which
     * interface it came from.
     */
    public interface FromIntentType {
        public static final String FROM_WELCOME = "from_main";

        public static final String FROM_REGIST = "from_regist";

        public static final String FROM_NOTIFICATION = "from_notification";

    }

}
