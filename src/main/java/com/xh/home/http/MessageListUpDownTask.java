/*
 * Builds the queryMessageListUpDown request for a page of messages. The class filter is taken from
 * either a single id or a list. The optional student, type and visibility filters are added only
 * when they are non-null. The constructor stores all twelve arguments first, and init() then reads
 * them, normalising statTime along the way.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.bean.Classes;
import com.xh.home.model.MessageListUpDownResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.util.List;

public class MessageListUpDownTask extends BaseTask<MessageListUpDownResult> {

	private String userId;
	private String classesId;
	private String studentId;
	private List<Classes> classesList;
	private String studentIds;
	public String statTime;
	public String type;
	public String IsShowHiden;
	private String sortorder;
	private String pagesize;

	public MessageListUpDownTask(Activity activity,
			LogoutListener logoutListener, String userId, String classesId,
			List<Classes> classesList, String studentId, String studentIds,
			String statTime, String type, String IsShowHiden,
			String sortorder, String pagesize) {
		super(activity, logoutListener);
		this.userId = userId;
		this.classesId = classesId;
		this.classesList = classesList;
		this.studentId = studentId;
		this.studentIds = studentIds;
		this.statTime = statTime;
		this.type = type;
		this.IsShowHiden = IsShowHiden;
		this.sortorder = sortorder;
		this.pagesize = pagesize;
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"queryMessageListUpDown", MessageListUpDownResult.class);
		params.addParams("accountId", userId);
		params.addParams("accountToken", GlobalValue.ins().getToken());

		// classesId takes precedence over classesList, and when both are null or the list is empty
		// no class parameter is sent.
		if (classesId != null) {
			params.addParams("classId", this.classesId);
		} else if (classesList != null && classesList.size() > 0) {
			// A one-element list is sent as classId, while larger lists are joined with commas
			// under classIds; for example, classes with ids 3, 5 and 8 give "3,5,8".
			if (classesList.size() == 1) {
				params.addParams("classId", classesList.get(0)
						.getClaId());
			} else {
				StringBuffer idsBuf = new StringBuffer("");
				for (int i = 0; i < classesList.size(); i++) {
					if (i == 0) {
						idsBuf.append(classesList.get(i)
								.getClaId());
					} else {
						idsBuf.append(",");
						idsBuf.append(classesList.get(i)
								.getClaId());
					}
				}
				params.addParams("classIds", idsBuf.toString());
			}
		}

		if (studentId != null) {
			params.addParams("studentId", this.studentId);
		}

		if (studentIds != null) {
			params.addParams("studentIds", this.studentIds);
		}

		if (type != null) {
			params.addParams("type", this.type);

		}
		
		if(this.IsShowHiden != null){
			params.addParams("IsShowHiden", this.IsShowHiden);
		}
		
		// A null statTime becomes "" on the public field itself, so startTime is always sent.
		if(this.statTime == null){
			this.statTime = "";
		}
		
		params.addParams("startTime", this.statTime);
		//查看消息是否带图片
		params.addParams("hasPic", "1");
		// sortorder and pagesize are sent as given, without the null checks applied to the other
		// optional values.
		params.addParams("sortorder", this.sortorder);
		params.addParams("pagesize", this.pagesize);
		setRequestParams(params);
	}

}
