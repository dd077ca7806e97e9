/*
 * Prepares a queryAccountGroupList request for the account held in GlobalValue; the only caller
 * input is message, which goes to the three-argument BaseTask constructor.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.QueryGroupListResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 获取群列表任务类
 */
public class QueryGroupListTask extends BaseTask<QueryGroupListResult>{
  public QueryGroupListTask(Activity activity, LogoutListener listener,
      String message) {
    super(activity, listener, message);
    init();
  }
  
  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "queryAccountGroupList",
        QueryGroupListResult.class);
    // Both values are read when the task is built, so a later change to the user or token in
    // GlobalValue does not reach this request.
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    setRequestParams(params);
  }
}
