/*
 * Keeps chat conversations and their messages in step, using BaseDaoImpl for all storage. A
 * conversation row is keyed by owner, conversation type and target id, and it carries an unread
 * count and a copy of its last message; message rows carry the same three keys. Adding a message
 * updates or creates its conversation, and deleting one may move or remove the conversation's last
 * message. The clear and delete methods build matching Condition filters for both tables, so
 * conversations and messages are narrowed by the same keys.
 */
package com.xh.home.dao.impl;

import android.content.Context;
import android.text.TextUtils;

import com.xh.common.db.Condition;
import com.xh.common.util.StringUtil;
import com.xh.home.bean.ChatConversation;
import com.xh.home.bean.ChatMessage;
import com.xh.home.dao.IChatMsgDao;

import java.util.List;

/**
 * 聊天相关
 */
public class ChatMsgDaoImpl extends BaseDaoImpl implements IChatMsgDao {

    public ChatMsgDaoImpl(Context context) {
        super(context);
    }

    /**
     * 增加一条消息
     *
     * @param belongUserUnioncode
     * @param conversationImgHead
     * @param chatMessage
     */
    @Override
    public void addChatMessage(String belongUserUnioncode, String conversationImgHead, ChatMessage chatMessage) {
        // The conversation is looked up by the message's own type and target, so a new message
        // lands in the conversation it names; if there is none, a new one is built with the given
        // head image.
        ChatConversation chatConversation = queryConversation(belongUserUnioncode, chatMessage.getConversationType(), chatMessage.getTargetId());
        if (chatConversation == null) {
            chatConversation = new ChatConversation(belongUserUnioncode,
                    chatMessage.getConversationType(),
                    chatMessage.getTargetId(),
                    conversationImgHead);
        }
        // Only a message whose isRead is "0" counts as unread: a count of 2 becomes 3, while any
        // other value leaves the count as it is.
        if ("0".equals(chatMessage.getIsRead())) {
            chatConversation.setUnreadMessageCount(chatConversation.getUnreadMessageCount() + 1);
        }
        chatConversation.initLastMessage(chatMessage);
        // A non-null id means the conversation came from the database and is updated; a new one is
        // inserted. The conversation is always written before the message itself.
        if (chatConversation.getId() != null) {
            update(chatConversation);
        } else {
            save(chatConversation);
        }
        save(chatMessage);
    }

    /**
     * 清除一条消息
     *
     * @param belongUserUnioncode
     * @param chatMessage
     */
    @Override
    public void deleteChatMessage(String belongUserUnioncode, ChatMessage chatMessage) {
        // The message row is removed first, so the follow-up query no longer returns it.
        deleteById(ChatMessage.class, chatMessage.getId());
        ChatConversation chatConversation = queryConversation(belongUserUnioncode, chatMessage.getConversationType(), chatMessage.getTargetId());
        // Expects the conversation to exist with a non-null last message id, since both are
        // dereferenced here; if the deleted message was not the last one, nothing else changes.
        if (chatConversation.getLastMessageId().equals(chatMessage.getId())) {
            List<ChatMessage> chatMessageList = queryChatMessageList(belongUserUnioncode, chatMessage.getConversationType(), chatMessage.getTargetId());
            if (chatMessageList.size() > 0) {
                // The list is sorted by orderTime ascending, so the final element is the newest
                // remaining message, and it becomes the conversation's last message.
                ChatMessage lastChatMessage = chatMessageList.get(chatMessageList.size() - 1);
                chatConversation.initLastMessage(lastChatMessage);
                update(chatConversation);
            } else {
                // With no messages left, the conversation row itself is deleted.
                deleteById(ChatConversation.class, chatConversation.getId());
            }
        }
    }

    /**
     * 查询会话
     *
     * @param belongUserUnioncode
     * @param conversationType
     * @param targetId
     * @return
     */
    @Override
    public ChatConversation queryConversation(String belongUserUnioncode, String conversationType, String targetId) {
        ChatConversation ret = null;
        List<ChatConversation> conversationList = findAllByWhere(ChatConversation.class, " belongUserUnioncode=? and conversationType=? and targetId=? ",
                new String[]{belongUserUnioncode, conversationType, targetId});
        if (conversationList != null && conversationList.size() > 0) {
            // Returns the first match, or null when there is none; any further matches are
            // ignored.
            ret = conversationList.get(0);
        }
        return ret;
    }

    /**
     * 查询聊天列表
     *
     * @param belongUserUnioncode
     * @param conversationType
     * @param targetId
     * @return
     */
    @Override
    public List<ChatMessage> queryChatMessageList(String belongUserUnioncode, String conversationType, String targetId) {
        Condition condition = new Condition();
        // Each empty argument adds no filter, so the query narrows only by the keys that are
        // given.
        if (!TextUtils.isEmpty(belongUserUnioncode)) {
            condition.addWheres("belongUserUnioncode=?");
            condition.addParams(belongUserUnioncode);
        }
        if (!TextUtils.isEmpty(conversationType)) {
            condition.addWheres("conversationType=?");
            condition.addParams(conversationType);
        }
        if (!TextUtils.isEmpty(targetId)) {
            condition.addWheres("targetId=?");
            condition.addParams(targetId);
        }
        return findAllByWhere(ChatMessage.class, condition.getWhereSql(), condition.getParams(), "orderTime asc");
    }

    /**
     * 查询对话列表
     *
     * @param belongUserUnioncode
     * @param conversationTypeList
     * @return
     */
    @Override
    public List<ChatConversation> queryConversationList(String belongUserUnioncode, List<String> conversationTypeList) {
        Condition condition = new Condition();
        condition.addWheres("belongUserUnioncode=?");
        condition.addParams(belongUserUnioncode);
        // The type filter comes from StringUtil.getOrCondition over the given list; its where text
        // and params are appended after the owner filter, so the params stay in placeholder order.
        Condition conversationTypeCondition = StringUtil.getOrCondition("conversationType", conversationTypeList);
        condition.addWheres(conversationTypeCondition.getWhereSql());
        condition.addParams(conversationTypeCondition.getParamList());
        // Newest conversations come first, by lastTime.
        return findAllByWhere(ChatConversation.class, condition.getWhereSql(), condition.getParams(), "lastTime desc");
    }

    /**
     * 查询系统对话列表
     *
     * @param belongUserUnioncode
     * @return
     */
    @Override
    public List<ChatConversation> querySystemConversationList(String belongUserUnioncode) {
        Condition condition = new Condition();
        condition.addWheres("belongUserUnioncode=?");
        condition.addParams(belongUserUnioncode);
        condition.addWheres("conversationType=?");
        // Same as queryConversationList, but fixed to the single type "system".
        condition.addParams("system");
        return findAllByWhere(ChatConversation.class, condition.getWhereSql(), condition.getParams(), "lastTime desc");
    }

    /**
     * 清除未读消息总数
     *
     * @param belongUserUnioncode
     */
    @Override
    public void clearConversationUnreadCount(String belongUserUnioncode) {
        // Null type and target mean the clear covers all of the owner's conversations.
        clearConversationUnreadCount(belongUserUnioncode, null, null);
    }

    /**
     * 清除某一会话类型未读消息总数
     *
     * @param belongUserUnioncode
     * @param conversationType
     */
    @Override
    public void clearConversationUnreadCount(String belongUserUnioncode, String conversationType) {
        clearConversationUnreadCount(belongUserUnioncode, conversationType, null);
    }

    /**
     * 清除一条会话未读消息总数
     *
     * @param belongUserUnioncode
     * @param conversationType
     * @param targetId
     */
    @Override
    public void clearConversationUnreadCount(String belongUserUnioncode, String conversationType, String targetId) {
        Condition conversationCondition = new Condition();
        // The SET value is added before any where params, following the order in which the SET and
        // WHERE placeholders appear in the update statement.
        conversationCondition.addSets("unreadMessageCount=?");
        conversationCondition.addParams("0");
        Condition messageCondition = new Condition();
        messageCondition.addSets("isRead=?");
        messageCondition.addParams("1");
        // Both conditions get the same filters, so the conversations reset to zero unread and the
        // messages marked read with "1" cover the same keys.
        if (!TextUtils.isEmpty(belongUserUnioncode)) {
            conversationCondition.addWheres("belongUserUnioncode=?");
            conversationCondition.addParams(belongUserUnioncode);
            messageCondition.addWheres("belongUserUnioncode=?");
            messageCondition.addParams(belongUserUnioncode);
        }
        if (!TextUtils.isEmpty(conversationType)) {
            conversationCondition.addWheres("conversationType=?");
            conversationCondition.addParams(conversationType);
            messageCondition.addWheres("conversationType=?");
            messageCondition.addParams(conversationType);
        }
        if (!TextUtils.isEmpty(targetId)) {
            conversationCondition.addWheres("targetId=?");
            conversationCondition.addParams(targetId);
            messageCondition.addWheres("targetId=?");
            messageCondition.addParams(targetId);
        }
        // Conversations are updated first and then messages, each as its own statement.
        update(ChatConversation.class, conversationCondition.getSetSql(), conversationCondition.getWhereSql(), conversationCondition.getParams());
        update(ChatMessage.class, messageCondition.getSetSql(), messageCondition.getWhereSql(), messageCondition.getParams());
    }

    /**
     * 清除消息数据
     *
     * @param belongUserUnioncode
     */
    @Override
    public void clearConversationData(String belongUserUnioncode) {
        clearConversationData(belongUserUnioncode, null, null);
    }

    /**
     * 清除某一会话类型的消息数据
     *
     * @param belongUserUnioncode
     * @param conversationType
     * @param targetId
     */
    @Override
    public void clearConversationData(String belongUserUnioncode, String conversationType, String targetId) {
        Condition conversationCondition = new Condition();
        // Seven last-message fields are set to "", so the param list starts with seven empty
        // strings before the where params.
        conversationCondition.addSets("lastMessageId=?");
        conversationCondition.addParams("");
        conversationCondition.addSets("lastObjectName=?");
        conversationCondition.addParams("");
        conversationCondition.addSets("lastSenderId=?");
        conversationCondition.addParams("");
        conversationCondition.addSets("lastNickname=?");
        conversationCondition.addParams("");
        conversationCondition.addSets("lastContent=?");
        conversationCondition.addParams("");
        conversationCondition.addSets("lastSenderImgLarge=?");
        conversationCondition.addParams("");
        conversationCondition.addSets("lastTime=?");
        conversationCondition.addParams("");
        // Messages are deleted rather than updated, so this condition has no SET part.
        Condition messageCondition = new Condition();
        if (!TextUtils.isEmpty(belongUserUnioncode)) {
            conversationCondition.addWheres("belongUserUnioncode=?");
            conversationCondition.addParams(belongUserUnioncode);
            messageCondition.addWheres("belongUserUnioncode=?");
            messageCondition.addParams(belongUserUnioncode);
        }
        if (!TextUtils.isEmpty(conversationType)) {
            conversationCondition.addWheres("conversationType=?");
            conversationCondition.addParams(conversationType);
            messageCondition.addWheres("conversationType=?");
            messageCondition.addParams(conversationType);
        }
        if (!TextUtils.isEmpty(targetId)) {
            conversationCondition.addWheres("targetId=?");
            conversationCondition.addParams(targetId);
            messageCondition.addWheres("targetId=?");
            messageCondition.addParams(targetId);
        }
        // The unread count is not touched here; only the copy of the last message is blanked, and
        // then the matching messages are deleted.
        update(ChatConversation.class, conversationCondition.getSetSql(), conversationCondition.getWhereSql(), conversationCondition.getParams());
        deleteAllByWhere(ChatMessage.class, messageCondition.getWhereSql(), messageCondition.getParams());

    }

    /**
     * 删除会话列表
     *
     * @param belongUserUnioncode
     * @param conversationType
     * @param targetId
     */
    @Override
    public void deleteConversation(String belongUserUnioncode, String conversationType, String targetId) {
        // Both tables are narrowed by the same non-empty keys; conversations are deleted first,
        // then their messages.
        Condition conversationCondition = new Condition();
        Condition messageCondition = new Condition();
        if (!TextUtils.isEmpty(belongUserUnioncode)) {
            conversationCondition.addWheres("belongUserUnioncode=?");
            conversationCondition.addParams(belongUserUnioncode);
            messageCondition.addWheres("belongUserUnioncode=?");
            messageCondition.addParams(belongUserUnioncode);
        }
        if (!TextUtils.isEmpty(conversationType)) {
            conversationCondition.addWheres("conversationType=?");
            conversationCondition.addParams(conversationType);
            messageCondition.addWheres("conversationType=?");
            messageCondition.addParams(conversationType);
        }
        if (!TextUtils.isEmpty(targetId)) {
            conversationCondition.addWheres("targetId=?");
            conversationCondition.addParams(targetId);
            messageCondition.addWheres("targetId=?");
            messageCondition.addParams(targetId);
        }
        deleteAllByWhere(ChatConversation.class, conversationCondition.getWhereSql(), conversationCondition.getParams());
        deleteAllByWhere(ChatMessage.class, messageCondition.getWhereSql(), messageCondition.getParams());
    }

}
