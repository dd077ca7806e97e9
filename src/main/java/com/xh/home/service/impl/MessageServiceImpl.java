/*
 * Keeps a local database cache of class messages and their child rows (ups, replies, pictures and
 * reader babies) in step with server results, and reads it back for display. The dealWith methods
 * take a parsed server result, delete the cached child rows for the affected message ids, then
 * build and save new messages and children. The query methods and getMessageCondition read rows
 * back with filters and fixed sort orders, and initMessageInfo attaches the child lists to Message
 * objects. getUpsMaps merges stored ups with pending HideData actions, so the current user's up or
 * cancel shows before it is submitted. Reads and writes go through helpers inherited from
 * BaseServiceImpl.
 */
package com.xh.home.service.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.db.Condition;
import com.xh.common.util.StringUtil;
import com.xh.home.bean.HideData;
import com.xh.home.bean.Message;
import com.xh.home.bean.MessageBaby;
import com.xh.home.bean.MessagePicture;
import com.xh.home.bean.ReplyMessage;
import com.xh.home.bean.UpsMessage;
import com.xh.home.bean.User;
import com.xh.home.dao.IHideDataDao;
import com.xh.home.dao.IMessageDao;
import com.xh.home.dao.impl.HideDataDaoImpl;
import com.xh.home.dao.impl.MessageDaoImpl;
import com.xh.home.model.AddMessageResult;
import com.xh.home.model.GetMessageByIdResult;
import com.xh.home.model.MessageBabyResult;
import com.xh.home.model.MessageListResult;
import com.xh.home.model.MessageListUpDownResult;
import com.xh.home.model.MessagePicListResult;
import com.xh.home.model.ReplyMessageListResult;
import com.xh.home.model.ReplyMessageResult;
import com.xh.home.model.UpsMessageListResult;
import com.xh.home.model.UpsMessageResult;
import com.xh.home.service.IMessageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageServiceImpl extends BaseServiceImpl implements IMessageService {
	/**
	 * DAO for pending HideData actions; only getUpsMaps reads it.
	 */
	private IHideDataDao hideDataDao;
	/**
	 * Only dealWithAddMessageResult uses this; it hands the whole work to the DAO.
	 */
	private IMessageDao messageDao;
	/**
	 * Both DAOs are built from the same activity that is passed to the base class, so they work
	 * against the same context.
	 */
	public MessageServiceImpl(Activity activity) {
		super(activity);
		hideDataDao=new HideDataDaoImpl(activity);
		messageDao=new MessageDaoImpl(activity);
	}
	/**
	 * Fills the ups, root reply, picture and baby lists of each message in place. Messages whose
	 * submitStatus is "1" get empty lists here and are filled afterwards by three batched queries
	 * (one per child table) over all their ids. The results are routed back to each owner through
	 * messageMap. Any other message has its pictures built from tempPictures and no ups or
	 * replies. Babies are queried per message in both cases. A null or empty list does nothing.
	 */
	@Override
	public void initMessageInfo(List<Message> messageList) {
		List<String> msgIdList=new ArrayList<String>();
		Map<String, Message> messageMap=new HashMap<String,Message>();
		//message的upsList设置
		if(messageList!=null&&messageList.size()!=0){
			for(Message message:messageList){
				// Lists must be created before the batched loops below, which call add on
				// getUpsList(), getRootReplyList() and getPictureList() without a null check.
				if("1".equals(message.getSubmitStatus())){
					msgIdList.add(message.getId());
					messageMap.put(message.getId()	, message);
					message.setUpsList(new ArrayList<UpsMessage>());
					message.setRootReplyList(new ArrayList<ReplyMessage>());
					message.setPictureList(new ArrayList<MessagePicture>());
				}else{
					List<UpsMessage> upsList=new ArrayList<UpsMessage>();
					message.setUpsList(upsList);	
					List<ReplyMessage> rootReplyList=new ArrayList<ReplyMessage>();
					message.setRootReplyList(rootReplyList);
					
					List<MessagePicture> pictureList=new ArrayList<MessagePicture>();
					String tempPictures=message.getTempPictures();
					if(!TextUtils.isEmpty(tempPictures)){
						// tempPictures is a comma-separated list: "a.jpg,b.jpg" gives two
						// MessagePicture objects tied to this message id, in that order.
						String[] tempPictureArr=tempPictures.split(",");
						if(tempPictureArr!=null){
							for(String tempPicture:tempPictureArr){
								pictureList.add(new MessagePicture(tempPicture, message.getId()));
							}
						}
					}
					message.setPictureList(pictureList);
					
				}
				List<MessageBaby> babyList=new ArrayList<MessageBaby>();
				String readersId=message.getReadersId();
				if(!TextUtils.isEmpty(readersId)){
					// Limits babies to this message and to the bbId values listed in readersId.
					// The messageId clause and the OR group built from readersId are joined into
					// one where clause, and their parameters are added in the same order as their
					// placeholders.
					Condition babyIdCon=StringUtil.getOrCondition("bbId", message.getReadersId(), ",");
					Condition babyCon=new Condition();
					babyCon.addWheres("messageId=?");
					babyCon.addParams(message.getId());
					babyCon.addWheres(babyIdCon.getWhereSql());
					babyCon.addParams(babyIdCon.getParamList());
					babyList=findAllByWhere(MessageBaby.class, babyCon.getWhereSql(), babyCon.getParams());
				}
				message.setBabyList(babyList);
			}	
			if(msgIdList!=null){
				List<UpsMessage> upList=queryUpsMessageList(msgIdList);
				for(UpsMessage ups:upList){
					// Rows whose messageId is not in messageMap are skipped, so children of
					// messages that are not submitted are never attached here.
					Message message=messageMap.get(ups.getMessageId());
					if(message!=null){
						message.getUpsList().add(ups);
					}
				}
				List<ReplyMessage> rootReplyList=queryRootReplyMessageList(msgIdList);
				for(ReplyMessage rootReply:rootReplyList){
					Message message=messageMap.get(rootReply.getMessageId());
					if(message!=null){
						message.getRootReplyList().add(rootReply);
					}
				}
				List<MessagePicture> pictureList=queryMessagePictureList(msgIdList);
				for(MessagePicture picture:pictureList){
					Message message=messageMap.get(picture.getMessageId());
					if(message!=null){
						message.getPictureList().add(picture);
					}
				}
			}
		}
	}
	
	/**
	 * Single-message form of the list version. For submitStatus "1" it runs its own three queries
	 * for this one message instead of batching, and the results replace the lists directly. The
	 * resulting lists and their ordering are the same as in the batched form.
	 */
	@Override
	public void initMessageInfo(Message message) {
		
			// No null check: message must not be null.
			if("1".equals(message.getSubmitStatus())){
				List<UpsMessage> upsList=queryUpsMessageList(message.getId());
				message.setUpsList(upsList);	
				List<ReplyMessage> rootReplyList=queryRootReplyMessageList(message.getId());
				message.setRootReplyList(rootReplyList);	
				List<MessagePicture> pictureList=queryMessagePictureList(message.getId());
				message.setPictureList(pictureList);
			}else{
				List<UpsMessage> upsList=new ArrayList<UpsMessage>();
				message.setUpsList(upsList);	
				List<ReplyMessage> rootReplyList=new ArrayList<ReplyMessage>();
				message.setRootReplyList(rootReplyList);
				
				List<MessagePicture> pictureList=new ArrayList<MessagePicture>();
				String tempPictures=message.getTempPictures();
				if(!TextUtils.isEmpty(tempPictures)){
					String[] tempPictureArr=tempPictures.split(",");
					if(tempPictureArr!=null){
						for(String tempPicture:tempPictureArr){
							pictureList.add(new MessagePicture(tempPicture, message.getId()));
						}
					}
				}
				message.setPictureList(pictureList);
				
			}
			List<MessageBaby> babyList=new ArrayList<MessageBaby>();
			String readersId=message.getReadersId();
			if(!TextUtils.isEmpty(readersId)){
				Condition babyIdCon=StringUtil.getOrCondition("bbId", message.getReadersId(), ",");
				Condition babyCon=new Condition();
				babyCon.addWheres("messageId=?");
				babyCon.addParams(message.getId());
				babyCon.addWheres(babyIdCon.getWhereSql());
				babyCon.addParams(babyIdCon.getParamList());
				babyList=findAllByWhere(MessageBaby.class, babyCon.getWhereSql(), babyCon.getParams());
			}
			message.setBabyList(babyList);
		
	}

	/**
	 * Builds the shared filter used both to query and to clear cached messages. Clauses are added
	 * only for non-empty inputs, so all null arguments give a Condition with no clauses. type may
	 * hold several comma-separated values, which are matched with OR.
	 */
	public Condition getMessageCondition(String type,List<String> studentIdList, String startTime,
			String endTime) {
		Condition condition = new Condition();
		if (!TextUtils.isEmpty(type)) {

			Condition typeCon = StringUtil.getOrCondition("type",type, ",");
			condition.addWheres(typeCon.getWhereSql());
			condition.addParams(typeCon.getParamList());
		}
	
		// readersId is stored wrapped in commas (",7,9,"), so each student id is matched as a
		// whole token. For ["7","9"] this adds "(readersId like ? or readersId like ?)" with
		// params "%,7,%" and "%,9,%". The wrapping keeps "7" from matching ",17,". A single id
		// gets no parentheses.
		if (studentIdList != null && studentIdList.size() > 0) {
			StringBuffer stuCon = new StringBuffer("");
			if (studentIdList.size() > 1) {
				stuCon.append("(");
			}
			int i = 0;
			for (String id : studentIdList) {
				if (i > 0) {
					stuCon.append(" or ");
				}
				stuCon.append("readersId like ?");
				i++;
			}
			if (studentIdList.size() > 1) {
				stuCon.append(")");
			}
			condition.addWheres(stuCon.toString());
			// Parameters are added in the same order as the placeholders built in the loop above.
			for (String studentId : studentIdList) {
				condition.addParams("%," + studentId + ",%");
			}

		}

		// startTime is inclusive and endTime exclusive, so adjacent ranges do not overlap.
		if (!TextUtils.isEmpty(startTime)) {
			condition.addWheres(" createTime>=? ");
			condition.addParams(startTime);
		}
		if (!TextUtils.isEmpty(endTime)) {
			condition.addWheres(" createTime<? ");
			condition.addParams(endTime);
		}
		return condition;
	}

	@Override
	public Message dealWithAddMessageResult(AddMessageResult addMessageResult,
			Message oldMessage) {
		return messageDao.dealWithAddMessageResult(addMessageResult, oldMessage);
	}


	/**
	 * Stores one page of messages from the server and returns them in server order. When dealType
	 * is "1", the cached messages matching the same filter with submitStatus "1" are deleted
	 * first. This lets messages removed on the server drop out of the cache, while rows with any
	 * other submitStatus are kept. The children of every returned id are then deleted and rebuilt
	 * from the result. A null returnResult saves nothing and returns an empty list.
	 */
	@Override
	public List<Message> dealWithMessageListResult(MessageListResult result,
			String dealType,String type,List<String> studentIdList, String startTime, String endTime) {
		List<Message> messageList=new ArrayList<Message>();
		// Any dealType other than "1" skips the filter-based delete. Existing messages are then
		// kept and the returned ones are saved alongside them.
		if ("1".equals(dealType)) {
			Condition condition=	getMessageCondition(type, studentIdList, startTime, endTime);
			condition.addWheres("submitStatus=?");
			condition.addParams("1");
			String where=condition.getWhereSql();
			String[] args=condition.getParams();
			if(!TextUtils.isEmpty(where)){
				deleteAllByWhere(Message.class, where, args);
			}	
		}
		MessageListResult.ReturnResult[] returnResults=result.returnResult;
		if(returnResults!=null){
			List<UpsMessage> upsList=new ArrayList<UpsMessage>();
			List<ReplyMessage> replyList=new ArrayList<ReplyMessage>();
			List<MessagePicture> picturesList=new ArrayList<MessagePicture>();
			List<MessageBaby> babyList=new ArrayList<MessageBaby>();
			List<String> messageIdList=new ArrayList<String>();
			for (MessageListResult.ReturnResult returnResult : returnResults) {
				messageIdList.add(returnResult.cmId);
			}
			// Old children must be removed before saving, or ups, replies, pictures and babies of
			// a refreshed message would be duplicated.
			if(messageIdList.size()>0){
				Condition msgIdCon=StringUtil.getOrCondition("messageId", messageIdList);
				deleteAllByWhere(UpsMessage.class, msgIdCon.getWhereSql(), msgIdCon.getParams());
				deleteAllByWhere(ReplyMessage.class, msgIdCon.getWhereSql(), msgIdCon.getParams());
				deleteAllByWhere(MessagePicture.class, msgIdCon.getWhereSql(), msgIdCon.getParams());
				deleteAllByWhere(MessageBaby.class, msgIdCon.getWhereSql(), msgIdCon.getParams());
			}
			for (MessageListResult.ReturnResult returnResult : returnResults) {
				// Message must be built before its children, because the picture and baby
				// constructors read its id, classesId and type.
				Message message=new Message(returnResult);
				if(returnResult.upsList!=null){
					for (UpsMessageResult.ReturnResult upsItem:returnResult.upsList) {
						UpsMessage ups=new UpsMessage(upsItem);
						upsList.add(ups);
					}
				}
				if(returnResult.replyList!=null){
					for(ReplyMessageResult.ReturnResult replyItem:returnResult.replyList){
						ReplyMessage reply=new ReplyMessage(replyItem);
						replyList.add(reply);
					}
				}
				if(returnResult.picList!=null){
					for(MessagePicListResult.ReturnResult pictureItem:returnResult.picList){
						MessagePicture picture=new MessagePicture(message.getClassesId(),message.getType(), pictureItem);
						picturesList.add(picture);
					}
				}
				if(returnResult.readerList!=null){
					// Rebuilds readersId in the comma-wrapped form that getMessageCondition
					// matches: stuIds 7 and 9 give ",7" then ",7,9" and finally ",7,9,". An empty
					// readerList leaves "" with no trailing comma. A null readerList leaves
					// readersId as built by the Message constructor.
					StringBuffer buf=new StringBuffer("");
					for(MessageBabyResult.ReturnResult babyItem:returnResult.readerList){
						MessageBaby baby=new MessageBaby(message.getId(),message.getClassesId(),message.getType(), babyItem);
						babyList.add(baby);
						buf.append(","+babyItem.stuId);
					}
					if(!TextUtils.isEmpty(buf.toString())){
						buf.append(",");
					}
					message.setReadersId(buf.toString());
				}
				messageList.add(message);
			}
			// Everything is collected first and saved table by table, with messages before their
			// children.
			saveList(messageList);
			saveList(upsList);
			saveList(replyList);
			saveList(picturesList);
			saveList(babyList);
		}
		return messageList;
	}

	/**
	 * Same rebuild as dealWithMessageListResult, for paging up or down. No messages are deleted
	 * beforehand, only the children of the returned ids. When sortorder is "asc" the server array
	 * is walked backwards, so [A,B,C] is stored and returned as C,B,A. Any other value keeps
	 * server order.
	 */
	@Override
	public List<Message> dealWithMessageListUpDownResult(
			MessageListUpDownResult result,String sortorder) {
		MessageListUpDownResult.ReturnResult[] returnResults=result.returnResult;
		List<MessageListUpDownResult.ReturnResult> returnResultList=new ArrayList<MessageListUpDownResult.ReturnResult>();
		List<Message> messageList=new ArrayList<Message>();
		if(returnResults!=null){
			List<UpsMessage> upsList=new ArrayList<UpsMessage>();
			List<ReplyMessage> replyList=new ArrayList<ReplyMessage>();
			List<MessagePicture> picturesList=new ArrayList<MessagePicture>();
			List<MessageBaby> babyList=new ArrayList<MessageBaby>();
			List<String> messageIdList=new ArrayList<String>();
			if("asc".equals(sortorder)){
				for(int i=returnResults.length-1;i>=0;i--){
					messageIdList.add(returnResults[i].cmId);
					returnResultList.add(returnResults[i]);
				}
			}else{
				for (MessageListUpDownResult.ReturnResult returnResult : returnResults) {
					messageIdList.add(returnResult.cmId);
					returnResultList.add(returnResult);
				}
			}
			if(messageIdList.size()>0){
				Condition msgIdCon=StringUtil.getOrCondition("messageId", messageIdList);
				deleteAllByWhere(UpsMessage.class, msgIdCon.getWhereSql(), msgIdCon.getParams());
				deleteAllByWhere(ReplyMessage.class, msgIdCon.getWhereSql(), msgIdCon.getParams());
				deleteAllByWhere(MessagePicture.class, msgIdCon.getWhereSql(), msgIdCon.getParams());
				deleteAllByWhere(MessageBaby.class, msgIdCon.getWhereSql(), msgIdCon.getParams());
			}
			for (MessageListUpDownResult.ReturnResult returnResult : returnResultList) {
				Message message=new Message(returnResult);
				if(returnResult.upsList!=null){
					for (UpsMessageResult.ReturnResult upsItem:returnResult.upsList) {
						UpsMessage ups=new UpsMessage(upsItem);
						upsList.add(ups);
					}
				}
				if(returnResult.replyList!=null){
					for(ReplyMessageResult.ReturnResult replyItem:returnResult.replyList){
						ReplyMessage reply=new ReplyMessage(replyItem);
						replyList.add(reply);
					}
				}
				if(returnResult.picList!=null){
					for(MessagePicListResult.ReturnResult pictureItem:returnResult.picList){
						MessagePicture picture=new MessagePicture(message.getClassesId(),message.getType(), pictureItem);
						picturesList.add(picture);
					}
				}
				if(returnResult.readerList!=null){
					StringBuffer buf=new StringBuffer("");
					for(MessageBabyResult.ReturnResult babyItem:returnResult.readerList){
						MessageBaby baby=new MessageBaby(message.getId(),message.getClassesId(),message.getType(), babyItem);
						babyList.add(baby);
						buf.append(","+babyItem.stuId);
					}
					if(!TextUtils.isEmpty(buf.toString())){
						buf.append(",");
					}
					message.setReadersId(buf.toString());
				}
				messageList.add(message);
			}
			saveList(messageList);
			saveList(upsList);
			saveList(replyList);
			saveList(picturesList);
			saveList(babyList);
		}
		return messageList;
	}

	/**
	 * Replaces one cached message with the server copy. The message row is deleted by messageId
	 * and then saved, and its ups, replies and pictures are cleared by the new message's id and
	 * rebuilt. MessageBaby rows are not touched here. All replies for the message are deleted,
	 * whatever their submitStatus.
	 */
	@Override
	public Message dealWithMessageResult(GetMessageByIdResult.ReturnResult returnResult,
			String messageId) {
		deleteById(Message.class, messageId);
		Message message=new Message(returnResult);
		save(message);
		deleteAllByWhere(UpsMessage.class, " messageId=? ",new String[]{message.getId()});
		if(returnResult.upsList!=null){
			for (UpsMessageResult.ReturnResult upsItem:returnResult.upsList) {
				UpsMessage ups=new UpsMessage(upsItem);
				save(ups);
			}
		}
		
		deleteAllByWhere(ReplyMessage.class, " messageId=? ",new String[]{message.getId()});
		if(returnResult.replyList!=null){
			for(ReplyMessageResult.ReturnResult replyItem:returnResult.replyList){
				ReplyMessage reply=new ReplyMessage(replyItem);
				save(reply);
			}
		}
		
		deleteAllByWhere(MessagePicture.class, " messageId=? ",new String[]{message.getId()});
		if(returnResult.picList!=null){
			for(MessagePicListResult.ReturnResult pictureItem:returnResult.picList){
				MessagePicture picture=new MessagePicture(message.getClassesId(),message.getType(), pictureItem);
				save(picture);
			}
		}
		
		return message;
	}
	/**
	 * Replaces the cached pictures of one message and returns the new list in server order. When
	 * the result is non-empty, the Message with messageId must already be cached, because its
	 * classesId and type are read for every picture.
	 */
	@Override
	public List<MessagePicture> dealWithMessagePicListResult(
			MessagePicListResult result,String messageId) {
		deleteAllByWhere(MessagePicture.class, " messageId=? ",new String[]{messageId});
		List<MessagePicture> pictureList=new ArrayList<MessagePicture>();
		MessagePicListResult.ReturnResult[] returnResults=result.returnResult;
		Message message=findById(messageId, Message.class);
		if(returnResults!=null){
			for (MessagePicListResult.ReturnResult returnResult : returnResults) {
				MessagePicture picture=new MessagePicture(message.getClassesId(),message.getType(), returnResult);
				save(picture);
				pictureList.add(picture);
			}
		}
		return pictureList;
	}
	/**
	 * Replaces all cached ups for the message with the server list. A null result array leaves the
	 * message with no ups and returns an empty list.
	 */
	@Override
	public List<UpsMessage> dealWithUpsMessageListResult(UpsMessageListResult result, String messageId) {
		deleteAllByWhere(UpsMessage.class, " messageId=? ",new String[]{messageId});
		List<UpsMessage> upsList=new ArrayList<UpsMessage>();
		UpsMessageResult.ReturnResult[] returnResults=result.returnResult;
		if(returnResults!=null){
			for (UpsMessageResult.ReturnResult returnResult : returnResults) {
				UpsMessage ups=new UpsMessage(returnResult);
				save(ups);
				upsList.add(ups);
			}
		}
		return upsList;
	}
	/**
	 * Only replies whose submitStatus is "1" are deleted. Rows with any other submitStatus survive
	 * the refresh alongside the server list.
	 */
	@Override
	public List<ReplyMessage> dealWithReplyMessageListResult(ReplyMessageListResult result, String messageId) {
		deleteAllByWhere(ReplyMessage.class, " messageId=? and submitStatus=? ",new String[]{messageId,"1"});
		List<ReplyMessage> replyList=new ArrayList<ReplyMessage>();
		ReplyMessageResult.ReturnResult[] returnResults=result.returnResult;
		if(returnResults!=null){
			for (ReplyMessageResult.ReturnResult returnResult : returnResults) {
				ReplyMessage reply=new ReplyMessage(returnResult);
				save(reply);
				replyList.add(reply);
			}
		}
		return replyList;
	}
	
	/**
	 * Same filter as the delete in dealWithMessageListResult, newest first by createTime.
	 */
	@Override
	public List<Message> queryMessageList(String type,List<String> studentIdList, String startTime,
			String endTime) {
		Condition condition=	getMessageCondition(type, studentIdList, startTime, endTime);
		return findAllByWhere(Message.class,condition.getWhereSql(),condition.getParams(),
				" createTime desc ");
	}

	/**
	 * Pictures come back in mporder order. The list form below applies the same order across all
	 * the given messages.
	 */
	@Override
	public List<MessagePicture> queryMessagePictureList(String messageId) {
		return findAllByWhere(MessagePicture.class, " messageId=? ",	new String[]{messageId}, " mporder asc ");
	}
	

	@Override
	public List<MessagePicture> queryMessagePictureList(List<String> messageIdList) {
		Condition msgCondition=StringUtil.getOrCondition("messageId", messageIdList);
		return findAllByWhere(MessagePicture.class, msgCondition.getWhereSql(), msgCondition.getParams(), " mporder asc ");
	}

	/**
	 * Babies are ordered by id ascending. Ups and the unfiltered reply list come back newest id
	 * first.
	 */
	@Override
	public List<MessageBaby> queryMessageBabyList(String messageId) {
		return findAllByWhere(MessageBaby.class," messageId=? ", new String[]{messageId}," id asc ");
	}

	@Override
	public List<MessageBaby> queryMessageBabyList(List<String> messageIdList) {
		Condition msgCondition=StringUtil.getOrCondition("messageId", messageIdList);
		return findAllByWhere(MessageBaby.class,msgCondition.getWhereSql(), msgCondition.getParams()," id asc ");
	}

	@Override
	public List<UpsMessage> queryUpsMessageList(String messageId) {
		return findAllByWhere(UpsMessage.class, " messageId=? ", new String[]{messageId}, " id desc ");
	}
	
	@Override
	public List<UpsMessage> queryUpsMessageList(List<String> messageIdList) {
		Condition msgCondition=StringUtil.getOrCondition("messageId", messageIdList);
		return findAllByWhere(UpsMessage.class, msgCondition.getWhereSql(), msgCondition.getParams(), " id desc ");
	}

	@Override
	public List<ReplyMessage> queryReplyMessageList(String messageId) {
		return findAllByWhere(ReplyMessage.class, " messageId=? ", new String[]{messageId}, " id desc ");
	}

	/**
	 * Wraps the id in a one-element list so the single and batched forms share one query.
	 */
	@Override
	public List<ReplyMessage> queryRootReplyMessageList(String messageId) {
		List<String> messageIdList=new ArrayList<String>();
		messageIdList.add(messageId);
		return queryRootReplyMessageList(messageIdList);
	}
	
	/**
	 * The OR group over messageIds is added first, then rootId=?, and the parameter list follows
	 * that same order. Results are ordered by id descending.
	 */
	@Override
	public List<ReplyMessage> queryRootReplyMessageList(
			List<String> messageIdList) {
		Condition msgCondition=StringUtil.getOrCondition("messageId", messageIdList);
		Condition condition=new Condition();
		condition.addWheres(msgCondition.getWhereSql());
		condition.addParams(msgCondition.getParamList());
		condition.addWheres("rootId=?");
		condition.addParams("");
		return findAllByWhere(ReplyMessage.class, condition.getWhereSql(), condition.getParams(), " id desc ");
	}

	/**
	 * Both the by-type and by-root queries order replies by id ascending, unlike the id-descending
	 * lists above.
	 */
	@Override
	public List<ReplyMessage> queryReplyMessageListByType(String messageId,
			String replyType) {
		return findAllByWhere(ReplyMessage.class, " messageId=? and replyType=? ", new String[]{messageId,replyType}," id asc ");
	}

	@Override
	public List<ReplyMessage> queryReplyMessageListByRootId(String messageId,String rootId) {
		return findAllByWhere(ReplyMessage.class, " messageId=? and rootId=? ", new String[]{messageId,rootId}," id asc ");
	}

	/**
	 * Returns the ups for a message keyed by userId, so a later row from the same user overwrites
	 * an earlier one. The current user's entry is then adjusted by pending HideData actions. user
	 * must not be null.
	 */
	@Override
	public Map<String, UpsMessage> getUpsMaps(User user, String messageId) {
		List<UpsMessage> upsList=queryUpsMessageList(messageId);
		Map<String, UpsMessage> idMap=new HashMap<String, UpsMessage>();
		for (UpsMessage ups:upsList) {
			idMap.put(ups.getUserId(), ups);
		}
		boolean isUserUps=false;
		if(idMap.containsKey(user.getId())){
			isUserUps=true;
		}
		// Counts of this user's unsubmitted "ups" and "cancle_ups" actions for this message decide the
		// displayed state. When the counts are equal, the cached state stands.
		List<HideData> unsubmitUps= hideDataDao.findAllByWhere(HideData.class, " entryType=? and operateType=? and entryId=? and isParentSubmit=? and submitStatus=? ", new String[]{"message", "ups", messageId, "1", "0"});
		List<HideData> unsubmitCancleUps= hideDataDao.findAllByWhere(HideData.class, " entryType=? and operateType=? and entryId=? and isParentSubmit=? and submitStatus=? ", new String[]{"message", "cancle_ups", messageId, "1", "0"});
		if(isUserUps){
			// More pending cancels than pending ups means the user's last action was a cancel not
			// yet sent. The stored up is hidden: for 1 up and 2 cancels, the entry is removed.
			if(unsubmitUps.size()<unsubmitCancleUps.size()){
				idMap.remove(user.getId());
			}
		}else{
			if(unsubmitUps.size()>unsubmitCancleUps.size()){
				UpsMessage ups=new UpsMessage(user, StringUtil.getUnicodeCheck(activity), messageId,unsubmitUps.get(unsubmitUps.size()-1).getCreateTime());
				idMap.put(ups.getUserId(),ups);
			}
		}
		return idMap;
	}
}
