/*
 * Builds the getMessageById request, which sends the message id under the key "id" along with the
 * account id and token from GlobalValue. The constructor stores messageId before calling init(),
 * which is required because init() reads that field to fill the parameter.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.GetMessageByIdResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class GetMessageByIdTask extends BaseTask<GetMessageByIdResult> {	
	

	private String messageId;

	public GetMessageByIdTask(Activity activity, LogoutListener logoutListener,
			String messageId) {
		super(activity, logoutListener);
		this.messageId = messageId;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"getMessageById", GetMessageByIdResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("id", messageId);
		setRequestParams(params);
	}
}
