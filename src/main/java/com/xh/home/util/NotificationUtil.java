package com.xh.home.util;

import android.content.Context;

// 通知处理
public class NotificationUtil {
	
	private Context context;
	
	public NotificationUtil(Context context) {
		this.context = context;
	}
	
	
	/**
	 * 接收到消息后，弹出通知栏消息
	 * @param title
	 * @param content
	 * @param messageId
	 */
	public void sendMessageNotification(final String title, final String content, final String messageId) {
		
	}
	
	
}
