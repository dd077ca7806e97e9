package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class QueryAtteResultListResult extends XhResult{
	
	/**
	 * One entry per class, each with its own nested attendance array.
	 */
	public ReturnResult[] returnResult;

	/**
	 * atteDate 考勤日期，精确到年月日 atteResult 考勤结果，签到时间:守时 HH:mm,如 09:25:23, 迟到
	 * HH:mm，如18:45:26，无签到则直接 NULL 字符串（没有显示的字符做补位）
	 * 
	 *
	 */
	public static class Attendance implements JSONBean {
		public String atteDate;

		/**
		 * atteResult holds a time of day, or the text NULL when there is no check-in.
		 */
		public String atteResult;
	}

	/**
	 * 
	 * claId 班级ID claMeta 学年ID claSchoolName 学校名称 claName 班级名称 atteMeta
	 * 考勤日期
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String claId;

		public String claMeta;

		public String claSchoolName;

		public String claName;

		public String atteMeta;

		public Attendance[] atte;
	}

}
