/*
 * Builds the request for the sendFriendApply endpoint. The constructor stores the friend id,
 * operation and message text, then init() packs them with the signed-in account's id and token
 * from GlobalValue into an XhRequestParams that is handed to BaseTask through setRequestParams.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.SendFriendApplyResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class SendFriendApplyTask extends BaseTask<SendFriendApplyResult> {

	private String friendId;
	private String operation;
	private String content;
	
	public SendFriendApplyTask(Activity activity, LogoutListener logoutListener, String message, String friendId, String operation, String content) {
		super(activity, logoutListener, message);
		this.friendId = friendId;
		this.operation = operation;
		// A null content is replaced by an empty string, so the content parameter is always added
		// with a non-null value.
		this.content = content == null ? "" : content;
		init();
	}
	
	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL, "sendFriendApply", SendFriendApplyResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("friendId", friendId);
		params.addParams("operation", operation);
		params.addParams("content", content);
		setRequestParams(params);
	}

}
