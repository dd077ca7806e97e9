/*
 * Uploads the crash log from an earlier day, once per day. The CRASH_NAME preference holds the log
 * file name last settled on, and an empty value is set to today's name, so nothing is sent on a
 * first run. If the stored name is from another day, that file is uploaded. On success the crash
 * folder is deleted and the name moves to today, while a failure or timeout leaves the name as it
 * is, so the next call retries.
 */
package com.xh.home.util;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.XhDateUtil;
import com.xh.home.http.UpdateCrashLogTask;
import com.xh.home.model.UpdateCrashLogResult;
import com.xh.home.service.SharedPreferenceService;

import java.io.File;
import java.util.Date;

public class CrashLogUtil {
	
	public static void updateCrashLog(final Activity activity){
		
		final SharedPreferenceService preferenceService = new SharedPreferenceService(activity);
		String crashName = preferenceService.getStringMessage(Config.SpName.DEFAULT, Config.SpKeyDefalut.CRASH_NAME, "");
		// Names take the form "yyyyMMdd.log", so comparing strings compares days.
		final String todayDate = XhDateUtil.formatTime("yyyyMMdd", new Date());
		
		
		if(crashName.equals("")){
			crashName = todayDate + ".log";
			preferenceService.saveStringMessage(Config.SpName.DEFAULT, Config.SpKeyDefalut.CRASH_NAME, crashName);
		}
		
		if( ! crashName.equals(todayDate + ".log")){
			UpdateCrashLogTask crashTask = new UpdateCrashLogTask(activity, null, new File(FileUtil.getLocalFileCrashPath(),crashName));
			crashTask.setCallback(new BaseTask.CallBack<UpdateCrashLogResult>() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onFail(XhResult xhResult) {
					
				}

				@Override
				public void onSuccess(UpdateCrashLogResult xhResult) {
					// Deletes the whole crash directory, not just the uploaded file, so a log
					// already written today goes too.
					FileUtil.deleteFile(new File(FileUtil.getLocalFileCrashPath()));
					
					preferenceService.saveStringMessage(Config.SpName.DEFAULT, Config.SpKeyDefalut.CRASH_NAME, todayDate + ".log");
				}

				@Override
				public void onNetworkTimeout() {
					
				}
			});
			
			crashTask.executeRequest();
		}
		
	}
}
