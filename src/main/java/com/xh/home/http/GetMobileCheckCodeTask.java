/*
 * Builds the getMobileCheckCode request with the same parameter rules as
 * GetMobileCheckCodeForRegistTask but a different endpoint. mobile is always sent, and no account
 * credentials are attached.
 */
package com.xh.home.http;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.GetMobileCheckCodeResult;
import com.xh.home.util.HttpUrl;

public class GetMobileCheckCodeTask extends
		BaseTask<GetMobileCheckCodeResult> {
	private String mobile;
	private String expireMin;
	public GetMobileCheckCodeTask(Activity activity,
			LogoutListener logoutListener, String mobile,String expireMin) {
		super(activity, logoutListener);
		this.mobile = mobile;
		this.expireMin = expireMin;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"getMobileCheckCode",
				GetMobileCheckCodeResult.class);
		params.addParams("mobile", this.mobile);
		
		// TextUtils.isEmpty treats null and "" alike, so either one omits expireMin from the
		// request.
		if(!TextUtils.isEmpty(expireMin)){
			params.addParams("expireMin", this.expireMin);
		}
		
		setRequestParams(params);
	}

}
