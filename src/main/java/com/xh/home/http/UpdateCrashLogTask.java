/*
 * Uploads a crash log file to updateCrashLog as the crash part. It sends no account id or token,
 * so it does not depend on a signed-in user in GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.UpdateCrashLogResult;
import com.xh.home.util.HttpUrl;

import java.io.File;

public class UpdateCrashLogTask extends BaseTask<UpdateCrashLogResult> {
	
	private File file;
	
	public UpdateCrashLogTask(Activity activity, LogoutListener logoutListener, File file) {
		super(activity, logoutListener);
		this.file = file;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(
				HttpUrl.ROOT_URL, 
				"updateCrashLog", 
				UpdateCrashLogResult.class);
		params.addParams("crash", file);
		setRequestParams(params);
	}

}
