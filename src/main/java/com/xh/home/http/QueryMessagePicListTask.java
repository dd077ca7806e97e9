/*
 * Prepares a queryMessagePicList request for the pictures of one message, identified by messageId
 * and sent with the account id and token from GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.MessagePicListResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 查询信息图片列表任务类
 */
public class QueryMessagePicListTask extends BaseTask<MessagePicListResult> {
  private String messageId;
  
  public QueryMessagePicListTask(Activity activity, LogoutListener listener, 
      String messageId) {
    super(activity, listener);
    this.messageId = messageId;
    // Called after messageId is stored, because init copies it into the params; a user must
    // already be set in GlobalValue.
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, 
        "queryMessagePicList",
        MessagePicListResult.class);
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    params.addParams("messageId", messageId);
    
    setRequestParams(params);
  }
}
