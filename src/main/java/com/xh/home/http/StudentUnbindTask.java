/*
 * Mirrors the bind request but targets studentUnbind, sending the signed-in account's id and token
 * from GlobalValue together with the student id and code given to the constructor.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.StudentUnbindResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class StudentUnbindTask extends BaseTask<StudentUnbindResult> {
	
	private String studentId;
	private String code;
	
	public StudentUnbindTask(Activity activity, LogoutListener logoutListener, String studentId, String code) {
		super(activity, logoutListener);
		this.studentId = studentId;
		this.code = code;
		init();
	}
	
	/**
	 * Credentials are read here, at construction time, so GlobalValue must already hold a user;
	 * getUser().getId() would throw if it held none.
	 */
	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL, "studentUnbind", StudentUnbindResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("studentId", studentId);
		params.addParams("code", code);
		setRequestParams(params);
	}

}
