package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class CheckInResult extends XhResult {

	/**
	 * isTodayCheckIn is "0" or "1" as a string; compare with equals.
	 */
	public ReturnResult returnResult;

	/**
	 * continuousNumber 连续签到天数 todayGetBeans 今天获取爱豆数 tomorrowCanGet
	 * 明天可以获取爱豆数 allBeans 总爱豆数 isTodayCheckIn 今日是否签到0 未签,1 已签 checkInList
	 * ciCreateTime 签到时间
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String continuousNumber;

		public String todayGetBeans;

		public String tomorrowCanGet;

		public String allBeans;

		public String isTodayCheckIn;

		/**
		 * Each entry carries only the time of one check-in.
		 */
		public CheckDate[] checkInList;

	}

	public static class CheckDate implements JSONBean {
		public String ciCreateTime;
	}
}
