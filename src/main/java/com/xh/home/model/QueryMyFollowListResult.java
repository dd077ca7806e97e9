/*
 * Response body for the follow list query, holding an array of follow entries whose fields are all
 * strings; the chat list response reuses this entry type for its friendFollowList.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

/**
 * @ClassName: QueryMyFollowListResult
 * @Description: 查询关注返回实体
 * 
 */
public class QueryMyFollowListResult extends XhResult {
	public ReturnResult[] returnResult;

	public static class ReturnResult implements JSONBean {
		public String aNickname;
		public String ahImgSmall;
		public String asRelation;
		public String aCreateTime;
		public String aUsername;
		public String ahImgLarge;
		public String aId;
		public String ahImgNormal;
		public String asIsGetMessage;
		public String aUnionCode;
	}
}
