/*
 * Response body for a like: one entry with the liking account's id, names and avatar URLs plus the
 * like's id, creation time and message id, all strings.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

/**
 * @ClassName: UpsMessageResult
 * @Description: 点赞返回实体
 * 
 */
public class UpsMessageResult extends XhResult {
	public ReturnResult returnResult;

	public static class ReturnResult implements JSONBean {
		public String aId;
		public String aNickname;
		public String cmuId;
		public String ahImgSmall;
		public String ahImgNormal;
		public String cmuCreateTime;
		public String aUsername;
		public String ahImgLarge;
		public String cmuMessageId;
	}

}
