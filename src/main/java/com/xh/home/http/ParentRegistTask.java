/*
 * Prepares the regist request that creates a parent account from a mobile number, a code and a
 * password pair, with clientType "1". It sends no account id or token and reads nothing from
 * GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.ParentRegistResult;
import com.xh.home.util.HttpUrl;

/**
 * 注册成为家长任务类
 */
public class ParentRegistTask extends BaseTask<ParentRegistResult> {
  private String mobile;
  private String code;
  private String password;
  private String passwordCheck;

  public ParentRegistTask(Activity activity, LogoutListener listener,
      String mobile, String code, String password, String passwordCheck) {
    super(activity, listener);
    this.mobile = mobile;
    this.code = code;
    this.password = password;
    this.passwordCheck = passwordCheck;
    // Must follow the four assignments, because init copies those fields into the params;
    // passwordCheck is sent without being compared to password.
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "regist",
        ParentRegistResult.class);
    
    params.addParams("mobile", mobile);
    params.addParams("code", code);
    params.addParams("password", password);
    params.addParams("passwordCheck", passwordCheck);
    params.addParams("clientType", "1");
    
    setRequestParams(params);
  }
}
