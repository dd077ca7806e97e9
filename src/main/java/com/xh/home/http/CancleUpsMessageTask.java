/*
 * Builds the cancleUpsMessage request for one message. It sends the caller-supplied user id as
 * accountId together with the token held in GlobalValue. Unlike tasks that read the id from the
 * stored user, here the caller decides which account acts. init() must run after both fields are
 * assigned.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.CancleUpsMessageResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class CancleUpsMessageTask extends BaseTask<CancleUpsMessageResult>{


	private String messageId;
	private String userId;
	public CancleUpsMessageTask(Activity activity, LogoutListener logoutListener,String userId,
			String messageId) {
		super(activity, logoutListener);
		this.userId = userId;
		this.messageId = messageId;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"cancleUpsMessage", CancleUpsMessageResult.class);
		params.addParams("accountId", this.userId);
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("messageId", this.messageId);
		setRequestParams(params);
	}
}
