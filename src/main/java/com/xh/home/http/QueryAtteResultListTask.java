/*
 * Prepares a queryAtteResultList request for one class and student over a date range. Unlike most
 * tasks here, the account id comes from the caller's userId instead of GlobalValue's user, while
 * the token still comes from GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.QueryAtteResultListResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 查询考勤信息任务类
 */
public class QueryAtteResultListTask extends BaseTask<QueryAtteResultListResult> {
  private String userId;
  private String classId;
  private String studentId;
  private String startDate;
  private String endDate;

  public QueryAtteResultListTask(Activity activity, LogoutListener listener,
      String userId, String classId, String studentId, 
      String startDate, String endDate) {
    super(activity, listener);
    this.userId = userId;
    this.classId = classId;
    this.studentId = studentId;
    this.startDate = startDate;
    this.endDate = endDate;
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "queryAtteResultList",
        QueryAtteResultListResult.class);
    // accountId is the passed userId, not GlobalValue.ins().getUser().getId(); the dates are
    // passed on in whatever string form the caller gave, with no parsing here.
    params.addParams("accountId", userId);
    params.addParams("accountToken", GlobalValue.ins().getToken());
    params.addParams("classId", classId);
    params.addParams("studentId", studentId);
    params.addParams("startDate", startDate);
    params.addParams("endDate", endDate);

    setRequestParams(params);
  }
}
