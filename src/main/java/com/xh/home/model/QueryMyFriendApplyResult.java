/*
 * Response body for the friend application query: an array of application entries with status,
 * message, applicant id and avatar URLs in three sizes, all kept as strings. The chat list
 * response reuses this entry type for its applyList.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

/**
 * @ClassName: QueryMyFriendApplyResult
 * @Description: 查询好友申请返回实体
 * 
 */
public class QueryMyFriendApplyResult extends XhResult {
	public ReturnResult[] returnResult;

	public static class ReturnResult implements JSONBean {
		public String afaId;
		public String aNickname;
		public String afaStatus;// 申请状态
		public String afaExtra;// 申请信息
		public String ahImgSmall;// 用户头像小尺寸地址
		public String ahImgNormal;// 用户头像普通尺寸地址
		public String aCreateTime;
		public String afaApplyUserId;
		public String aUsername;
		public String ahImgLarge;// 用户头像大尺寸地址
	}

}
