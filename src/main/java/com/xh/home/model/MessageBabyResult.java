package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class MessageBabyResult extends XhResult{
	
	public ReturnResult returnResult;

	/**
	 * 
	 * stuId 编号 stuName 姓名 stuSex 性别 1 男 0 女 stuNickName 昵称 stuUnionCode
	 * 学生开放平台唯一编号 stuBirthday 生日
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		/**
		 * This type is also the element type of readerList in the message results; stuSex is "1"
		 * or "0".
		 */
		public String stuId;

		public String stuName;

		public String stuSex;

		public String stuNickName;

		public String stuUnionCode;

		public String stuBirthday;
	}

}
