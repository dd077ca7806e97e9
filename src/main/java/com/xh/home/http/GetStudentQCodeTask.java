/*
 * Builds the getStudentQCode request for one studentId, using the logged-in account's id and token
 * from GlobalValue, and the response is read as GetStudentQCodeResult. init() runs from the
 * constructor after studentId is set and needs a stored user to read the id from.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.GetStudentQCodeResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class GetStudentQCodeTask extends BaseTask<GetStudentQCodeResult> {
	private String studentId;	

	public GetStudentQCodeTask(Activity activity, LogoutListener logoutListener,
			String studentId) {
		super(activity, logoutListener);
		this.studentId = studentId;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"getStudentQCode",
				GetStudentQCodeResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("studentId", this.studentId);		
		setRequestParams(params);
	}

}
