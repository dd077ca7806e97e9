package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class FriendBaseResult extends XhResult {
	
	/**
	 * A single account object, shared by every subclass that adds nothing.
	 */
	public ReturnResult returnResult;
	
	public static class ReturnResult implements JSONBean{
	
		/**
		 * aId 编号 aUsername 大帐号 aNickname 昵称 ahImgSmall 头像小 ahImgNormal 常规 ahImgLarge 大 aUnionCode
		 * 开放平台用户标识 aCreateTime 创建时间 isFriendOfTheOther 是否是对方的好友，1表示是，0表示否（他的好友列表中是否包含我）
		 * asRelation 关系类型
		 * 
		 * 
		 */
		
		public String aId;
		public String aUsername;
		public String aNickname;
		public String ahImgSmall;
		public String ahImgNormal;
		public String ahImgLarge;
		public String aUnionCode;
		public String aCreateTime;
		/**
		 * "1" only when the other account's list includes this user, so the relation can be
		 * one-sided.
		 */
		public String isFriendOfTheOther;
		public String asRelation;

	}
}
