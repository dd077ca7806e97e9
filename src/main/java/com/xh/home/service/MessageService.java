/*
 * Runs a bound Android service that uploads locally saved class messages, replies, like/unlike
 * actions and chat messages, and tells the screens about the results. A timer reloads three
 * pending lists from the DAOs, but only when all three are empty. submit() then sends one item at
 * a time, in the order messages, replies, hide data. Every callback removes its item from its list
 * and calls submit() again, so the batch runs one request after another until it is empty. Clients
 * register reply Messengers through mHandler and get ADD_MESSAGE or REPLY_MESSAGE results on them;
 * chat results go out as broadcasts.
 */
package com.xh.home.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.Connectivities;
import com.xh.home.bean.ChatMessage;
import com.xh.home.bean.HideData;
import com.xh.home.bean.Message;
import com.xh.home.bean.ReplyMessage;
import com.xh.home.bean.UpsMessage;
import com.xh.home.constant.MessageServiceConstant;
import com.xh.home.dao.IChatMsgDao;
import com.xh.home.dao.IHideDataDao;
import com.xh.home.dao.IMessageDao;
import com.xh.home.dao.impl.ChatMsgDaoImpl;
import com.xh.home.dao.impl.HideDataDaoImpl;
import com.xh.home.dao.impl.MessageDaoImpl;
import com.xh.home.http.AddMessageTask;
import com.xh.home.http.CancleUpsMessageTask;
import com.xh.home.http.ReplyMessageTask;
import com.xh.home.http.SendMessageTask;
import com.xh.home.http.UpsMessageTask;
import com.xh.home.model.AddMessageResult;
import com.xh.home.model.CancleUpsMessageResult;
import com.xh.home.model.ReplyMessageResult;
import com.xh.home.model.SendMessageResult;
import com.xh.home.model.UpsMessageResult;
import com.xh.home.util.RongyunUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The timer that onCreate starts keeps running while the service lives, and only onDestroy stops
 * it.
 */
public class MessageService extends Service {
    /**
     * Holds the application context, which is given to the preference service and the DAOs and
     * used for the connectivity check and for broadcasts.
     */
    private Context context; 
    private SharedPreferenceService preferenceService;//配置数据库服务类
    private Timer mTimer;//定时器
    private IMessageDao messageDao;//DAO类
    private IHideDataDao hideDataDao;//DAO类
    private IChatMsgDao chatMsgDao;//DAO类
    /**
     * Counts the timer ticks that find every list empty, and wraps back to 0 when it reaches 100.
     */
    private int time=0;
    /**
     * The three client Messengers stay null until a client registers. Each send is skipped while
     * its Messenger is null, and a new registration of the same type replaces the old one.
     */
    private Messenger messageListMessenger;//班级列表service
    private Messenger messageInfoMessenger;//班级详情service
    private Messenger loveMessageMessenger;//成长记录列表service
    
    @Override
    public IBinder onBind(Intent intent) {
        // Every binding client gets a Messenger backed by mHandler, so its registration messages
        // arrive in MessageServiceHandler.
        return mMessenger.getBinder();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * service.
     */
    private Handler mHandler =new MessageServiceHandler();
    private Messenger mMessenger = new Messenger(mHandler);

    /**
     * Stores msg.replyTo in the slot that matches msg.what. Any other what value is ignored, and
     * no reply is sent.
     */
    public class MessageServiceHandler extends Handler {
        @Override
        //接受信息函数
        public void handleMessage(android.os.Message msg) {
            if(msg.what==MessageServiceConstant.ClientType.MESSAGE_LIST){
                messageListMessenger = msg.replyTo;
            }else if(msg.what==MessageServiceConstant.ClientType.MESSAGE_INFO){
                messageInfoMessenger = msg.replyTo;
            }else if(msg.what==MessageServiceConstant.ClientType.LOVE_MESSAGE){
                loveMessageMessenger = msg.replyTo;
            }
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        preferenceService = new SharedPreferenceService(context);
        messageDao = new MessageDaoImpl(context);
        hideDataDao = new HideDataDaoImpl(context);
        chatMsgDao = new ChatMsgDaoImpl(context);
        // Must come after the DAOs and preferenceService are set, because the first tick runs
        // right away with a delay of 0.
        confirmTask();
    }
    
    /**
     * Each list holds the current batch: a tick fills it from the DAOs and callbacks empty it one
     * item at a time. While any list still has items, the next ticks do nothing.
     */
    private  List<Message> messageList=new ArrayList<Message>();
    private  List<ReplyMessage> replyList=new ArrayList<ReplyMessage>();
    private  List<HideData> hideList=new ArrayList<HideData>();
    //定时检查是否有需要提交和同步模块
    public void confirmTask(){
        TimerTask ttTask = new TimerTask() {
            @Override
            public void run() { 
                 // Reloading only when all three lists are empty means a batch still being sent is
                 // never replaced halfway through.
                 if(messageList.size()==0&&replyList.size()==0&&hideList.size()==0){
                 
                     time++;
                     if(time==100){
                         time=0;
                     }
                     
                     //重新连接融云
                     String token = preferenceService.getStringMessage("xh_homeschool_home", "rc_token", "");
                     RongyunUtil.connect(token);
                     
                     // These queries replace the lists with fresh DAO results. The hide-data query
                     // is given "1" as its argument.
                     messageList=messageDao.queryUnsubmitMessageList();
                     replyList=messageDao.queryUnsubmitReplyMessageList();
                     hideList=hideDataDao.queryUnsubmitHideDataList("1");
                       
                     submit();
                }
            }
        };
        //每5秒执行一次
        mTimer = new Timer();
        // Runs first at once and then every 5000 ms after the end of the last run, on the Timer's
        // own background thread.
        mTimer.schedule(ttTask, 0L, 5000L); 
    }
    
    //提交附加信息
    public void submit(){
        // Sends only the head of the first non-empty list. Its callback removes it and calls
        // submit() again. For example, with 2 messages and 1 reply the order is message 0, message
        // 1, reply 0. After that all lists are empty and the next tick reloads them.
        if(Connectivities.isConnected(context)){
            if(messageList.size()>0){
                Message unsubmitMessage = messageList.get(0);
                submitAddMessage(unsubmitMessage);
            }else if(replyList.size()>0){
                ReplyMessage unsubmitReply = replyList.get(0);
                submitReplyMessage(unsubmitReply);
            }else if(hideList.size()>0){
                HideData hide =hideList.get(0);
                    // Only these three entryType/operateType pairs start a request.
                    if("message".equals(hide.getEntryType())&&"ups".equals(hide.getOperateType())){
                        submitUps(hide);
                     }else if("message".equals(hide.getEntryType())&&"cancle_ups".equals(hide.getOperateType())){
                         submitCancleUps(hide);
                    }else if("chat_message".equals(hide.getEntryType())&&"submit".equals(hide.getOperateType())){
                     submitChatmessages(hide);
                    }
                }
            }else{
                // Offline: the batch is dropped, so the next tick queries the unsubmitted rows again.
                messageList.clear();
                replyList.clear();
                hideList.clear();
            }
        }
    
    //提交新增的班级通知或成长记录
    public void submitAddMessage( final Message unsubmitMessage){
        // Keeps the local id so that, after the server result is stored, the old and new ids can
        // be matched and reported together.
        final String preMessageId = unsubmitMessage.getId();
        AddMessageTask addTask = new AddMessageTask(null, null, unsubmitMessage);
        addTask.setCallback(new BaseTask.CallBack<AddMessageResult>() {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess(AddMessageResult addMessageResult) {
                // The DAO stores the server result and returns the stored message. Its id is the
                // one reported to clients as the new id.
                Message message = messageDao.dealWithAddMessageResult(addMessageResult,unsubmitMessage);
                //处理完成后更新hideData的数据
                List<HideData> hideList = messageDao.findAllByWhere(HideData.class, "entryType=? and entryId=? and isParentSubmit=? ", new String[]{"message",preMessageId,"0"});
                if(hideList!=null&&hideList.size()>0){
                    for(HideData hideData:hideList){
                        messageDao.update(HideData.class, "entryId=?,isParentSubmit=?"," id=? ", new String[]{message.getId(),"1",hideData.getId()+""});
                    }
                }
                
                //刷新列表
                try {
                    if(messageListMessenger!=null){//班级列表
                        android.os.Message msg = new android.os.Message();
                        msg.what = MessageServiceConstant.HttpType.ADD_MESSAGE;
                        msg.arg1=MessageServiceConstant.HttpResult.SUCCESS;
                        // Uses the format "localId,newId"; for example, local "a1" and server
                        // "1001" give "a1,1001". All three clients get the same payload.
                        msg.obj=preMessageId+","+message.getId();
                        messageListMessenger.send(msg);
                    }
                    
                    if(messageInfoMessenger!=null){//班级详情
                        android.os.Message msg = new android.os.Message();
                        msg.what = MessageServiceConstant.HttpType.ADD_MESSAGE;
                        msg.arg1=MessageServiceConstant.HttpResult.SUCCESS;
                        msg.obj=preMessageId+","+message.getId();
                        messageInfoMessenger.send(msg);
                    }
                    
                    if(loveMessageMessenger!=null){//成长记录
                        android.os.Message msg = new android.os.Message();
                        msg.what = MessageServiceConstant.HttpType.ADD_MESSAGE;
                        msg.arg1=MessageServiceConstant.HttpResult.SUCCESS;
                        msg.obj=preMessageId+","+message.getId();
                        loveMessageMessenger.send(msg);
                    }
                    
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
                // Removing the item before calling submit() again is what moves the chain on;
                // without it the same message would be sent again.
                messageList.remove(unsubmitMessage);
                submit();
            }

            @Override
            public void onFail(XhResult addMessageResult) {
                //如果期间已经被删除
                if(90==addMessageResult.errorCode){
                    messageDao.deleteById(Message.class, preMessageId);
                }else{//否则删除本地消息
                    dealAddMessageFail(unsubmitMessage);
                }
                
                messageList.remove(unsubmitMessage);
                submit();
            }

            @Override
            public void onNetworkTimeout() {
                // Sets submitStatus back to "0" on the local row and drops the message from the
                // current batch.
                messageDao.update(Message.class, " submitStatus=? "," id=? ", new String[]{"0",preMessageId});
                messageList.remove(unsubmitMessage);
                submit();
            }
        });
        addTask.executeRequest();
    }
    
    //提交消息失败的处理
    public void dealAddMessageFail(Message unsubmitMessage){
        String preMessageId = unsubmitMessage.getId();
        messageDao.deleteById(Message.class, unsubmitMessage.getId());
        //刷新消息列表
        try {
            if(messageListMessenger!=null){//班级列表
                android.os.Message msg = new android.os.Message();
                msg.what = MessageServiceConstant.HttpType.ADD_MESSAGE;
                msg.arg1=MessageServiceConstant.HttpResult.FAIL;
                msg.obj = preMessageId;
                messageListMessenger.send(msg);
            }
            
            if(messageInfoMessenger!=null){//班级消息详情
                android.os.Message msg = new android.os.Message();
                msg.what = MessageServiceConstant.HttpType.ADD_MESSAGE;
                msg.arg1=MessageServiceConstant.HttpResult.FAIL;
                msg.obj = preMessageId;
                messageInfoMessenger.send(msg);
            }
            
            if(loveMessageMessenger!=null){//成长记录
                android.os.Message msg = new android.os.Message();
                msg.what = MessageServiceConstant.HttpType.ADD_MESSAGE;
                msg.arg1=MessageServiceConstant.HttpResult.FAIL;
                msg.obj = preMessageId;
                loveMessageMessenger.send(msg);
                
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    //提交评论
    public void submitReplyMessage( final ReplyMessage unsubmitReply){
        // Follows the same local-id, server-result and HideData re-pointing flow as
        // submitAddMessage, with entryType "reply_message".
        final String preReplyId = unsubmitReply.getId();
        ReplyMessageTask replyTask = new ReplyMessageTask(null, null, unsubmitReply);
        replyTask.setCallback(new BaseTask.CallBack<ReplyMessageResult>() {
            @Override
            public void onStart() {
                
            }

            @Override
            public void onSuccess(ReplyMessageResult replyMessageResult) {
                ReplyMessage reply = messageDao.dealWithReplyMessageResult(replyMessageResult,unsubmitReply);
                //处理完成后更新hideData的数据
                List<HideData> hideList = messageDao.findAllByWhere(HideData.class, "entryType=? and entryId=? and isParentSubmit=? ", new String[]{"reply_message",preReplyId,"0"});
                if(hideList!=null&&hideList.size()>0){
                    for(HideData hideData:hideList){
                        messageDao.update(HideData.class, "entryId=?,isParentSubmit=?"," id=? ", new String[]{reply.getId(),"1",hideData.getId()+""});
                    }
                }
                
                //刷新消息列表
                try {
                    if(messageListMessenger!=null){//班级消息列表
                        android.os.Message msg = new android.os.Message();
                        msg.what = MessageServiceConstant.HttpType.REPLY_MESSAGE;
                        // Uses the format "localReplyId,newReplyId,messageId". arg1 is not set, so
                        // it keeps the Message default of 0. Only the list and detail clients are
                        // notified.
                        msg.obj=preReplyId+","+reply.getId()+","+reply.getMessageId();
                        messageListMessenger.send(msg);
                    }
                    
                    if(messageInfoMessenger!=null){//班级消息详情
                        android.os.Message msg = new android.os.Message();
                        msg.what = MessageServiceConstant.HttpType.REPLY_MESSAGE;
                        msg.obj=preReplyId+","+reply.getId()+","+reply.getMessageId();
                        messageInfoMessenger.send(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
                replyList.remove(unsubmitReply);
                submit();
            }

            @Override
            public void onFail(XhResult xhResult) {
              //如果期间已经被删除
                if(90==xhResult.errorCode){
                    // With error code 90 the local reply is deleted silently; every other code
                    // deletes it through dealReplyMessageFail and notifies clients.
                    messageDao.deleteById(ReplyMessage.class, preReplyId);
                }else{//否则删除本地评论
                    dealReplyMessageFail(unsubmitReply);
                }
                replyList.remove(unsubmitReply);
                submit();
            }

            @Override
            public void onNetworkTimeout() {
                // Sets submitStatus back to "0" and drops the reply from the batch.
                messageDao.update(ReplyMessage.class, " submitStatus=? "," id=? ", new String[]{"0",preReplyId});
                replyList.remove(unsubmitReply);
                submit();
            }
        });
        replyTask.executeRequest();
    }
    
    //提交评论失败后处理
    public void dealReplyMessageFail( ReplyMessage unsubmitReply){
        String preReplyId = unsubmitReply.getId();
        messageDao.deleteById(ReplyMessage.class, unsubmitReply.getId());
        //刷新消息列表
        try {
            if(messageListMessenger!=null){//班级列表
                android.os.Message msg = new android.os.Message();
                msg.what = MessageServiceConstant.HttpType.REPLY_MESSAGE;
                msg.arg1=MessageServiceConstant.HttpResult.FAIL;
                msg.obj = preReplyId+","+unsubmitReply.getMessageId();
                messageListMessenger.send(msg);
            }
            
            if(messageInfoMessenger!=null){//班级详情
                android.os.Message msg = new android.os.Message();
                msg.what = MessageServiceConstant.HttpType.REPLY_MESSAGE;
                msg.arg1=MessageServiceConstant.HttpResult.FAIL;
                msg.obj = preReplyId+","+unsubmitReply.getMessageId();
                messageInfoMessenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    //提交点赞
    public void submitUps(final HideData unsubmitUps){
        // Sends the like using the row's creator id and entry id.
        UpsMessageTask upsTask = new UpsMessageTask(null, null,unsubmitUps.getCreatorId(), unsubmitUps.getEntryId());
        upsTask.setCallback(new BaseTask.CallBack<UpsMessageResult>() {
            @Override
            public void onStart() {
                
            }
            @Override
            public void onSuccess(UpsMessageResult xhResult) {
                 hideDataDao.deleteById(HideData.class, unsubmitUps.getId());
                 // Saves an UpsMessage for the returned cmuId only if none is stored yet, so
                 // repeated successes do not create duplicate rows.
                 UpsMessage ups = hideDataDao.findById(xhResult.returnResult.cmuId, UpsMessage.class);
                 if (ups == null) {
                     UpsMessage newUps = new UpsMessage(xhResult.returnResult);
                     hideDataDao.save(newUps);
                 }
                 hideList.remove(unsubmitUps);
                 submit();
            }

            @Override
            public void onFail(XhResult xhResult) {
                //点过赞的情况
                if(xhResult.errorCode==1){
                    hideDataDao.deleteById(HideData.class, unsubmitUps.getId());
                }else{
                    hideDataDao.update(HideData.class, " submitStatus=? "," id=? ", new String[]{"0",unsubmitUps.getId()+""});
                }
                hideList.remove(unsubmitUps);
                submit();
            }

            @Override
            public void onNetworkTimeout() {
                hideDataDao.update(HideData.class, " submitStatus=? "," id=? ", new String[]{"0",unsubmitUps.getId()+""});
                hideList.remove(unsubmitUps);
                submit();
            }
        });
        upsTask.executeRequest();
    }
    
    //提交取消点赞
    public void submitCancleUps(final HideData unsubmitCancleUps){
        CancleUpsMessageTask cancleUpsTask = new CancleUpsMessageTask(null, null, unsubmitCancleUps.getCreatorId(), unsubmitCancleUps.getEntryId());
        cancleUpsTask.setCallback(new BaseTask.CallBack<CancleUpsMessageResult>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(CancleUpsMessageResult xhResult) {
                hideDataDao.deleteById(HideData.class, unsubmitCancleUps.getId());
                // On success, deletes both the pending row and the stored UpsMessage with the
                // returned cmuId.
                hideDataDao.deleteById(UpsMessage.class, xhResult.returnResult.cmuId);
                hideList.remove(unsubmitCancleUps);
                submit();
            }

            @Override
            public void onFail(XhResult xhResult) {
                if(xhResult.errorCode==1){
                    hideDataDao.deleteById(HideData.class, unsubmitCancleUps.getId());
                    // With error code 1 the response has no cmuId to use, so every UpsMessage
                    // whose messageId equals the row's entryId is deleted.
                    hideDataDao.deleteAllByWhere(UpsMessage.class, " messageId=? ", new String[]{unsubmitCancleUps.getEntryId()});
                }else{
                    hideDataDao.update(HideData.class, " submitStatus=? "," id=? ", new String[]{"0",unsubmitCancleUps.getId()+""});
                }
                hideList.remove(unsubmitCancleUps);
                submit();
            }

            @Override
            public void onNetworkTimeout() {
                hideDataDao.update(HideData.class, " submitStatus=? "," id=? ", new String[]{"0",unsubmitCancleUps.getId()+""});
                hideList.remove(unsubmitCancleUps);
                submit();
            }
        });
        cancleUpsTask.executeRequest();
    }
    
    //提交新增聊天信息
    public void submitChatmessages(final HideData chatMsgHidedata){
        // If no ChatMessage exists for entryId, no request is sent and the row is dropped.
        final ChatMessage chatMessage = chatMsgDao.findById(chatMsgHidedata.getEntryId(), ChatMessage.class);
        // The request is sent only when a ChatMessage exists for the row's entryId.
        if(chatMessage!=null){
            SendMessageTask task = new SendMessageTask(null,null,chatMessage);
            task.setCallback(new BaseTask.CallBack<SendMessageResult>() {
                @Override
                public void onStart() {}
                @Override
                public void onSuccess(SendMessageResult xhResult) {
                    hideDataDao.deleteById(HideData.class, chatMsgHidedata.getId());
                    // Applies the server result to the chat message before it is saved, then tells
                    // listeners the chat_message_id.
                    chatMessage.updateChatMessage(xhResult.returnResult);
                    chatMsgDao.update(chatMessage);
                    hideList.remove(chatMsgHidedata);
                    
                    //更新数据后，刷新UI组件
                    Intent submittedIntent= new Intent();
                    submittedIntent.setAction("chat_message_submited");
                    submittedIntent.putExtra("chat_message_id", chatMessage.getId());
                    MessageService.this.context.sendBroadcast(submittedIntent);
                    
                    submit();
                }
                @Override
                public void onFail(XhResult xhResult) {
                    // Only code 90 deletes the pending row. For any failure code the local chat
                    // message is deleted, and two broadcasts with the conversation type and target
                    // id refresh the list and the open conversation.
                    if(90==xhResult.errorCode){
                        hideDataDao.deleteById(HideData.class, chatMsgHidedata.getId());
                    }
                    //删除本地消息
                    chatMsgDao.deleteChatMessage(chatMsgHidedata.getCreatorUnioncode(), chatMessage);
                    hideList.remove(chatMsgHidedata);
                    
                    Intent intent = new Intent();
                    intent.setAction("refresh_conversation_list");
                    intent.putExtra("conversation_type_name", chatMessage.getConversationType());
                    intent.putExtra("conversation_target_id", chatMessage.getTargetId());
                    context.sendBroadcast(intent);
                    //刷新会话
                    Intent conversationIntent = new Intent();
                    conversationIntent.setAction("refresh_conversation");
                    conversationIntent.putExtra("conversation_type_name", chatMessage.getConversationType());
                    conversationIntent.putExtra("conversation_target_id", chatMessage.getTargetId());
                    context.sendBroadcast(conversationIntent);
                    
                    submit();
                }
                @Override
                public void onNetworkTimeout() {
                    // On timeout the message is only dropped from the batch; its HideData row and
                    // the chat message are left unchanged.
                    hideList.remove(chatMsgHidedata);
                    submit();
                }
            });
            task.executeRequest();
        }else{
            // When there is no matching chat message, the pending row is deleted so it is not
            // loaded again.
            hideDataDao.deleteById(HideData.class, chatMsgHidedata.getId());
            hideList.remove(chatMsgHidedata);
            submit();
        }
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    
    @Override
    public void onDestroy() {
        // Stops future ticks. A tick already running finishes, and requests already in flight
        // still run their callbacks.
        mTimer.cancel();
        super.onDestroy();
    }
}
