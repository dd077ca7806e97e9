/*
 * Group-list response: returnResult is an array of groups, each read as a pair of strings, gId and
 * gGroupName.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class QueryGroupListResult extends XhResult{
	
	public ReturnResult[] returnResult;
	
	public static class ReturnResult implements JSONBean{
		
		/**
		 * gId	圈子ID	gGroupName	圈子名
		 */
		
		public String gId;
		public String gGroupName;
	}

}
