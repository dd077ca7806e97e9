/*
 * Turns a ReplyMessage into a replyMessage request: init reads its fields, adds the optional ones
 * only when non-null, and registers the params together with the GlobalValue account id, the token
 * and clientType "1".
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.bean.ReplyMessage;
import com.xh.home.model.ReplyMessageResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 回复说说任务类
 */
public class ReplyMessageTask extends BaseTask<ReplyMessageResult> {
  private ReplyMessage replyMessage;

  public ReplyMessageTask(Activity activity, LogoutListener listener,
      ReplyMessage replyMessage) {
    super(activity, listener);
    this.replyMessage = replyMessage;
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "replyMessage",
        ReplyMessageResult.class);
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    params.addParams("clientType", "1");
    params.addParams("messageId", replyMessage.getMessageId());
    if(replyMessage.getRootId() != null) {
      params.addParams("rootId", replyMessage.getRootId());
    }
    // targetAccountId is tied to parentId: it is sent only when parentId is non-null, even if the
    // ReplyMessage holds a target account.
    if(replyMessage.getParentId() != null) {
      params.addParams("parentId", replyMessage.getParentId());
      params.addParams("targetAccountId", replyMessage.getTargetAccountId());
    }
    if(replyMessage.getContent() != null) {
      params.addParams("content", replyMessage.getContent());
    }
    // unionCheck is always sent, whatever its value, as is messageId above; content is skipped
    // when null.
    params.addParams("unionCheck", replyMessage.getUnionCheck());
    
    setRequestParams(params);
  }
}
