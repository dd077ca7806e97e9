/*
 * Prepares a parentLogin request from a username, password and device id. The credentials go
 * straight to init instead of being kept in fields, and message is handed to the three-argument
 * BaseTask constructor.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.common.util.StringUtil;
import com.xh.home.model.ParentLoginResult;
import com.xh.home.util.HttpUrl;

/**
 * 家长登录任务类
 */
public class ParentLoginTask extends BaseTask<ParentLoginResult> {

  public ParentLoginTask(Activity activity, LogoutListener listener,
		  String message, String username, String password) {
    super(activity, listener, message);
    init(username, password);
  }

  private void init(String username, String password) {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "parentLogin",
        ParentLoginResult.class);
    params.addParams("username", username);
    params.addParams("password", password);
    // Reads the activity field set by super, which is why init can only run after the super call.
    params.addParams("deviceId", StringUtil.getAndroidId(activity));
    setRequestParams(params);
  }
}
