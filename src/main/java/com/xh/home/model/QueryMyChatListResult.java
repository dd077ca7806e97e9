/*
 * Response body for the chat list query: one returnResult object groups followed users, groups and
 * friend applications, each reusing the item type of its own query result.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

/**
 * @ClassName: QueryMyChatListResult
 * @Description: 查询交谈列表返回实体
 * 
 */
public class QueryMyChatListResult extends XhResult{
	public ReturnResult returnResult;
	
	public static class ReturnResult implements JSONBean{
		public QueryMyFollowListResult.ReturnResult[] friendFollowList;
		public QueryGroupListResult.ReturnResult[] groupList;
		public QueryMyFriendApplyResult.ReturnResult[] applyList;
	}

}
