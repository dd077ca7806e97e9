/*
 * Builds the mobileBind request, which binds a mobile number to the logged-in account using a
 * code, with the id and token from GlobalValue and clientType "1". mobile and code are stored
 * before init() so that they appear in the parameters; neither is checked for null or empty here.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.MobileBindResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class MobileBindTask extends BaseTask<MobileBindResult> {	
	private String mobile;
	private String code;
	public MobileBindTask(Activity activity, LogoutListener logoutListener,String mobile,String code) {
		super(activity, logoutListener);
		this.mobile = mobile;
		this.code = code;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"mobileBind", MobileBindResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("clientType", "1");
		params.addParams("mobile", this.mobile);
		params.addParams("code", this.code);
		setRequestParams(params);
	}

}
