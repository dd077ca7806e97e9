/*
 * Response body for sending a comment: one entry describing the comment, the message it belongs
 * to, its target user and its creator, with every field held as a string. The comment list
 * response reuses this entry type as its array element, so a field added here appears in both
 * responses.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

/**
 * @ClassName: ReplyMessageResult
 * @Description: 发送评论返回实体
 * 
 */
public class ReplyMessageResult extends XhResult{
	public ReturnResult returnResult;
	public static class ReturnResult implements JSONBean{
		public String cmcId;
		public String cmcRootId;
		public String cmcMessageId;
		public String cmcParentId;
		public String cmcTargetAccountId;
		public String cmcTargetUsername;// 目标用户姓名
		public String cmcTargetHeadImgLarge;// 目标用户头像大尺寸地址
		public String cmcTargetHeadImgNormal;// 目标用户头像普通尺寸地址
		public String cmcTargetHeadImgSmall;// 目标用户头像小尺寸地址
		public String cmcTargetNickname;// 目标用户昵称
		public String cmcContent;
		public String cmcCreatorId;
		public String cmcType;
		public String cmcCreateTime;
		public String cmcStatus;
		public String cmcCreatorUsername;
		public String cmcCreatorNickname;
		public String cmcCreatorHeadImgLarge;
		public String cmcCreatorHeadImgNormal;
		public String cmcCreatorHeadImgSmall;
		
	}

}
