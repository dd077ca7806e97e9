package com.xh.home.dao;

import com.xh.home.bean.Message;
import com.xh.home.bean.ReplyMessage;
import com.xh.home.model.AddMessageResult;
import com.xh.home.model.ReplyMessageResult;

import java.util.List;

/**
 * The dealWith methods take a result model and the local bean, and return a bean of the same type
 * as the one passed in.
 */
public interface IMessageDao extends IBaseDao {

    /**
     * 处理添加消息的返回信息
     *
     * @param result
     * @param message
     * @return Message
     */
    public Message dealWithAddMessageResult(AddMessageResult result, Message message);

    /**
     * 处理回复留言后的处理结果
     *
     * @param result
     * @param replyMessage
     * @return ReplyMessage
     */
    public ReplyMessage dealWithReplyMessageResult(ReplyMessageResult result, ReplyMessage replyMessage);

    /**
     * 查询尚未提交的留言列表
     */
    public List<Message> queryUnsubmitMessageList();

    /**
     * 查询尚未提交的回复留言列表
     */
    public List<ReplyMessage> queryUnsubmitReplyMessageList();

}
