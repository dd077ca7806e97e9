/*
 * Sends profile edits to updateAccount. The new values come from the given User object, and the
 * signed-in account's id and token come from GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.bean.User;
import com.xh.home.model.UpdateAccountResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class UpdateAccountTask extends BaseTask<UpdateAccountResult> {
	
	private User user;
	
	public UpdateAccountTask(Activity activity,
			LogoutListener logoutListener, User user) {
		super(activity, logoutListener);
		this.user = user;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(
				HttpUrl.ROOT_URL, 
				"updateAccount", 
				UpdateAccountResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("clientType", "1");
		// Name and nickname are each sent only when non-empty, so a User with one blank field
		// updates just the other. With both blank, only the credentials and client type are sent.
		if(!TextUtils.isEmpty(user.getName())) {
			params.addParams("username", user.getName());
		}
		if(!TextUtils.isEmpty(user.getNickName())) {
			params.addParams("nickname", user.getNickName());
		}
		setRequestParams(params);
	}

}
