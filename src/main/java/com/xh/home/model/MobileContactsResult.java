/*
 * Contacts response: returnResult is an array with one entry per phone number, each holding a
 * registration flag, a friend flag and the matching account id as strings.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class MobileContactsResult extends XhResult{

	public ReturnResult[] returnResult;

	/**
	 * 
	 * number 手机号 isRegist 1已注册，0未注册
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String number;

		public String isRegist;

        /**
         * 1已经是好友，0不是好友
         */
		public String isFriend;

		/**
		 * 该通讯录用户在表doll_account中id
		 */
		public String numberAccountId;
	}

}
