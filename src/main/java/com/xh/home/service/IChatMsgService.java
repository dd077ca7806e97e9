package com.xh.home.service;

import com.xh.home.bean.ChatConversation;
import com.xh.home.bean.ChatMessage;

import java.util.List;

/**
 *聊天Service接口
 */
public interface IChatMsgService extends IBaseService{

    /**
     * 根据会话类型And来源Id获取会话
     * @param ownerId
     * @param conversationType
     * @param targetId
     * @return
     */
    ChatConversation queryConversation(String ownerId, String conversationType, String targetId);
    
    /**
     * 删除会话
     * @param ownerId
     * @param conversationType
     * @param targetId
     */
    void deleteConversation(String ownerId, String conversationType, String targetId);

    /**
     * 根据会话类型和来源Id来清未读数
     * @param ownerId
     * @param conversationType
     * @param targetId
     */
    void clearConversationUnreadCount(String ownerId, String conversationType, String targetId);

    /**
     * 根据会话Id来清会话未读数
     * @param conversationType
     */
    void clearConversationUnreadCount(String ownerId, String conversationType);

    /**
     * 清除本地所有会话相关数据
     */
    void clearConversationData(String ownerId);

    /**
     * 清除本地指定会话数据
     * @param conversationType
     * @param targetId
     */
    void clearConversationData(String ownerId, String conversationType, String targetId);

    /**
     * 清除本地全部会话的未读数
     */
    void clearConversationUnreadCount(String ownerId);

    /**
     * 查询会话列表
     *
     * @param conversationTypes 会话类型列表
     * @return
     */
    List<ChatConversation> queryConversationList(String ownerId, List<String> conversationTypes);

    /**
     * 查询系统级会话列表
     * @return
     */
    List<ChatConversation> querySystemConversationList(String ownerId);

    /**
     * 查询会话Id相关的消息
     * @param conversationType
     * @param targetId
     * @return
     */
    List<ChatMessage> queryChatMessageList(String ownerId, String conversationType, String targetId);

    /**
     * 新加聊天消息数据
     * @param conversationImgHead
     * @param message
     */
    void addChatMessage(String ownerId, String conversationImgHead, ChatMessage message);

    /**
     * 删除聊天消息
     * @param message
     */
    void deleteChatMessage(String ownerId, ChatMessage message);
}
