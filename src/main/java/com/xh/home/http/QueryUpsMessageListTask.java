/*
 * Prepares a queryUpsMessageList request for the praise records of one message, sent with the
 * account id and token from GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.UpsMessageListResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 查询说说表扬列表任务类
 */
public class QueryUpsMessageListTask extends
  BaseTask<UpsMessageListResult> {
  private String messageId;
  
  /**
   * 查询对说说的或回复表扬记录
   * @param messageId
   */
  public QueryUpsMessageListTask(Activity activity, LogoutListener listener,
      String messageId) {
    super(activity, listener);
    this.messageId = messageId;
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "queryUpsMessageList", 
        UpsMessageListResult.class);
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    // messageId is the only caller input and is added even when null; the task needs a user
    // already set in GlobalValue.
    params.addParams("messageId", messageId);
    setRequestParams(params);
  }
}
