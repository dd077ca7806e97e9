package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

public class MessageListUpDownResult extends XhResult{

	/**
	 * Same as ReturnResult[] returnResult: an array of messages, each with the same fields as
	 * MessageListResult.ReturnResult.
	 */
	public ReturnResult returnResult[];

	/**
	 * cmId 通知ID cmType 通知类型：c 群聊 cmClassId 班级ID cmCreatorId 创建人圈圈ID cmRange
	 * 范围：m 班主任 t 老师 p 家长 cmTitle 通知主题 cmIsPic 消息是否包含图片，字符串类型 “true”，“false”
	 * cmeContent 文本内容 cmCreateTime 创建时间 schoolName 学校名称 cmStatus 状态：0
	 * 编辑中，1已提交，-1删除 className 班级名称 aId 发布者accountId aUsername 用户ID aNickname
	 * 昵称 ahImgSmall 头像 ahImgNormal 头像 ahImgLarge 头像 aCreateTime 创建时间 upsList 赞列表，
	 * number 赞总数 list 赞accountId 列表，跟赞人accountId 列表二选一 readerList 已阅列表， 跟已阅列表
	 * number 已阅总数，受益人圈圈ID 列表，二选一 replyList 回复列表，见AccountCircle picList 图片列表，见
	 * MessagePic
	 * 
	 *
	 */
	public static class ReturnResult implements JSONBean {
		public String cmId;

		public String cmType;

		public String cmClassId;

		public String cmCreatorId;

		public String cmRange;

		public String cmTitle;

		public String cmIsPic;

		public String cmeContent;

		public String cmCreateTime;

		public String schoolName;

		public String cmStatus;

		public String className;

		public String aId;

		public String aUsername;

		public String aNickname;

		public String ahImgSmall;

		public String ahImgNormal;

		public String ahImgLarge;

		public String aCreateTime;

		/**
		 * These arrays reuse other result classes' ReturnResult types, so editing those types
		 * changes this payload too.
		 */
		public UpsMessageResult.ReturnResult[] upsList;

		public MessageBabyResult.ReturnResult[] readerList;

		public ReplyMessageResult.ReturnResult[] replyList;

		public MessagePicListResult.ReturnResult[] picList;
	}

}
