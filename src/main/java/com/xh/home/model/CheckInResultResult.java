/*
 * Check-in response wrapping one JSON object whose only string field is isTodayCheckIn.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class CheckInResultResult extends XhResult{
	
	public ReturnResult returnResult;

	/**
	 * isTodayCheckIn 签到结果， 1 签到成功 0 签到失败
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String isTodayCheckIn;
	}

}
