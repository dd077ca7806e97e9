/*
 * Prepares a parentFindPassword request from a mobile number and a code alone; unlike the account
 * tasks, it sends no account id or token and reads nothing from GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.ParentFindPasswordResult;
import com.xh.home.util.HttpUrl;

/**
 * 找回密码任务类
 */
public class ParentFindPasswordTask extends BaseTask<ParentFindPasswordResult> {
  private String mobile;
  private String code;

  public ParentFindPasswordTask(Activity activity, LogoutListener listener,
      String mobile, String code) {
    super(activity, listener);
    this.mobile = mobile;
    this.code = code;
    // Runs after both fields are set because init reads them.
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "parentFindPassword",
        ParentFindPasswordResult.class);
    params.addParams("mobile", mobile);
    params.addParams("code", code);
    setRequestParams(params);
  }
}
