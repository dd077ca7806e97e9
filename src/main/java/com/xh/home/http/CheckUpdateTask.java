/*
 * Builds the checkUpdate request, which sends the client's code with deviceType and type both
 * fixed at "1"; no account id or token is sent.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.CheckUpdateResult;
import com.xh.home.util.HttpUrl;

public class CheckUpdateTask extends BaseTask<CheckUpdateResult> {	

	private String code;
	public CheckUpdateTask(Activity activity, LogoutListener logoutListener,
			String code) {
		super(activity, logoutListener);
		this.code = code;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"checkUpdate", CheckUpdateResult.class);
		params.addParams("deviceType", "1");
		params.addParams("type", "1");
		// A null code is replaced by an empty string on the field itself, so the code parameter is
		// always present.
		if(code == null){
			code = "";
		}
		params.addParams("code", code);
		setRequestParams(params);
	}

}
