package com.xh.home.constant;

/**
 * 静态广播常量
 */
public class ActionConstant {

    /**
     * 刷新好友列表的班级通知中的好友列表<br>
     * 1、从本地数据库刷新好友列表<br>
     * 2、从网络上同步班级通知中的好友列表数据<br>
     */
    public static final String REFRESH_FRIEND_LIST_FROMDATABASE = "refresh_friend_list_from_database";
    /**
     * Syncs the class-notice friend list from the network. The value must stay distinct from the
     * database action, or receivers cannot tell the two refresh sources apart.
     */
    public static final String REFRESH_FRIEND_LIST_FROMNETWORK = "refresh_friend_list_from_network";

    /**
     * 刷新好友申请列表<br>
     */
    public static final String REFRESH_FRIEND_APPLY_LIST = "refresh_friend_apply_list";

    /**
     * 绑定宝贝信息成功后，通知主页中的宝贝列表进行刷新<br>
     */
    public static final String BIND_BABY_SUCCESS = "bind_baby_success";

    /**
     * 解绑宝贝信息成功后，通知主页中的宝贝列表进行刷新，类同功能为绑定信息成功<br>
     */
    public static final String UNBIND_BABY_SUCCESS = "unbind_baby_success";

    /**
     * 刷新宝贝列表数据<br>
     */
    public static final String REFRESH_BABY_LIST = "refresh_baby_list";

    /**
     * 刷新聊天会话列表<br>
     */
    public static final String REFRESH_CONVERSATION_LIST = "refresh_conversation_list";

    /**
     * 发送一条聊天消息情况<br>
     */
    public static final String CHAT_MESSAGE_SUBMITED = "chat_message_submited";

    /**
     * 刷新指定对话<br>
     */
    public static final String REFRESH_CONVERSATION = "refresh_conversation";

    /**
     * 清除指定对话的未读信息<br>
     */
    public static final String CLEAR_CONVERSATION_UNREAD = "clear_conversation_unread";
}
