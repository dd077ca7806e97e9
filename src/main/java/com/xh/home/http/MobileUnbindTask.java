/*
 * Builds the request for the mobileUnbind call: the constructor stores the verification code, then
 * init packs it with the logged-in account's id and token and registers the params on BaseTask.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.MobileUnbindResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 手机解绑任务类
 */
public class MobileUnbindTask extends BaseTask<MobileUnbindResult> {
  private String code;

  public MobileUnbindTask(Activity activity, LogoutListener listener,
      String code) {
    super(activity, listener);
    this.code = code;
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "mobileUnbind",
        MobileUnbindResult.class);
    // A user must already be held in GlobalValue, since getId is called directly on getUser's
    // result while the constructor runs.
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    params.addParams("clientType", "1");
    params.addParams("code", code);
    setRequestParams(params);
  }
}
