/*
 * Builds the queryMessageList request for class messages. The constructor only stores its many
 * filters; init then picks the class filter, adds each optional filter that is non-null, fills
 * defaults for the paging time and isGetMyself, and registers the params. The account id comes
 * from the caller and the token from GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.bean.Classes;
import com.xh.home.model.MessageListResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.util.List;

/**
 * 获取班级说说控制层类
 */
public class QueryMessageListTask extends BaseTask<MessageListResult> {
  private String userId;
  private String classesId;
  private List<Classes> classesList;
  private String studentId;
  private String studentIds;

  /**
   * Public, and rewritten by init: a null value becomes "" before it is sent as startTime.
   */
  public String statTime;
  public String startDate;
  public String endDate;
  public String type;//请传ups则为向上，建议教师端使用
  public String IsShowHiden; //是否显示标记为隐藏的消息1：显示 0：不显示 
  private String isGetMyself;  //0-其它人的说说   1-获取自己的说说

  /**
   * 班级说说查询
   * 
   * @param classesId  班级Id(优先于班级集合)
   * @param classesList  班级集合
   * @param studentId  孩子id(不传则为全部)
   * @param studentIds 孩子id，多个则以“,”分割(无则传空)
   * @param statTime  最后一条消息时间，传“”从新刷
   * @param startDate  开始日期
   * @param endDate   截止日期
   * @param type    请传ups则为向上，建议教师端使用
   * @param IsShowHiden 是否显示标记为隐藏的消息1：显示 0：不显示
   * @param isGetMyself 0-其它人的说说 1-获取自己的说说(不传则为0)
   */
  public QueryMessageListTask(Activity activity, LogoutListener listener,
      String userId, String classesId, List<Classes> classesList,
      String studentId, String studentIds, String statTime, String startDate, String endDate,
      String type,String IsShowHiden, String isGetMyself) {
    super(activity, listener);
    this.userId = userId;
    this.classesId = classesId;
    this.classesList = classesList;
    this.studentId = studentId;
    this.studentIds = studentIds;
    this.statTime = statTime;
    this.startDate = startDate;
    this.endDate = endDate;
    this.type = type;
    this.IsShowHiden = IsShowHiden;
    this.isGetMyself = isGetMyself;
    init();
  }

  private void init() {
    XhRequestParams params = new XhRequestParams(
        HttpUrl.ROOT_URL, "queryMessageList",
        MessageListResult.class);
    params.addParams("accountId", userId);
    params.addParams("accountToken",GlobalValue.ins().getToken());
    
    // Class filter order: a non-null classesId wins even when classesList is also given; otherwise
    // a non-empty list is used; with neither, no class parameter is sent at all.
    if(classesId != null) {
      params.addParams("classId", classesId);
    } else if(classesList != null && classesList.size() > 0) {
      // A single class is sent under classId, the same key as the classesId case, rather than
      // classIds.
      if(classesList.size() == 1) {
        params.addParams("classId", classesList.get(0).getClaId());
      } else {
        StringBuffer idsBuf = new StringBuffer("");
        // Puts a comma before every id except the first, so claIds 3, 7 and 9 give "3,7,9" under
        // classIds.
        for (int i = 0; i < classesList.size(); i++) {
          if(i == 0) {
            idsBuf.append(classesList.get(i).getClaId());
          } else {
            idsBuf.append(","); idsBuf.append(classesList.get(i).getClaId());
            
          }
        }
        params.addParams("classIds", idsBuf.toString());
      }
    }
    
    if(studentId != null) {
      params.addParams("studentId", studentId);
    }
    if(studentIds != null) {
      params.addParams("studentIds", studentIds);
    }
    if(type != null) {
      params.addParams("type", type);
    }
    if(IsShowHiden != null) {
      params.addParams("IsShowHiden", IsShowHiden);
    }
    // Null is treated like "", meaning refresh from the newest, so startTime is always sent.
    if(statTime == null) {
      statTime = "";
    }
    // Defaults to "0" when null, so this key is always sent, unlike studentId, type and the other
    // optional filters above.
    if(isGetMyself == null) {
      params.addParams("isGetMyself", "0");
    } else {
      params.addParams("isGetMyself", isGetMyself);
    }
    
    params.addParams("startTime", statTime);
    params.addParams("startDate", startDate);
    params.addParams("endDate", endDate);
    setRequestParams(params);
  }
}
