/*
 * Response body for the like list query, reusing UpsMessageResult's entry type as its array
 * element.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;

/**
 * @ClassName: UpsMessageListResult
 * @Description: 查询点赞返回实体
 * 
 */
public class UpsMessageListResult extends XhResult{
	public UpsMessageResult.ReturnResult[] returnResult;

}
