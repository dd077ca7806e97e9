/*
 * Builds the findAccount request, which looks up an account by username on behalf of the logged-in
 * user whose id and token come from GlobalValue. proMsg is forwarded to the superclass. username
 * is stored before init() so that it is included in the parameters.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.FindAccountResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class FindAccountTask extends BaseTask<FindAccountResult> {
	private String username;
	public FindAccountTask(Activity activity, LogoutListener logoutListener,String proMsg,
			String username) {
		super(activity, logoutListener,proMsg);
		this.username = username;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"findAccount", FindAccountResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("username", this.username);
		setRequestParams(params);
	}

}
