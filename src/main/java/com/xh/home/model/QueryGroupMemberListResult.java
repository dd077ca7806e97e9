/*
 * Group-member response whose returnResult is an array of FriendBaseResult account records.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;

public class QueryGroupMemberListResult extends XhResult{
	
	public FriendBaseResult.ReturnResult[] returnResult;

}
