/*
 * Prepares a queryBabyList request for the given account, pairing the caller-supplied userId with
 * the token held in GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.QueryBabyListResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 获取家长宝贝列表任务类
 */
public class QueryBabyListTask extends BaseTask<QueryBabyListResult> {
  private String userId;

  public QueryBabyListTask(Activity activity, LogoutListener listener,
      String userId) {
    super(activity, listener);
    this.userId = userId;
    // init runs last, so userId is already set when it is copied into the params.
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "queryBabyList",
        QueryBabyListResult.class);
    params.addParams("accountId", userId);
    params.addParams("accountToken", GlobalValue.ins().getToken());
    setRequestParams(params);
  }
}
