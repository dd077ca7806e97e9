package com.xh.home.model;

import com.xh.common.json.JSONBean;

/**
 * Implements JSONBean directly rather than extending XhResult, so it has none of the XhResult
 * fields.
 */
public class NoticeAddMessageResult implements JSONBean{
	
	 public ClassMessage classMessage;
	
	 /**
	  * opType is a plain string alongside the message and its creator.
	  */
	 public String opType;
	
	 public Creator creator;
	 /**
	  * cmId		通知ID		cmType		通知类型：c 群聊		cmClassId		班级ID		cmCreatorId		创建人圈圈ID
cmRange		范围：m 班主任 t 老师  p 家长		cmTitle		通知主题		cmIsPic		消息是否包含图片，字符串类型 “true”，“false”		cmeContent		文本内容
cmCreateTime		创建时间		cmStatus		状态：0 编辑中，1已提交，-1删除
	  *
	  */
	 public static class ClassMessage implements JSONBean {
	        public String cmId;

	        public String cmType;

	        public String cmClassId;

	        public String cmCreatorId;

	        public String cmRange;

	        public String cmTitle;

	        public String cmIsPic;

	        public String cmeContent;

	        public String cmCreateTime;

	        public String cmStatus;

	    }
	 
	 /**aId		发布者accountId		aUsername		用户ID		aNickname		昵称		ahImgSmall		头像
	 ahImgNormal		头像		ahImgLarge		头像		aCreateTime		创建时间
	  *
	  */
	 public static class Creator implements JSONBean{
		 
		 /**
		  * The same creator fields also appear in NoticeUpsMessageResult.Creator, a separate type.
		  */
		 public String aId;

		 public String aUsername;
		
		 public String aNickname;
		
		 public String ahImgSmall;
		
		 public String ahImgNormal;
		
		 public String ahImgLarge;
		
		 public String aCreateTime;
		 
	 }

}
