/*
 * Process-wide holder for the chat client, the logged-in user's id, and the objects the receive
 * listener needs. init must run with a context before messages arrive, because the listener passes
 * mContext, preferenceService and chatMsgDao straight to RongyunUtil.dealWithReceiveMessage.
 */
package com.xh.home.util;

import android.content.Context;

import com.xh.home.dao.IChatMsgDao;
import com.xh.home.dao.impl.ChatMsgDaoImpl;
import com.xh.home.service.SharedPreferenceService;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongyunContext {
	/**
	 * Set and cleared by RongyunUtil.connect and disconnect. Non-null means a connect has already
	 * been started.
	 */
	public RongIMClient mRongIMClient;

	public String userUnionCode;

	private IChatMsgDao chatMsgDao;
	
	private Context mContext;
	
	private SharedPreferenceService preferenceService;

	private static RongyunContext mInstance;

	/**
	 * Created on the first call and reused after that.
	 */
	public static RongyunContext getInstance() {
		if (mInstance == null) {
			mInstance = new RongyunContext();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		chatMsgDao = new ChatMsgDaoImpl(mContext);
		preferenceService = new SharedPreferenceService(mContext);
	}

	public Context getContext() {
		return mContext;
	}

	// 接收消息的监听器
	RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
		
		/**
		 * 接收到的消息
		 * Message 接收到的消息实体
		 * int left 剩余未拉取消息数目
		 * return false
		 */
		@Override
		public boolean onReceived(Message message, int left) {
			RongyunUtil.dealWithReceiveMessage(mContext, preferenceService, message, chatMsgDao);
			// Returns false for every message; all handling happens in dealWithReceiveMessage.
			return false;
		};
	};
	
	/**
	 * 注册监听
	 */
	public void registerReceiveMessageListener() {
		RongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
	}
}
