package com.xh.home.service;

import com.xh.home.bean.Message;
import com.xh.home.bean.MessageBaby;
import com.xh.home.bean.MessagePicture;
import com.xh.home.bean.ReplyMessage;
import com.xh.home.bean.UpsMessage;
import com.xh.home.bean.User;
import com.xh.home.model.AddMessageResult;
import com.xh.home.model.GetMessageByIdResult;
import com.xh.home.model.MessageListResult;
import com.xh.home.model.MessageListUpDownResult;
import com.xh.home.model.MessagePicListResult;
import com.xh.home.model.ReplyMessageListResult;
import com.xh.home.model.UpsMessageListResult;

import java.util.List;
import java.util.Map;

/**
 * Turns server results for class messages into entities and reads messages back with their
 * replies, pictures, babies and ups. Most save methods take the messageId the data belongs to.
 */
public interface IMessageService extends IBaseService {

	/**
	 * 处理消息列表结果
	 * @param result
	 * @param type 
	 */
	List<Message> dealWithMessageListResult(MessageListResult result, String dealType, String type, List<String> studentIdList, String startTime, String endTime);
	
	/**
	 * 向前或向后更新消息列表信息
	 * @param result
	 */
	List<Message> dealWithMessageListUpDownResult(MessageListUpDownResult result, String sortorder);
	
	// -------------------- message -------------------------
	
	/** 向数据库保存Message数据*/
	Message dealWithMessageResult(GetMessageByIdResult.ReturnResult result, String messageId);

	/** 向数据库保存Message数据*/
	Message dealWithAddMessageResult(AddMessageResult result, Message message);

	// -------------------- reply -------------------------
	
	/** 向数据库保存ReplyMessage数据*/
	List<ReplyMessage> dealWithReplyMessageListResult(ReplyMessageListResult result, String messageId);
	
	// -------------------- picture -------------------------
	
	/** 向数据库保存MessagePicture数据*/
	List<MessagePicture> dealWithMessagePicListResult(MessagePicListResult result, String messageId);

	// -------------------- ups -------------------------
	
	/** 向数据库保存UpsMessage数据*/
	List<UpsMessage> dealWithUpsMessageListResult(UpsMessageListResult result, String messageId);
	
	// -------------------- 查询 -------------------------
	/**
	 * 查询消息列表的必要信息
	 * @param list
	 */
	void initMessageInfo(List<Message> list);

	/**
	 * 查询单条消息的必要信息
	 * @param item
	 */
	void initMessageInfo(Message item);

	/**
	 * 查询必要的 -> 回复列表
	 * @param messageId
	 * @return
	 */
	List<ReplyMessage> queryReplyMessageList(String messageId);

    /**
     * Replies of one message, narrowed to those under the given rootId.
     */
    List<ReplyMessage> queryReplyMessageListByRootId(String messageId, String rootId);
	
	/**
	 * The single-id readers here have list overloads below that take many message ids in one call.
	 */
	List<MessagePicture> queryMessagePictureList(String messageId);
	
	List<MessageBaby> queryMessageBabyList(String messageId);
	
	List<UpsMessage> queryUpsMessageList(String messageId);
	
	/**
	 * studentIdList is a list, so one call can span several students. startTime and endTime are
	 * plain strings.
	 */
	List<Message> queryMessageList(String type, List<String> studentIdList, 
			String startTime, String endTime);

	
	
	/**
	 * 查询根评论列表
	 * @param messageId
	 * @return
	 */
	List<ReplyMessage> queryRootReplyMessageList(String messageId);

	/**
	 * Returns the ups of one message in a map with string keys, for the given user.
	 */
	Map<String, UpsMessage> getUpsMaps(User user, String messageId);

	/**
	 * List overload of the root-comment query, for many message ids at once.
	 */
	List<ReplyMessage> queryRootReplyMessageList(List<String> listMessageId);

	List<UpsMessage> queryUpsMessageList(List<String> listMessageId);

	List<MessageBaby> queryMessageBabyList(List<String> listMessageId);

	List<MessagePicture> queryMessagePictureList(List<String> listMessageId);

	/**
	 * Replies of one message, narrowed to the given replyType.
	 */
	List<ReplyMessage> queryReplyMessageListByType(String messageId, String replyType);
}
