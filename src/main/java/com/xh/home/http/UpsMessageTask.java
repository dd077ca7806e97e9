/*
 * Sends an upsMessage request for one message id. The account id is the userId the caller passes
 * rather than GlobalValue's user, while the token is read from GlobalValue when the task is built.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.UpsMessageResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class UpsMessageTask extends BaseTask<UpsMessageResult> {
	
	private String userId;
	private String messageId;
	
	public UpsMessageTask(Activity activity, LogoutListener logoutListener, String userId, String messageId) {
		super(activity, logoutListener);
		this.userId = userId;
		this.messageId = messageId;
		// init() follows the field assignments because it reads userId and messageId.
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL, "upsMessage", UpsMessageResult.class);
		params.addParams("accountId", userId);
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("messageId", messageId);
		setRequestParams(params);
	}

}
