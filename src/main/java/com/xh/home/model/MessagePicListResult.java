package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class MessagePicListResult extends XhResult{
	
	public ReturnResult[] returnResult;

	/**
	 * 
	 * cmpId 编号 cmpMessageId 班级留言ID cmpUrlSmall 小图 cmpUrlNormal 常规 cmpUrlOriginal
	 * 原图 cmpOrder 排序 cmpStatus 0不可用 1 可用 cmpCreateTime 创建时间
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String cmpId;

		public String cmpMessageId;

		public String cmpUrlSmall;

		public String cmpUrlNormal;

		public String cmpUrlOriginal;

		/**
		 * Integer, unlike the other fields; it can be null, and unboxing it while sorting would
		 * throw NullPointerException.
		 */
		public Integer cmpOrder;

		public String cmpStatus;

		public String cmpCreateTime;
	}

}
