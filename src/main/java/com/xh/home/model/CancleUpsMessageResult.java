/*
 * Response to cancelling a like on a class message; returnResult is one object with the like's id,
 * message id, creation time and creator account id.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class CancleUpsMessageResult extends XhResult{
	
	public ReturnResult returnResult;

	/**
	 * 
	 * cmuId CM点赞ID cmuMessageId 消息ID cmuCreateTime 创建时间 cmuCreatorId 创建人账户ID
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String cmuId;

		public String cmuMessageId;

		public String cmuCreateTime;

		public String cmuCreatorId;
	}

}
