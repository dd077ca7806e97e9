/*
 * Student-code response whose returnResult object holds only stuUnionCode, a single string.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class GetStudentQCodeResult extends XhResult{
	

	public ReturnResult returnResult;

	/**
	 * 
	 * stuUnionCode 开放平台唯一编号
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String stuUnionCode;
	}

}
