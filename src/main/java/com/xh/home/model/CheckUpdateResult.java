package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class CheckUpdateResult extends XhResult {

	public ReturnResult returnResult;

	/**
	 * avId 编号 avType 平台类型 avCode 版本号 avUrl 地址 avCreateTime 创建时间 avRemark
	 * 备注 avIsMust 是否强制更新 0否 1是
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String avId;

		public String avType;

		public String avCode;

		public String avUrl;

		public String avCreateTime;

		public String avRemark;

		/**
		 * avCode arrives as text; parse it before comparing versions, since "10" sorts before "9"
		 * as text.
		 */
		public String avIsMust;
	}

}
