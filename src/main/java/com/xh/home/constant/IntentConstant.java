/*
 * Extra keys for passing values between screens in Intents; the sender and the receiver must use
 * the same constant.
 */
package com.xh.home.constant;

/**
 * Intent Putextra的Key常量值
 *
 */
public interface IntentConstant {
    /**
     * Each key is a lower-case string; two screens that put different values under one key would
     * overwrite each other.
     */
    public interface ExtraKey {

        public static final String BEAN = "bean";

        public static final String PICTURE_PATH_LIST = "picture_path_list";     //照片路径列表

        public static final String PICTURE_SELECTED_POSITION = "picture_selected_position";     //选中照片的位置

        public static final String UNION_CODE = "union_code";

        public static final String TITLE_TOP = "title_top";

        public static final String CHAT_MESSAGE_ID = "chat_message_id";

        public static final String GROUP_ID = "group_id";

        /**
         * CONVERSATION_TARGET_ID, CONVERSATION_TYPE_NAME and CONVERSATION_TITLE together identify
         * and label one conversation.
         */
        public static final String CONVERSATION_TARGET_ID = "conversation_target_id";

        public static final String CONVERSATION_TYPE_NAME = "conversation_type_name";

        public static final String CONVERSATION_TITLE = "conversation_title";

        public static final String WEB_URL = "web_url";

    }
}
