/*
 * Response body for the comment list query, reusing the single-comment entry type from
 * ReplyMessageResult.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;

/**
 * @ClassName: ReplyMessageListResult
 * @Description: 查询评论返回实体
 * 
 */
public class ReplyMessageListResult extends XhResult{
	public ReplyMessageResult.ReturnResult[] returnResult;

}
