/*
 * Response body for sending a private message: one entry with message id, sender, target group or
 * account, classification, text, creation time and optional image, voice, duration and object name
 * fields, every one held as a string.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

/**
 * @ClassName: SendMessageResult
 * @Description: 发送私信返回
 * 
 */
public class SendMessageResult extends XhResult{
	public ReturnResult returnResult;
	public static class ReturnResult implements JSONBean{
		/** 消息ID */
		public String imId;
		/** 发送者AccountId */
		public String imFromUserId;
		/** 发送目标团ID或AccountId */
		public String imTargetId;
		/** 消息类别 **/
		public String imClassify;
		/** 消息内容 */
		public String imContent;
		/** 创建时间 */
		public String imCreateTime;
		/** 发送目标团UnionCode */
		public String imTargetUnionCode;
		/** imageUri */
		public String imImageUri;
		public String imImageSmallUri;
		/** voiceUrl */
		public String imVoiceUrl;
		public String imDuration;
		public String imObjectName;
	}

}
