/*
 * Response body for a reward, returning the message id and the number of beans this reward earned,
 * both as strings.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

/**
 * @ClassName: RewardResult
 * @Description: 打赏返回实体
 * 
 */
public class RewardResult extends XhResult {
	public ReturnResult returnResult;

	public static class ReturnResult implements JSONBean {
		public String messageId;// 星求ID
		public String giveBeans;// 本次打赏获得的豆豆数
	}
}
