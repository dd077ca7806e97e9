package com.xh.home.dao;

import com.xh.home.bean.ChatConversation;
import com.xh.home.bean.ChatMessage;

import java.util.List;

/**
 * Each method declared here takes myId first, so every chat query is scoped to one user.
 */
public interface IChatMsgDao extends IBaseDao {

    /**
     * <p>
     * 添加一条新的聊天信息<br>
     *
     * @param myId
     * @param targetId
     * @param message
     */
    public void addChatMessage(String myId, String targetId, ChatMessage message);

    /**
     * <p>
     * 查询所有的聊天会话信息<br>
     *
     * @param myId
     * @param unionCodeList
     * @return List<ChatConversation>
     */
    public List<ChatConversation> queryConversationList(String myId, List<String> unionCodeList);

    /**
     * Unlike queryConversationList, system conversations are queried without a union code list.
     */
    public List<ChatConversation> querySystemConversationList(String myId);

    /**
     * <p>
     * 查询聊天消息列表<br>
     *
     * @param myId
     * @param targetId
     * @param conversationType
     * @return List<ChatMessage>
     */
    public List<ChatMessage> queryChatMessageList(String myId, String targetId, String conversationType);

    /**
     * <p>
     * 清除某个单独对话的所有信息<br>
     *
     * @param myId
     * @return void
     */
    public void clearConversationData(String myId, String targetId, String conversationType);

    /**
     * <p>
     * 清除某个单独对话的未读数量<br>
     *
     * @param myId
     * @return void
     */
    public void clearConversationUnreadCount(String myId, String targetId, String conversationType);

    /**
     * <p>
     * 清除某人的所有对话信息<br>
     *
     * @param myId
     * @return void
     */
    public void clearConversationData(String myId);

    /**
     * These overloads widen the scope as arguments drop: conversationType, then targetId, then
     * myId alone clears all of that user's conversations.
     */
    public void clearConversationUnreadCount(String myId);

    /**
     * <p>
     * 清除某个单独对话的未读数量<br>
     *
     * @param myId
     * @param targetId
     * @return void
     */
    public void clearConversationUnreadCount(String myId, String targetId);

    /**
     * <p>
     * 根据条件查询会话信息<br>
     *
     * @param myId
     * @param targetId
     * @param conversationType
     * @return ChatConversation
     */
    public ChatConversation queryConversation(String myId, String targetId, String conversationType);

    /**
     * Keyed the same way as clearConversationData and queryConversation: myId, targetId and
     * conversationType.
     */
    public void deleteConversation(String myId, String targetId, String conversationType);

    /**
     * <p>
     * 删除记录信息<br>
     *
     * @param myId
     * @param message
     */
    public void deleteChatMessage(String myId, ChatMessage message);

}
