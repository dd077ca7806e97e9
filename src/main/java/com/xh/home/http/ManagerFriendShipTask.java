/*
 * Builds the managerFriendShip request, which sends an operate value for a friendId on behalf of
 * the logged-in account. Both strings are passed through unchanged, so the caller must supply
 * whatever operate codes the server accepts. proMsg goes to the superclass, and init() runs once
 * both fields are set.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.ManagerFriendShipResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class ManagerFriendShipTask extends BaseTask<ManagerFriendShipResult> {
	private String friendId;
	private String operate;
	public ManagerFriendShipTask(Activity activity, LogoutListener logoutListener,
			String proMsg,String friendId,String operate) {
		super(activity, logoutListener,proMsg);
		this.friendId = friendId;
		this.operate = operate;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"managerFriendShip",
				ManagerFriendShipResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("friendId", this.friendId);
		params.addParams("operate", this.operate);
		setRequestParams(params);
	}

}
