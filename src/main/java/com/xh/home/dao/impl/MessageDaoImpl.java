/*
 * Reconciles locally stored drafts of posts and replies with the server's answer, and lists the
 * drafts still waiting to be sent. dealWithAddMessageResult deletes the draft's temporary picture
 * files and stored rows, then builds the post and its ups, replies, pictures and readers from the
 * returned object and saves them. dealWithReplyMessageResult does the same for a single reply. The
 * two query methods return rows whose submitStatus is "0", oldest first.
 */
package com.xh.home.dao.impl;

import android.content.Context;
import android.text.TextUtils;

import com.xh.home.bean.Message;
import com.xh.home.bean.MessageBaby;
import com.xh.home.bean.MessagePicture;
import com.xh.home.bean.ReplyMessage;
import com.xh.home.bean.UpsMessage;
import com.xh.home.dao.IMessageDao;
import com.xh.home.model.AddMessageResult;
import com.xh.home.model.MessageBabyResult;
import com.xh.home.model.MessagePicListResult;
import com.xh.home.model.ReplyMessageResult;
import com.xh.home.model.UpsMessageResult;
import com.xh.home.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageDaoImpl extends BaseDaoImpl implements IMessageDao{

	public MessageDaoImpl(Context context) {
		super(context);
	}

	//处理发送朋友圈的返回对象
	@Override
	public Message dealWithAddMessageResult(AddMessageResult result, Message tempMessage) {
		//删除临时文件
		String tempPictures = tempMessage.getTempPictures();
		// tempPictures holds comma-separated file paths, and each file is deleted before the draft
		// row that names it is removed; a null or empty value skips this step.
		if(!TextUtils.isEmpty(tempPictures)){
			String[] split = tempPictures.split(",");
			if(null!=split){
				for (String filePath : split) {
					File file = new File(filePath);
					FileUtil.deleteFile(file);
				}
			}
		}
		// The draft's reader ids are kept here and put on the new message, so they survive when
		// the server sends no readerList; the block below replaces them otherwise.
		String readersId = tempMessage.getReadersId();
		
		//返回对象
		AddMessageResult.ReturnResult returnResult = result.returnResult;
		Message message = new Message(returnResult);
		
		//将临时数据删除
		deleteById(Message.class, tempMessage.getId());
		// Child rows stored under both the draft id and the server id are removed first, so the
		// saveList calls below replace any rows already kept under either id instead of adding to
		// them.
		deleteAllByWhere(UpsMessage.class, " messageId=? or messageId=? ", new String[]{tempMessage.getId(),message.getId()});
		deleteAllByWhere(ReplyMessage.class, " messageId=? or messageId=? ", new String[]{tempMessage.getId(),message.getId()});
		deleteAllByWhere(MessagePicture.class, " messageId=? or messageId=? ", new String[]{tempMessage.getId(),message.getId()});
		deleteAllByWhere(MessageBaby.class, " messageId=? or messageId=? ", new String[]{tempMessage.getId(),message.getId()});
		
		//拼接子数据列表
		message.setReadersId(readersId);
		List<UpsMessage> upsList = new ArrayList<UpsMessage>();
		List<ReplyMessage> replyList = new ArrayList<ReplyMessage>();
		List<MessagePicture> picturesList = new ArrayList<MessagePicture>();
		List<MessageBaby> babyList = new ArrayList<MessageBaby>();
		if(null!=returnResult.upsList){
			for (final UpsMessageResult.ReturnResult upsBody : returnResult.upsList) {
				UpsMessage ups = new UpsMessage(upsBody);
				upsList.add(ups);
			}
		}
		if(null!=returnResult.replyList){
			for (final ReplyMessageResult.ReturnResult replyBody : returnResult.replyList) {
				ReplyMessage reply = new ReplyMessage(replyBody);
				replyList.add(reply);
			}
		}
		if(null!=returnResult.picList){
			for (final MessagePicListResult.ReturnResult picturesBody : returnResult.picList) {
				// Pictures and readers take classesId and type from the new message, so that
				// message must be built before these loops run.
				MessagePicture pictures = new MessagePicture(message.getClassesId(), message.getType(), picturesBody);
				picturesList.add(pictures);
			}
		}
		if(null!=returnResult.readerList){
			StringBuffer stringBuffer = new StringBuffer("");
			for (final MessageBabyResult.ReturnResult babyBody : returnResult.readerList) {
				MessageBaby baby = new MessageBaby(message.getId(), message.getClassesId(), message.getType(), babyBody);
				babyList.add(baby);
				stringBuffer.append(","+babyBody.stuId);
			}
			// With stuIds 3 and 7 the buffer holds ",3,7" and becomes ",3,7,", so every id sits
			// between two commas; an empty readerList leaves "" and clears the kept readersId.
			if(!TextUtils.isEmpty(stringBuffer.toString())){
				stringBuffer.append(",");
			}
			message.setReadersId(stringBuffer.toString());
		}
		
		//最终入库操作
		save(message);
		saveList(upsList);
		saveList(replyList);
		saveList(picturesList);
		saveList(babyList);
		// The returned object is the one just saved, with the merged readersId.
		return message;
	}

	//处理发送评论的返回对象
	@Override
	public ReplyMessage dealWithReplyMessageResult(ReplyMessageResult result, ReplyMessage tempReplyMessage) {
		//删除临时数据
		deleteById(ReplyMessage.class, tempReplyMessage.getId());
		
		//拼接对象
		ReplyMessage replyMessage = new ReplyMessage(result.returnResult);
		
		//入库保存
		save(replyMessage);
		return replyMessage;
	}

	@Override
	public List<Message> queryUnsubmitMessageList() {
		// Rows that upgrade steps 4 and 5 mark "1" stay out of this list, and step 6 turns "2"
		// back into "0" so those rows are listed again.
		return findAllByWhere(Message.class, " submitStatus=? ", new String[]{"0"}," createTime asc ");
	}

	@Override
	public List<ReplyMessage> queryUnsubmitReplyMessageList() {
		// Same "0" filter and oldest-first order as for posts, applied to replies.
		return findAllByWhere(ReplyMessage.class, " submitStatus=? ", new String[]{"0"}," createTime asc ");
	}

}
