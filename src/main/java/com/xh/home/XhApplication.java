/*
 * Runs process-wide setup at application start. On the first launch it deletes the local file root
 * and records that it did so. It then initialises RongIM, registers the custom message types only
 * in the "com.xh.home" process, prepares RongyunContext and installs the crash handler.
 */
package com.xh.home;

import android.app.Application;

import com.xh.home.handler.CrashHandler;
import com.xh.home.message.XhFriendInvationMessage;
import com.xh.home.message.XhImageMessage;
import com.xh.home.message.XhTextMessage;
import com.xh.home.message.XhVoiceMessage;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.util.Config;
import com.xh.home.util.FileUtil;
import com.xh.home.util.RongyunContext;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

public class XhApplication extends Application {

	private SharedPreferenceService preferenceService;

	@Override
	public void onCreate() {
		super.onCreate();

		preferenceService = new SharedPreferenceService(this);

		checkIsFirstStart();

		handleRongyun();

		handleCrash();
	}

	/**
	 * 处理崩溃事件
	 */
	private void handleCrash() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	/**
	 * 处理融云
	 */
	private void handleRongyun() {
		// init runs in every process, while registration below is limited by process name.
		RongIMClient.init(this);

		if ("com.xh.home".equals(Config.getCurProcessName(getApplicationContext()))) {
            try {
            	RongIMClient.registerMessageType(XhTextMessage.class);
            	RongIMClient.registerMessageType(XhImageMessage.class);
            	RongIMClient.registerMessageType(XhVoiceMessage.class);
            	RongIMClient.registerMessageType(XhFriendInvationMessage.class);
            } catch (AnnotationNotFoundException e) {
                e.printStackTrace();
            }
        }

        // 初始化融云 Context 信息
        RongyunContext.getInstance().init(this);
	}

	private void checkIsFirstStart() {
		// A missing key reads as true, so the delete runs once, and the stored false skips it on
		// later starts.
		boolean isFirst = preferenceService.getBooleanMessage(
				"xh_homeschool_home", "is_first_install", true);
		if (isFirst) {
			FileUtil.deleteFile(FileUtil.getLocalFileRootPath());
			preferenceService.saveBooleanMessage(
					"xh_homeschool_home", "is_first_install",
					false);
		}
	}

}
