/*
 * Builds the getStudentInfoByQCode request, which sends the studentQCode value with the
 * caller-supplied userId as accountId and the stored token. Both fields are assigned before
 * init(), which reads them to fill the parameters. The account id here does not come from
 * GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.StudentByQCodeResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class GetStudentInfoByQCodeTask extends BaseTask<StudentByQCodeResult> {
	private String userId;	
	private String studentQCode;

	public GetStudentInfoByQCodeTask(Activity activity, LogoutListener logoutListener,
				String userId,String studentQCode) {
		super(activity, logoutListener);
		this.userId = userId;
		this.studentQCode = studentQCode;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"getStudentInfoByQCode",
				StudentByQCodeResult.class);
		params.addParams("accountId", this.userId);
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("studentQCode", this.studentQCode);		
		setRequestParams(params);
	}

}
