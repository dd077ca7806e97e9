package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class ClassesListResult extends XhResult{
	
	/**
	 * One entry per class, returned as an array.
	 */
	public ReturnResult[] returnResult;

	/**
	 * claId	班级ID claMeta	学年 claName 班级名称 currStartTime 当前课程开始时间 currEndTime
	 * 当前课程结整时间 hasCurr 是否有课程
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String claId;

		public String claMeta;

		public String claName;

		public String currStartTime;

		public String currEndTime;

		public String hasCurr;
	}

}
