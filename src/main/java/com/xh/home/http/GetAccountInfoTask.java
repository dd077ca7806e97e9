/*
 * Builds the getAccountInfo request for the logged-in account, with its id and token from
 * GlobalValue and clientType "1". The task takes no arguments of its own; proMsg goes straight to
 * the superclass, and a stored user is required when the constructor runs.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.AccountInfoResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class GetAccountInfoTask extends BaseTask<AccountInfoResult> {

	public GetAccountInfoTask(Activity activity, LogoutListener logoutListener,String proMsg) {
		super(activity, logoutListener,proMsg);
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"getAccountInfo", AccountInfoResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("clientType", "1");
		setRequestParams(params);
	}

}
