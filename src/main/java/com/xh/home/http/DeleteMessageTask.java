/*
 * Builds the deleteMessage request for one message id. The caller passes in the account id instead
 * of it being read from the stored user, while the token still comes from GlobalValue. Both fields
 * are set before init() so the parameters include them.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.DeleteMessageResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class DeleteMessageTask extends BaseTask<DeleteMessageResult> {	

	private String messageId;
	private String userId;
	public DeleteMessageTask(Activity activity, LogoutListener logoutListener,String userId,
			String messageId) {
		super(activity, logoutListener);
		this.userId = userId;
		this.messageId = messageId;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"deleteMessage", DeleteMessageResult.class);
		params.addParams("accountId", this.userId);
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("messageId", this.messageId);
		setRequestParams(params);
	}

}
