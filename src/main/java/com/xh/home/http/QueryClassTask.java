/*
 * Prepares a queryClassList request filtered by student, teacher and school ids. The ids go
 * straight from the constructor into init without being stored, and the account id and token come
 * from GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.model.ClassesListResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 获取班级列表任务类
 */
public class QueryClassTask extends BaseTask<ClassesListResult> {
  public QueryClassTask(Activity activity, LogoutListener listener,
      String studentId, String teacherId, String schoolId) {
    super(activity, listener);
    init(studentId, teacherId, schoolId);
  }

  private void init(String studentId, String teacherId, String schoolId) {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "queryClassList",
        ClassesListResult.class);
    // Requires a user in GlobalValue; all three filter ids below are added even when the caller
    // passes null.
    params.addParams("accountId", GlobalValue.ins().getUser().getId());
    params.addParams("accountToken", GlobalValue.ins().getToken());
    params.addParams("studentId", studentId);
    params.addParams("teacherId", teacherId);
    params.addParams("schoolId", schoolId);
    setRequestParams(params);
  }
}
