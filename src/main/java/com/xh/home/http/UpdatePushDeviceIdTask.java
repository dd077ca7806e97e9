/*
 * Registers a push device id with updatePushDeviceId, sending appType "1". It uses the no-argument
 * BaseTask constructor and takes the account id and token as arguments instead of reading
 * GlobalValue, so it can be built without an Activity or logout listener.
 */
package com.xh.home.http;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.home.model.UpdatePushDeviceIdResult;
import com.xh.home.util.HttpUrl;

public class UpdatePushDeviceIdTask extends BaseTask<UpdatePushDeviceIdResult> {
	
	private String accountId;
	private String accountToken;
	private String deviceId;
	
	public UpdatePushDeviceIdTask(String accountId, String accountToken, String deviceId) {
		this.accountId = accountId;
		this.accountToken = accountToken;
		this.deviceId = deviceId;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(
				HttpUrl.ROOT_URL, 
				"updatePushDeviceId", 
				UpdatePushDeviceIdResult.class);
		params.addParams("accountId", accountId);
		params.addParams("accountToken", accountToken);
		params.addParams("appType", "1");
		params.addParams("deviceId", deviceId);
		setRequestParams(params);
	}
}
