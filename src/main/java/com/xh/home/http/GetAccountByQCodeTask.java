/*
 * Builds the request for the getAccountInfoByQCode endpoint, whose name differs from the class
 * name. The caller's code is sent as accountUnionCode together with the logged-in account's id and
 * token. A user must already be stored in GlobalValue, because init() runs inside the constructor
 * and reads the user's id.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.GetAccountByQCodeResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class GetAccountByQCodeTask extends BaseTask<GetAccountByQCodeResult> {	
	private String accountUnionCode;

	public GetAccountByQCodeTask(Activity activity,
			LogoutListener logoutListener, String proMsg, String accountUnionCode) {
		super(activity, logoutListener,proMsg);
		this.accountUnionCode = accountUnionCode;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"getAccountInfoByQCode",
				GetAccountByQCodeResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("accountUnionCode", accountUnionCode);
		setRequestParams(params);
	}

}
