package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class QueryBabyListResult extends XhResult{

	/**
	 * One entry per student; each student's classes arrive nested in classList.
	 */
	public ReturnResult[] returnResult;

	/**
	 * classList	课程列表	 	 						shImgSmall	小头像	shImgNormal	常规	shImgLarge	大
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String stuId;

		public String stuName;

		public String stuSex;

		public String stuNickName;

		public String stuBirthday;

		public String stuMainMobile;

		public String stuUnionCode;

		public String shImgLarge;

		public String shImgNormal;

		public String shImgSmall;

		public Classes[] classList;
	}

	/**
	 * claId 班级ID claMeta 学年 claName 班级名称 currStartTime 当前课程开始时间 currEndTime 当前课程结整时间 hasCurr 是否有课程
	 * 
	 *
	 */
	public static class Classes implements JSONBean {
		/**
		 * Same fields as ClassesListResult.ReturnResult, but a separate type.
		 */
		public String claId;

		public String claMeta;

		public String claName;

		public String currStartTime;

		public String currEndTime;

		public String hasCurr;
	}
}
