/*
 * Shows a status-bar notification for an incoming message, shaped by the user's stored settings.
 * sendMessageNotification reads the remind, mute and vibrate flags from shared preferences and
 * takes the next id from a stored counter. It then builds a notification that opens the app's
 * launch activity with the message id attached.
 */
package com.xh.home.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.xh.home.R;
import com.xh.home.service.SharedPreferenceService;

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
		// 系统设置：不允许提醒时不弹出，静音时无声音，关闭震动时不震动
		SharedPreferenceService spService = new SharedPreferenceService(context);
		// A missing setting reads as "1", so reminders are on unless explicitly set to "0".
		if ("0".equals(spService.getStringMessage(Config.SpName.DEFAULT, Config.SpKeyDefalut.SystemSettings.IS_ALLOW_REMIND, "1"))) {
			return;
		}
		int defaults = 0;
		// Mute "0" means sound is on, and vibrate is on for any value other than "0". For example,
		// a stored mute of "1" and shock of "1" gives DEFAULT_VIBRATE only.
		if ("0".equals(spService.getStringMessage(Config.SpName.DEFAULT, Config.SpKeyDefalut.SystemSettings.IS_MESSAGE_MUTE, "0"))) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if ( ! "0".equals(spService.getStringMessage(Config.SpName.DEFAULT, Config.SpKeyDefalut.SystemSettings.IS_MESSAGE_SHOCK, "1"))) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		// 每条通知一个ID，不互相覆盖
		int noticeId = spService.getIntMessage(Config.SpName.DEFAULT, Config.SpKeyDefalut.NEXT_NOTICE_ID, 1);
		// The counter is read, then saved: a stored 5 yields id 5 and stores 6. The same id serves
		// as both the PendingIntent request code and the notify id, so each notification keeps its
		// own intent extras under FLAG_UPDATE_CURRENT.
		spService.saveIntMessage(Config.SpName.DEFAULT, Config.SpKeyDefalut.NEXT_NOTICE_ID, noticeId + 1);
		
		// 点击打开应用
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.putExtra("messageId", messageId);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, noticeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(content)
				.setWhen(System.currentTimeMillis())
				.setDefaults(defaults)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.getNotification();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(noticeId, notification);
	}
	
	
}
