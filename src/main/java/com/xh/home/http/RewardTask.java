/*
 * Prepares a reward request for one message. The chosen bean count is never sent itself; it is
 * only mapped to a rewardType, which goes out with the account id, the token and clientType "1".
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.RewardResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 打赏任务
 */
public class RewardTask extends BaseTask<RewardResult> {
  private String messageId;
  private int rewardBeanCount;
  
  public RewardTask(Activity activity, LogoutListener listener, 
      String progressMsg, String messageId, int rewardBeanCount) {
    // progressMsg goes to the three-argument BaseTask constructor; the two fields are set before
    // init reads them.
    super(activity, listener, progressMsg);
    this.messageId = messageId;
    this.rewardBeanCount = rewardBeanCount;

    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "reward",
        RewardResult.class);
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    params.addParams("clientType", "1");
    params.addParams("messageId", messageId);
    
    //打赏10个豆为类型2，其余为类型1
    if(rewardBeanCount == 10) {
      // Exact match only: 10 gives "2", while any other count, such as 5, 0 or 20, falls through
      // to "1".
      params.addParams("rewardType", "2");
    } else {
      params.addParams("rewardType", "1");
    }
    
    setRequestParams(params);
  }
}
