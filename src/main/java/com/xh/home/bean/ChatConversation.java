/*
 * Stores one conversation as a row of the afinal table tb_chat_conversation, identified by the
 * owner code, the conversation type and the target id. A conversation is created with those keys
 * and an unread count of zero. Its summary fields (last message id, sender, content, time and
 * title) stay null until initLastMessage copies them from a ChatMessage. The remaining accessors
 * read and write single columns without any checks.
 */
package com.xh.home.bean;

import android.text.TextUtils;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 当前用户作为消息接收者的未读消息列表
 * 
 * 
 */
@Table(name = "tb_chat_conversation")
public class ChatConversation {
	/**
	 * 本地id
	 */
	@Id(column = "id")
	private Integer id;

	/**
	 * 会话类型：private, group, system, discussion, chatroom, customer_service
	 */
	private String conversationType;

	/**
	 * 会话目标方id：私聊、群聊、讨论组、聊天室等的id
	 */
	private String targetId;

	/**
	 * 归属用户id
	 */
	private String belongUserUnioncode;

	/**
	 * 会话标题
	 */
	private String conversationTitle;

	/**
	 * 会话头像,一般为聊天对象的头像
	 */
	private String conversationImgHead;

	/**
	 * 最后一条消息id
	 */
	private String lastReceiveMsgId;

	/**
	 * 未读消息数量
	 */
	private int unreadMessageCount;

	/**
	 * 单条消息的内容，参考{@link ChatMessage}
	 */
	/**
	 * 会话最后一条消息的id
	 */
	private String lastMessageId;

	/**
	 * 消息发送者的昵称
	 */
	private String lastNickname;

	/**
	 * 消息发送者的id
	 */
	private String lastSenderId;

	/**
	 * 消息类型 XH:ImgMsg，XH:TxtMsg，XH:VcMsg
	 */
	private String lastObjectName;

	/**
	 * 消息文本内容
	 */
	private String lastContent;

	/**
	 * 消息发送者的大头像
	 */
	private String lastSenderImgLarge;

	/**
	 * 消息接收时间，格式：yyyy-MM-dd HH:mm:ss
	 */
	private String lastTime;

	/**
	 * 创建一条新的会话
	 * 
	 * @param belongUserUnioncode
	 *            归属用户的id
	 * @param conversationType
	 *            会话的类型：private, group, system, discussion, chatroom
	 * @param targetId
	 *            聊天目标的id
	 * @param conversationImgHead
	 *            消息会话的头像
	 */
	public ChatConversation(String belongUserUnioncode,
			String conversationType, String targetId, String conversationImgHead) {
		// Title and every last* field are left null here, so call initLastMessage before showing a
		// summary that reads them.
		super();
		this.belongUserUnioncode = belongUserUnioncode;
		this.targetId = targetId;
		this.conversationType = conversationType;
		// Starts the unread counter at zero; nothing in this class increments it, so callers keep
		// it current through setUnreadMessageCount.
		this.unreadMessageCount = 0;
		this.conversationImgHead = conversationImgHead;
	}

	/**
	 * Leaves every field at its Java default: null references and an unread count of 0.
	 */
	public ChatConversation() {
		super();
	}

	/**
	 * 更新会话的最后消息，或会话消息为空时，直接以当前消息对象设置会话内容
	 * 
	 * @param lastMessage
	 *            会话中最后一条消息记录，没有则为当前消息本身
	 */
	public void initLastMessage(ChatMessage lastMessage) {
		// Copies the summary of the given message into the conversation. Only a message with a
		// titleName changes the title, so a later message without a title keeps the earlier one.
		if (!TextUtils.isEmpty(lastMessage.getTitleName())) {
			// lastMessageId takes the message's local id from ChatMessage.getId, not its transport
			// msgId with the r_ or s_ prefix. A null lastMessage fails with NullPointerException
			// at getTitleName.
			this.lastMessageId = lastMessage.getId();
			this.lastObjectName = lastMessage.getObjectName();
			this.lastSenderId = lastMessage.getSenderId();
			this.lastNickname = lastMessage.getUserNickname();
			this.lastContent = lastMessage.getContent();
			this.lastSenderImgLarge = lastMessage.getUserImgLarge();
			// orderTime is the receive time for a message built from an incoming SDK message and
			// the send time for one composed locally, so lastTime follows whichever of the two
			// applies.
			this.lastTime = lastMessage.getOrderTime();
			this.conversationTitle = lastMessage.getTitleName();
		} else {
			// TextUtils.isEmpty treats null and "" alike, so either one leaves conversationTitle
			// as it was, which is null for a newly created conversation.
			this.lastMessageId = lastMessage.getId();
			this.lastObjectName = lastMessage.getObjectName();
			this.lastSenderId = lastMessage.getSenderId();
			this.lastNickname = lastMessage.getUserNickname();
			this.lastContent = lastMessage.getContent();
			this.lastSenderImgLarge = lastMessage.getUserImgLarge();
			this.lastTime = lastMessage.getOrderTime();
		}
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getConversationType() {
		return conversationType;
	}

	public void setConversationType(String conversationType) {
		this.conversationType = conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getBelongUserUnioncode() {
		return belongUserUnioncode;
	}

	public void setBelongUserUnioncode(String belongUserUnioncode) {
		this.belongUserUnioncode = belongUserUnioncode;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}

	public String getConversationImgHead() {
		return conversationImgHead;
	}

	public void setConversationImgHead(String conversationImgHead) {
		this.conversationImgHead = conversationImgHead;
	}

	/**
	 * lastReceiveMsgId is separate from lastMessageId: initLastMessage never touches it, so it
	 * changes only through its setter.
	 */
	public String getLastReceiveMsgId() {
		return lastReceiveMsgId;
	}

	public void setLastReceiveMsgId(String lastReceiveMsgId) {
		this.lastReceiveMsgId = lastReceiveMsgId;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	/**
	 * Stores the count as given; nothing here keeps it at zero or above.
	 */
	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public String getLastMessageId() {
		return lastMessageId;
	}

	public void setLastMessageId(String lastMessageId) {
		this.lastMessageId = lastMessageId;
	}

	public String getLastNickname() {
		return lastNickname;
	}

	public void setLastNickname(String lastNickname) {
		this.lastNickname = lastNickname;
	}

	public String getLastSenderId() {
		return lastSenderId;
	}

	public void setLastSenderId(String lastSenderId) {
		this.lastSenderId = lastSenderId;
	}

	public String getLastObjectName() {
		return lastObjectName;
	}

	public void setLastObjectName(String lastObjectName) {
		this.lastObjectName = lastObjectName;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public String getLastSenderImgLarge() {
		return lastSenderImgLarge;
	}

	public void setLastSenderImgLarge(String lastSenderImgLarge) {
		this.lastSenderImgLarge = lastSenderImgLarge;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

}
