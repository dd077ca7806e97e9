/*
 * Prepares a queryReplyMessageList request for the replies to one message, optionally narrowed by
 * rootId and parentId; init adds only the filters that are non-null.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.ReplyMessageListResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 查询回复说说列表任务类
 */
public class QueryReplyMessageListTask extends
  BaseTask<ReplyMessageListResult> {
  private String messageId;
  private String rootId;
  private String parentId;
  
  /**
   * 查询对说说的普通回复记录
   * @param messageId
   */
  public QueryReplyMessageListTask(Activity activity, LogoutListener listener,
      String messageId, String rootId, String parentId) {
    super(activity, listener);
    this.messageId = messageId;
    this.rootId = rootId;
    this.parentId = parentId;
    // init runs last, so all three ids are set before it reads them.
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL,
        "queryReplyMessageList", ReplyMessageListResult.class);
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    // messageId is always sent; rootId and parentId below are left out entirely when null rather
    // than sent empty.
    params.addParams("messageId", messageId);

    if(rootId != null) {
      params.addParams("rootId", rootId);
    }
    if(parentId != null) {
      params.addParams("parentId", parentId);
    }
    setRequestParams(params);
  }
}
