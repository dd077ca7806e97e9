/*
 * Manages the chat connection and routes incoming messages. connect stores the client in the
 * RongyunContext singleton and, on success, records the user id and registers the receive
 * listener, which calls dealWithReceiveMessage for each message. That method fills a ChatMessage
 * according to the content type. It then uses the object name and operation to decide whether to
 * save the message and which broadcasts to send. disconnect clears the client so connect can run
 * again, and gotoConversation opens the chat screen using the same extra keys as the broadcasts.
 */
package com.xh.home.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.home.activity.ConversationActivity;
import com.xh.home.bean.ChatMessage;
import com.xh.home.dao.IChatMsgDao;
import com.xh.home.message.XhFriendInvationMessage;
import com.xh.home.message.XhImageMessage;
import com.xh.home.message.XhTextMessage;
import com.xh.home.message.XhVoiceMessage;
import com.xh.home.service.SharedPreferenceService;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongyunUtil {
	/**
	 * 连接校园融云
	 * 
	 * @param rcToken
	 */
	public static void connect(String rcToken) {
		// An empty token or an existing client makes this call do nothing, so repeated calls while
		// connected do not start a second connection.
		if (TextUtils.isEmpty(rcToken) || RongyunContext.getInstance().mRongIMClient != null) {
			return;
		}
		try {
			// The client is stored from connect's return value right away, before either callback
			// runs. The guard above therefore blocks further calls even if the connection later
			// fails.
			RongyunContext.getInstance().mRongIMClient = RongIMClient.connect(rcToken, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					LogUtil.i("融云 链接失败:token错误");
				}

				@Override
				public void onSuccess(String userid) {
					// userUnionCode must be set before messages are handled, because
					// dealWithReceiveMessage stamps each ChatMessage with it. Registering the
					// listener only after this line keeps that order.
					RongyunContext.getInstance().userUnionCode = userid;
					RongyunContext.getInstance().registerReceiveMessageListener();
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					LogUtil.i("融云 链接失败:" + errorCode.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理接收到的消息
	 * 
	 * @param context
	 * @param preferenceService
	 * @param message
	 * @param chatMsgDao
	 */
	public static void dealWithReceiveMessage(Context context, SharedPreferenceService preferenceService,
			Message message, IChatMsgDao chatMsgDao) {
		String userUnionCode = RongyunContext.getInstance().userUnionCode;
		MessageContent content = message.getContent();
		LogUtil.d("typename:" + message.getConversationType().getName() + ",typevalue: "
				+ message.getConversationType().getValue());
		LogUtil.d("onReceived senderID: " + message.getSenderUserId() + ",targetId:" + message.getTargetId());
		LogUtil.d("onReceived belongUserUnionCode: " + userUnionCode);
		// Built with the current user id before the content is read. For content that is none of
		// the four types below, no initMessageContent call is made.
		ChatMessage chatMessage = new ChatMessage(context, message, userUnionCode);

		// 根据类型处理消息的类型
		if (content instanceof XhTextMessage) {
			XhTextMessage rcMessage = (XhTextMessage) content;
			chatMessage.initMessageContent(rcMessage);
			LogUtil.i("onReceived XhTextMessage:" + rcMessage);
		} else if (content instanceof XhImageMessage) {
			XhImageMessage rcMessage = (XhImageMessage) content;
			chatMessage.initMessageContent(rcMessage);
			LogUtil.i("onReceived XhImageMessage:" + rcMessage);
		} else if (content instanceof XhVoiceMessage) {
			XhVoiceMessage rcMessage = (XhVoiceMessage) content;
			chatMessage.initMessageContent(rcMessage);
			LogUtil.i("onReceived XhVoiceMessage:" + rcMessage);
		} else if (content instanceof XhFriendInvationMessage) {
			XhFriendInvationMessage rcMessage = (XhFriendInvationMessage) content;
			chatMessage.initMessageContent(rcMessage);
			LogUtil.i("onReceived XhFriendInvationMessage:" + rcMessage);
		}

		// 是否保存本地、是否刷新界面聊天列表、是否刷新界面通讯录-好友、是否通知界面刷新好友邀请
		boolean isSaveToDatabase = false;
		// All flags start false, so an object name or operation not matched below leads to no save
		// and no broadcast.
		boolean isRefreshConversation = false;
		boolean isRefreshFriendList = false;
		boolean isRefreshFriendApplyList = false;

		if ("XH:TxtMsg".equals(chatMessage.getObjectName())) {
			isSaveToDatabase = true;
			isRefreshConversation = true;
		} else if ("XH:ImgMsg".equals(chatMessage.getObjectName())) {
			isSaveToDatabase = true;
			isRefreshConversation = true;
		} else if ("XH:VcMsg".equals(chatMessage.getObjectName())) {
			isSaveToDatabase = true;
			isRefreshConversation = true;
		} else if ("XH:FriendInvationMsg".equals(chatMessage.getObjectName())) {
			// 发送好友申请
			if ("op1".equals(chatMessage.getOperation())) {
				isRefreshFriendApplyList = true;
			}
			// 通过好友申请
			else if ("op2".equals(chatMessage.getOperation())) {
				isSaveToDatabase = true;
				isRefreshConversation = true;
				isRefreshFriendList = true;
			}
		}

		// 是否保存到本地消息表
		if (isSaveToDatabase) {
			String converImageHead = "";
			// Only private conversations store the sender's large image as the conversation head;
			// all others store an empty string.
			if ("private".equals(chatMessage.getConversationType())) {
				converImageHead = chatMessage.getUserImgLarge();
			}
			// The save happens before the broadcasts below, so receivers that reload from the
			// database see the new message.
			chatMsgDao.addChatMessage(userUnionCode, converImageHead, chatMessage);
		}

		// 是否需要刷新界面聊天列表
		if (isRefreshConversation) {
			// Two broadcasts carry the same extras, "refresh_conversation" and
			// "refresh_conversation_list", so both an open chat and the list can update.
			Intent intent = new Intent();
			intent.setAction("refresh_conversation");
			intent.putExtra("conversation_type_name", chatMessage.getConversationType());
			intent.putExtra("conversation_target_id", chatMessage.getTargetId());
			context.sendBroadcast(intent);

			Intent listIntent = new Intent();
			listIntent.setAction("refresh_conversation_list");
			listIntent.putExtra("conversation_type_name", chatMessage.getConversationType());
			listIntent.putExtra("conversation_target_id", chatMessage.getTargetId());
			context.sendBroadcast(listIntent);
		}

		// 是否需要刷新好友列表
		if (isRefreshFriendList) {
			Intent intent = new Intent();
			intent.setAction("refresh_friend_list_from_network");
			context.sendBroadcast(intent);
		}

		// 是否通知刷新好友邀请
		if (isRefreshFriendApplyList) {
			// The flag is saved before the broadcast, so a screen that is not registered right now
			// can still find the pending request later.
			preferenceService.saveBooleanMessage("xh_homeschool_home", "is_has_new_friend_apply",
					true);
			Intent intent = new Intent();
			intent.setAction("refresh_friend_apply_list");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 断开融云
	 */
	public static void disconnect() {
		if (RongyunContext.getInstance().mRongIMClient != null) {
			// disconnect(false) is followed by setting the field to null, so the guard in connect
			// allows a new connection to start.
			RongyunContext.getInstance().mRongIMClient.disconnect(false);
			RongyunContext.getInstance().mRongIMClient = null;
		}
	}

	/**
	 * 启动聊天界面
	 * 
	 * @param context
	 * @param conversationTitle
	 *            标题
	 * @param conversationType
	 *            会话类型：private
	 * @param conversationTargetId
	 */
	public static void gotoConversation(Context context , String conversationTitle, String conversationType, String conversationTargetId) {
		Intent intent = new Intent(context, ConversationActivity.class);
		// These extra keys match the broadcast keys above, so ConversationActivity and the
		// broadcast receivers read the same names.
		intent.putExtra("conversation_title", conversationTitle);
		intent.putExtra("conversation_type_name", conversationType);
		intent.putExtra("conversation_target_id", conversationTargetId);
		context.startActivity(intent);

	}
}
