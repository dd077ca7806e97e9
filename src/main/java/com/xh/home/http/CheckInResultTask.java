/*
 * Builds the checkInResult request for the logged-in account, taking its id and token from
 * GlobalValue and sending clientType "1". proMsg goes only to the superclass. GlobalValue must
 * already hold a user before construction, because init() calls getUser().getId() immediately.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.CheckInResultResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class CheckInResultTask extends BaseTask<CheckInResultResult> {

	public CheckInResultTask(Activity activity, LogoutListener logoutListener,String proMsg) {
		super(activity, logoutListener,proMsg);
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"checkInResult", CheckInResultResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("clientType", "1");
		setRequestParams(params);
	}

}
