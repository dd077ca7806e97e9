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
     * @param conversationImgHead
     * @param message
     */
    public void addChatMessage(String myId, String conversationImgHead, ChatMessage message);

    /**
     * <p>
     * 查询所有的聊天会话信息<br>
     *
     * @param myId
     * @param conversationTypeList
     * @return List<ChatConversation>
     */
    public List<ChatConversation> queryConversationList(String myId, List<String> conversationTypeList);

    /**
     * Unlike queryConversationList, system conversations are queried without a conversation type
     * list.
     */
    public List<ChatConversation> querySystemConversationList(String myId);

    /**
     * <p>
     * 查询聊天消息列表<br>
     *
     * @param myId
     * @param conversationType
     * @param targetId
     * @return List<ChatMessage>
     */
    public List<ChatMessage> queryChatMessageList(String myId, String conversationType, String targetId);

    /**
     * <p>
     * 清除某个单独对话的所有信息<br>
     *
     * @param myId
     * @return void
     */
    public void clearConversationData(String myId, String conversationType, String targetId);

    /**
     * <p>
     * 清除某个单独对话的未读数量<br>
     *
     * @param myId
     * @return void
     */
    public void clearConversationUnreadCount(String myId, String conversationType, String targetId);

    /**
     * <p>
     * 清除某人的所有对话信息<br>
     *
     * @param myId
     * @return void
     */
    public void clearConversationData(String myId);

    /**
     * These overloads widen the scope as arguments drop: targetId, then conversationType, then
     * myId alone clears all of that user's conversations.
     */
    public void clearConversationUnreadCount(String myId);

    /**
     * <p>
     * 清除某个单独对话的未读数量<br>
     *
     * @param myId
     * @param conversationType
     * @return void
     */
    public void clearConversationUnreadCount(String myId, String conversationType);

    /**
     * <p>
     * 根据条件查询会话信息<br>
     *
     * @param myId
     * @param conversationType
     * @param targetId
     * @return ChatConversation
     */
    public ChatConversation queryConversation(String myId, String conversationType, String targetId);

    /**
     * Keyed the same way as clearConversationData and queryConversation: myId, conversationType
     * and targetId.
     */
    public void deleteConversation(String myId, String conversationType, String targetId);

    /**
     * <p>
     * 删除记录信息<br>
     *
     * @param myId
     * @param message
     */
    public void deleteChatMessage(String myId, ChatMessage message);

}
