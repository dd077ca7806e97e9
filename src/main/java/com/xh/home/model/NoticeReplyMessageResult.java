package com.xh.home.model;

import com.xh.common.json.JSONBean;

/**
 * Implements JSONBean directly rather than extending XhResult, so it has none of the XhResult
 * fields.
 */
public class NoticeReplyMessageResult implements JSONBean{
	
	public ClassMessage classMessage;
	
	public String opType;
	
	public Replier replier;
	
	/**
	 * comment holds the reply itself, replier the account that sent it.
	 */
	public Comment comment;
	
	/**
	 * cmId 班级通知ID cmType 班级通知类型 cmClassId 班级编号 cmCreatorId 创建人ID cmRange
	 * 消息对象 cmTitle 标题
	 */
	public static class ClassMessage implements JSONBean{
		
		/**
		 * A separate type from the ClassMessage classes in the other notice results, though many
		 * field names match.
		 */
		public String cmId;

		public String cmType;

		public String cmClassId;

		public String cmCreatorId;

		public String cmRange;

		public String cmTitle;

		public String cmIsPic;

		public String cmCreateTime;

		public String cmStatus;
		
	}
	
	/**
	 * aId 发布者accountId aUsername 用户ID aNickname 昵称 ahImgSmall 头像 ahImgNormal 头像
	 * ahImgLarge 头像 aCreateTime 创建时间
	 * 
	 *
	 */
	public static class Replier implements JSONBean{
		
		public String aId;

		public String aUsername;

		public String aNickname;

		public String ahImgSmall;

		public String ahImgNormal;

		public String ahImgLarge;

		public String aCreateTime;
		
	}
	
	/**
	 * 
	 * cmcId 留言ID cmcMessageId 圈圈ID cmcParentId 父留言ID cmcRootId 回复的根留言ID
	 * cmcCreatorId 留言创建人地圈圈ID， cmcContent 留言内容 cmcStatus 状态0 编辑中，1已提交 -1 已删除
	 * cmcCreatorNickname 创建人昵称 cmcCreatorHeadImgSmall 头像 cmcCreatorHeadImgNormal
	 * 留言人圈圈头像 cmcCreatorHeadImgLarge 创建人头像 cmcCreatorUsername 创建人帐号
	 * cmcTargetAccountId 受众帐号ID cmcTargetNickname 受众昵称 cmcTargetHeadImgSmall
	 * 受众头像 cmcTargetHeadImgNormal 受众头像 cmcTargetHeadImgLarge 受众头像
	 * cmcTargetUsername 受众帐号 cmcCreateTime 创建时间
	 * 
	 * 
	 */
	
	public static class Comment implements JSONBean{
		
		public String cmcId;

		public String cmcMessageId;

		/**
		 * cmcParentId names the comment replied to; cmcRootId names the top comment of its thread.
		 */
		public String cmcParentId;

		public String cmcRootId;

		public String cmcCreatorId;

		public String cmcContent;

		/**
		 * cmcStatus is a string: "0" editing, "1" submitted, "-1" deleted.
		 */
		public String cmcStatus;

		public String cmcCreatorNickname;

		public String cmcCreatorHeadImgSmall;

		public String cmcCreatorHeadImgNormal;

		public String cmcCreatorHeadImgLarge;

		public String cmcCreatorUsername;

		public String cmcCreateTime;

		/**
		 * The cmcTarget fields describe the account the reply is addressed to, and the cmcCreator
		 * fields its author.
		 */
		public String cmcTargetAccountId;

		public String cmcTargetNickname;

		public String cmcTargetHeadImgSmall;

		public String cmcTargetHeadImgNormal;

		public String cmcTargetHeadImgLarge;

		public String cmcTargetUsername;
		
	}

}
