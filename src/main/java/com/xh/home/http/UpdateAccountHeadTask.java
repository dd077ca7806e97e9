/*
 * Uploads a new profile picture. The path given to the constructor is wrapped in a File and sent
 * as the headPic part of updateAccountHead, along with the signed-in account's id, its token and
 * client type "1".
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.UpdateAccountHeadResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.io.File;

public class UpdateAccountHeadTask extends BaseTask<UpdateAccountHeadResult> {
	
	private String path;
	
	public UpdateAccountHeadTask(Activity activity, LogoutListener logoutListener, String path) {
		super(activity, logoutListener);
		this.path = path;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(
				HttpUrl.ROOT_URL, 
				"updateAccountHead", 
				UpdateAccountHeadResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("clientType", "1");
		// The File is built only here, after path is stored, and this class does not check that
		// the file exists.
		params.addParams("headPic", new File(path));
		setRequestParams(params);		
	}

}
