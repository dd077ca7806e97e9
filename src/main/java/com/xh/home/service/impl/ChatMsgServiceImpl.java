/*
 * Adds chat storage to the base CRUD through a second DAO, ChatMsgDaoImpl, and passes every chat
 * call to it unchanged. Each operation takes belongUserUnioncode first and hands it on, so the
 * owning account is part of every lookup. Conversations are also addressed by conversationType
 * plus targetId. The unread-clearing and data-clearing overloads narrow the scope step by step:
 * owner only, then owner plus type, then owner plus type plus target. The inherited generic
 * methods still use the separate baseDao, so two DAO paths work on the same Activity.
 */
package com.xh.home.service.impl;

import android.app.Activity;

import com.xh.home.bean.ChatConversation;
import com.xh.home.bean.ChatMessage;
import com.xh.home.dao.IChatMsgDao;
import com.xh.home.dao.impl.ChatMsgDaoImpl;
import com.xh.home.service.IChatMsgService;

import java.util.List;

/**
 * 聊天相关 服务
 * 
 * 
 */
public class ChatMsgServiceImpl extends BaseServiceImpl implements
		IChatMsgService {
	/**
	 * The chat-specific DAO is created next to the inherited baseDao, and the base CRUD methods
	 * never go through it.
	 */
	private IChatMsgDao chatMsgDao;

	public ChatMsgServiceImpl(Activity context) {
		super(context);
		this.chatMsgDao = new ChatMsgDaoImpl(context);
	}

	@Override 
	public void addChatMessage(String belongUserUnioncode, String conversationImgHead, ChatMessage chatMessage) {
		chatMsgDao.addChatMessage(belongUserUnioncode, conversationImgHead, chatMessage);
	}

	@Override
	public void deleteChatMessage(String belongUserUnioncode,ChatMessage chatMessage) {
		chatMsgDao.deleteChatMessage(belongUserUnioncode,chatMessage);
	}

	@Override
	public ChatConversation queryConversation(String belongUserUnioncode, String conversationType, String targetId) {
		return chatMsgDao.queryConversation(belongUserUnioncode, conversationType, targetId);
	}

	@Override
	public List<ChatMessage> queryChatMessageList(String belongUserUnioncode, String conversationType, String targetId) {
		return chatMsgDao.queryChatMessageList(belongUserUnioncode, conversationType, targetId);
	}

	/**
	 * Several conversation types are selected in one query, and the list is passed to the DAO as
	 * given.
	 */
	@Override
	public List<ChatConversation> queryConversationList(String belongUserUnioncode, List<String> conversationTypeList) {
		return chatMsgDao.queryConversationList(belongUserUnioncode, conversationTypeList);
	}

	@Override
	public List<ChatConversation> querySystemConversationList(String belongUserUnioncode) {
		return chatMsgDao.querySystemConversationList(belongUserUnioncode);
	}
	
	/**
	 * This is the widest unread-clearing overload: only the owner is passed, with no type or
	 * target filter.
	 */
	@Override
	public void clearConversationUnreadCount(String belongUserUnioncode) {
		chatMsgDao.clearConversationUnreadCount(belongUserUnioncode);
	}

	/**
	 * This is the middle scope: every conversation of one type for the owner.
	 */
	@Override
	public void clearConversationUnreadCount(String belongUserUnioncode, String conversationType) {
		chatMsgDao.clearConversationUnreadCount(belongUserUnioncode, conversationType);
	}

	@Override
	public void clearConversationUnreadCount(String belongUserUnioncode, String conversationType, String targetId) {
		chatMsgDao.clearConversationUnreadCount(belongUserUnioncode, conversationType, targetId);
	}

	@Override
	public void clearConversationData(String belongUserUnioncode) {
		chatMsgDao.clearConversationData(belongUserUnioncode);
	}

	/**
	 * This is the narrowest data-clearing overload, while deleteConversation below takes the same
	 * three keys as a separate DAO operation.
	 */
	@Override
	public void clearConversationData(String belongUserUnioncode, String conversationType, String targetId) {
		chatMsgDao.clearConversationData(belongUserUnioncode, conversationType, targetId);
	}

	@Override
	public void deleteConversation(String belongUserUnioncode, String conversationType, String targetId) {
		chatMsgDao.deleteConversation(belongUserUnioncode, conversationType, targetId);
	}

}
