/*
 * Prepares a queryGroupMemberList request for one group, sent with the current account id and
 * token from GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.QueryGroupMemberListResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 查询群成员列表任务类
 */
public class QueryGroupMemberListTask extends
    BaseTask<QueryGroupMemberListResult> {
  private String groupId;

  public QueryGroupMemberListTask(Activity activity, LogoutListener listener,
      String groupId) {
    super(activity, listener);
    this.groupId = groupId;
    // init must come after groupId is assigned; groupId is the only caller-supplied parameter, and
    // it is added even when null.
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "queryGroupMemberList",
        QueryGroupMemberListResult.class);
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    params.addParams("groupId", groupId);
    setRequestParams(params);
  }
}
