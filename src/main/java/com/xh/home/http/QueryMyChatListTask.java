/*
 * Prepares a queryMyChatList request for the account in GlobalValue; the constructor's message
 * goes only to the three-argument BaseTask constructor, and no other input is taken.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.QueryMyChatListResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 获取联系老师列表任务类
 */
public class QueryMyChatListTask extends BaseTask<QueryMyChatListResult>{
  public QueryMyChatListTask(Activity activity, LogoutListener listener,
      String message) {
    super(activity, listener, message);
    init();
  }
  
  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, 
        "queryMyChatList",
        QueryMyChatListResult.class);
    // Throws if GlobalValue holds no user, because getId is called directly on getUser's result.
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    setRequestParams(params);
  }
}
