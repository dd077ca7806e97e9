/*
 * Holds one chat message as a row of the afinal table tb_chat_message, built along one of two
 * paths. An incoming io.rong.imlib Message goes through the Context constructor, which sets the
 * ids, conversation type, times and flags. The initMessageContent overload that matches the
 * payload class then adds content, media addresses, sender profile and title. A message the user
 * composes goes through the User constructor as read and unsubmitted with local file paths, and
 * updateChatMessage stores the server's id and URLs once sending succeeds. Times are kept as
 * formatted strings and flags as "0"/"1" strings.
 */
package com.xh.home.bean;

import android.content.Context;

import com.xh.common.util.StringUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.message.XhFriendInvationMessage;
import com.xh.home.message.XhImageMessage;
import com.xh.home.message.XhTextMessage;
import com.xh.home.message.XhVoiceMessage;
import com.xh.home.model.SendMessageResult;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.io.Serializable;
import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 聊天消息
 * 
 * 
 */
@Table(name = "tb_chat_message")
public class ChatMessage implements Serializable {

	/**
	 * 本地消息id
	 */
	@Id(column = "id")
	private String id;

	/**
	 * 通信消息id，建议规则为：收消息加前缀r_,发消息加前缀：s_
	 */
	private String msgId;

	/**
	 * 所属会话类型：private, group, system, discussion, chatroom
	 */
	private String conversationType;

	/**
	 * 会话目标方id：私聊、群聊、讨论组、聊天室等的id
	 */
	private String targetId;

	/**
	 * 消息的类型,消息文本内容，音频地址，图片地址,participant_add 单独处理<br>
	 * 目前是 XH:VcMsg,XH:ImgMsg ，XH:TxtMsg
	 */
	private String objectName;

	/**
	 * 当前用户id
	 */
	private String belongUserUnioncode;

	// **********************以下是消息发送者相关信息****************************

	/**
	 * 发送者的id
	 */
	private String senderId;

	/**
	 * 发送者的昵称
	 */
	private String userNickname;

	/**
	 * 发送者的大图像
	 */
	private String userImgLarge;

	/**
	 * 发送者的中图像
	 */
	private String userImgNormal;

	/**
	 * 发送者的小图像
	 */
	private String userImgSmall;

	/**
	 * 如果是集团消息，则群标题
	 */
	private String titleName;

	// **************************消息发送相关信息************************

	/**
	 * 接收时间，格式：yyyy-MM-dd HH:mm:ss
	 */
	private String receiveTime;

	/**
	 * 发送时间，格式：yyyy-MM-dd HH:mm:ss
	 */
	private String sentTime;

	/**
	 * 排序时间，格式：yyyy-MM-dd HH:mm:ss
	 */
	private String orderTime;

	/**
	 * 是否已读：默认为否(0)，已读(1)
	 */
	private String isRead;

	/**
	 * 自己发送的消息是否已提交到服务器(默认为0，提交后为1)
	 */
	private String isSubmit;

	/**
	 * 附加数据
	 */
	private String extra;

	// ******************** 消息的文本及语音内容**************************

	/**
	 * 消息的文本内容
	 */
	private String content;

	/**
	 * 语音在本地的存储路径
	 */
	private String voiceLocalUrl;

	/**
	 * 语音在远端的服务器地址
	 */
	private String voiceRemoteUrl;

	/**
	 * 语音的长度
	 */
	private String duration;

	/**
	 * 消息图片的大图地址
	 */
	private String imageUriLarge;

	/**
	 * 消息图片的缩略图
	 */
	private String imageUriSmall;

	/**
	 * Only the friend-invitation initMessageContent and setOperation assign it; every other path
	 * leaves it null.
	 */
	private String operation;// 消息操作

	public ChatMessage() {
		super();
	}

	/**
	 * 根据dao中的message创建本地ChatMessage
	 * 
	 * @param message
	 *            rongyunMessage
	 * @param belongUserUnionid
	 *            当前用户id
	 */
	public ChatMessage(Context context, Message message,
			String belongUserUnionid) {
		// Only envelope fields are set here; content, media, sender nickname, avatars and
		// titleName stay null until the matching initMessageContent overload runs.
		super();

		// The local primary key comes from StringUtil.getUnicodeCheck and is independent of the
		// SDK message id. That id goes into msgId with an r_ prefix, so SDK id 42 gives "r_42".
		this.id = StringUtil.getUnicodeCheck(context);
		this.msgId = "r_" + message.getMessageId();// 通信消息id

		// Matches the SDK type by name against six known types, so a GROUP conversation yields
		// "group". A type that matches none of them leaves conversationType null.
		String type = message.getConversationType().getName();
		if (type.equals(ConversationType.PRIVATE.getName()))
			this.conversationType = "private";
		else if (type.equals(ConversationType.GROUP.getName()))
			this.conversationType = "group";
		else if (type.equals(ConversationType.SYSTEM.getName()))
			this.conversationType = "system";
		else if (type.equals(ConversationType.DISCUSSION.getName()))
			this.conversationType = "discussion";
		else if (type.equals(ConversationType.CHATROOM.getName()))
			this.conversationType = "chatroom";
		else if (type.equals(ConversationType.CUSTOMER_SERVICE.getName()))
			this.conversationType = "customer_service";

		// 消息类型
		this.objectName = message.getObjectName();// MessageTag对象的value
		this.belongUserUnioncode = belongUserUnionid;
		this.senderId = message.getSenderUserId();
		this.targetId = message.getTargetId();// 消息接收方的id

		// Both SDK timestamps become yyyy-MM-dd HH:mm:ss strings, a fixed-width format that sorts
		// chronologically when compared as text.
		this.receiveTime = XhDateUtil.formatTime(
				"yyyy-MM-dd HH:mm:ss", message.getReceivedTime());
		this.sentTime = XhDateUtil
				.formatTime("yyyy-MM-dd HH:mm:ss",
						message.getSentTime());
		// Incoming messages are ordered by when they arrived on this device, not by when the
		// sender sent them.
		this.orderTime = receiveTime;

		this.isRead = "0";// 默认未读
		this.isSubmit = "1";// 消息此时已经提交到服务器
	}

	/**
	 * Builds a message the current user is sending. messageUnioncode becomes the local id, and
	 * msgId stays null until updateChatMessage. A null sender fails with NullPointerException at
	 * sender.getId().
	 */
	public ChatMessage(User sender, String belongUserUnionId,
			String messageUnioncode, String conversationType, String targetId,
			String titleName, String objectName, String content, String extra,
			String filePath, String duration) {
		super();
		// A single Date feeds both the receive and the send time, so the two strings are identical
		// and orderTime equals both.
		Date sendTime = new Date();
		this.id = messageUnioncode;
		this.conversationType = conversationType;
		this.objectName = objectName;// MessageTag对象的value
		this.belongUserUnioncode = belongUserUnionId;
		this.senderId = sender.getId();
		this.targetId = targetId;// 消息接收方的id
		this.titleName = titleName;// 集团标题

		this.receiveTime = XhDateUtil.formatTime(
				"yyyy-MM-dd HH:mm:ss", sendTime);
		this.sentTime = XhDateUtil.formatTime(
				"yyyy-MM-dd HH:mm:ss", sendTime);
		this.orderTime = sentTime;

		this.isRead = "1";// 默认已读
		this.isSubmit = "0";// 未提交到服务器
		this.extra = extra;

		this.userNickname = sender.getNickName();
		this.userImgLarge = sender.getImageLargePath();
		this.userImgNormal = sender.getImageNormalPath();
		this.userImgSmall = sender.getImageSmallPath();

		this.content = content;
		// The remote voice address stays empty until the server returns one through
		// updateChatMessage.
		this.voiceRemoteUrl = "";
		// filePath and duration are used only for the voice and image types; for XH:TxtMsg or any
		// other objectName both arguments are ignored. For an image, the same local path fills
		// both the large and the small URI.
		if ("XH:VcMsg".equals(objectName)) {
			this.voiceLocalUrl = filePath;// 语音录制文件的地址
			this.duration = duration;
		}
		if ("XH:ImgMsg".equals(objectName)) {
			this.imageUriLarge = filePath;// 图片文件的地址
			this.imageUriSmall = filePath;// 图片文件的地址
		}
	}

	/**
	 * 用于待发送消息发送成功后更新信息
	 * 
	 * @param result
	 */
	public void updateChatMessage(SendMessageResult.ReturnResult result) {
		// For example, imId "9" gives msgId "s_9", and isSubmit becomes "1". The image fields and
		// the remote voice address are overwritten with whatever the result holds, which replaces
		// local image paths, while voiceLocalUrl and duration are kept.
		this.msgId = "s_" + result.imId;
		this.isSubmit = "1";
		this.voiceRemoteUrl = result.imVoiceUrl;// 音频消息服务器地址
		this.imageUriLarge = result.imImageUri;// 图片消息大图服务器地址
		this.imageUriSmall = result.imImageSmallUri;// 图片消息小图服务器地址
	}

	/**
	 * 文本消息内容
	 * 
	 * @param message
	 */
	public void initMessageContent(XhTextMessage message) {
		// Text payload: copies content, extra, the sender profile and titleName, and leaves the
		// media fields as they were.
		this.content = message.getContent();
		this.extra = message.getExtra();

		this.userNickname = message.getUserNickname();
		this.userImgLarge = message.getUserImgLarge();
		this.userImgNormal = message.getUserImgNormal();
		this.userImgSmall = message.getUserImgSmall();

		// A non-empty titleName set here is what lets ChatConversation.initLastMessage replace the
		// conversation title; an empty one leaves that title unchanged.
		this.titleName = message.getTitlename();
	}

	/**
	 * 图片消息主体
	 * 
	 * @param message
	 */
	public void initMessageContent(XhImageMessage message) {
		// 精简的图片文件
		this.imageUriLarge = message.getImageUriLarge();
		// Image payload: content is not copied, so it stays null for an incoming image; only the
		// two image URIs, extra, the sender profile and the title are set.
		this.imageUriSmall = message.getImageUriSmall();
		this.extra = message.getExtra();

		this.userNickname = message.getUserNickname();
		this.userImgLarge = message.getUserImgLarge();
		this.userImgNormal = message.getUserImgNormal();
		this.userImgSmall = message.getUserImgSmall();

		this.titleName = message.getTitlename();
	}

	/**
	 * 语音消息主体
	 * 
	 * @param message
	 */
	public void initMessageContent(XhVoiceMessage message) {
		// Voice payload: takes both the local and the remote address from the message, together
		// with the duration.
		this.content = message.getContent();
		this.voiceLocalUrl = message.getLocalUrl();
		this.voiceRemoteUrl = message.getVoiceUrl();
		this.duration = message.getDuration();
		this.extra = message.getExtra();

		this.userNickname = message.getUserNickname();
		this.userImgLarge = message.getUserImgLarge();
		this.userImgNormal = message.getUserImgNormal();
		this.userImgSmall = message.getUserImgSmall();

		this.titleName = message.getTitlename();
	}

	/**
	 * 好友邀请消息主体
	 * 
	 * @param message
	 */
	public void initMessageContent(XhFriendInvationMessage message) {
		// The only overload that sets operation; like the others, it also refreshes the sender
		// profile and titleName.
		this.content = message.getContent();// 备注名
		this.operation = message.getOperation();// 消息操作
		this.extra = message.getExtra();

		this.userNickname = message.getUserNickname();
		this.userImgLarge = message.getUserImgLarge();
		this.userImgNormal = message.getUserImgNormal();
		this.userImgSmall = message.getUserImgSmall();

		this.titleName = message.getTitlename();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getConversationType() {
		return conversationType;
	}

	public void setConversationType(String conversationType) {
		this.conversationType = conversationType;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getBelongUserUnioncode() {
		return belongUserUnioncode;
	}

	public void setBelongUserUnioncode(String belongUserUnioncode) {
		this.belongUserUnioncode = belongUserUnioncode;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserImgLarge() {
		return userImgLarge;
	}

	public void setUserImgLarge(String userImgLarge) {
		this.userImgLarge = userImgLarge;
	}

	public String getUserImgNormal() {
		return userImgNormal;
	}

	public void setUserImgNormal(String userImgNormal) {
		this.userImgNormal = userImgNormal;
	}

	public String getUserImgSmall() {
		return userImgSmall;
	}

	public void setUserImgSmall(String userImgSmall) {
		this.userImgSmall = userImgSmall;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getSentTime() {
		return sentTime;
	}

	public void setSentTime(String sentTime) {
		this.sentTime = sentTime;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * The constructors set "0" or "1", but setIsRead stores any string without checking it.
	 */
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsSubmit() {
		return isSubmit;
	}

	public void setIsSubmit(String isSubmit) {
		this.isSubmit = isSubmit;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVoiceLocalUrl() {
		return voiceLocalUrl;
	}

	public void setVoiceLocalUrl(String voiceLocalUrl) {
		this.voiceLocalUrl = voiceLocalUrl;
	}

	public String getVoiceRemoteUrl() {
		return voiceRemoteUrl;
	}

	public void setVoiceRemoteUrl(String voiceRemoteUrl) {
		this.voiceRemoteUrl = voiceRemoteUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getImageUriLarge() {
		return imageUriLarge;
	}

	public void setImageUriLarge(String imageUriLarge) {
		this.imageUriLarge = imageUriLarge;
	}

	public String getImageUriSmall() {
		return imageUriSmall;
	}

	public void setImageUriSmall(String imageUriSmall) {
		this.imageUriSmall = imageUriSmall;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
