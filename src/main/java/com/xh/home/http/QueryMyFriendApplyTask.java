/*
 * Prepares a queryMyFriendApply request for the account in GlobalValue, filtered by a status
 * string that is passed through unchanged.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.QueryMyFriendApplyResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 查询申请添加好友任务类
 */
public class QueryMyFriendApplyTask extends BaseTask<QueryMyFriendApplyResult> {
  private String status;
  
  public QueryMyFriendApplyTask(Activity activity, LogoutListener listener, 
      String status) {
    super(activity, listener);
    this.status = status;
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "queryMyFriendApply",
        QueryMyFriendApplyResult.class);
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    // status is added as given, including null; no default is filled in here, unlike the optional
    // fields of QueryMessageListTask.
    params.addParams("status", status);
    setRequestParams(params);
  }
}
