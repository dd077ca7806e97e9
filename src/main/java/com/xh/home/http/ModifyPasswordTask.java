/*
 * Prepares a modifyPassword request. The three password strings are stored first, then init sends
 * them along with the current account id, the token and clientType "1". Nothing here compares
 * password with passwordCheck, so both go out exactly as the caller gave them.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.ModifyPasswordResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 修改密码任务类
 */
public class ModifyPasswordTask extends BaseTask<ModifyPasswordResult> {
  private String oldPassword;
  private String password;
  private String passwordCheck;

  public ModifyPasswordTask(Activity activity, LogoutListener listener,
      String oldPassword, String password, String passwordCheck) {
    super(activity, listener);
    this.oldPassword = oldPassword;
    this.password = password;
    this.passwordCheck = passwordCheck;
    // init reads the fields, so it must stay after the three assignments; calling it earlier would
    // pass null values to addParams.
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, 
        "modifyPassword",
        ModifyPasswordResult.class);
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    params.addParams("clientType", "1");
    params.addParams("oldPassword", oldPassword);
    params.addParams("password", password);
    params.addParams("passwordCheck", passwordCheck);
    setRequestParams(params);
  }
}
