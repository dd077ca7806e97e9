/*
 * Parses a login result and a baby list from JSON and stores them through StudentServiceImpl, then
 * reads the user and students back. Next it builds a chat SDK Message the way one arrives, wraps
 * it in a ChatMessage for owner u7, fills its content and stores it through ChatMsgServiceImpl.
 * The ChatMessage must be filled by initMessageContent before it is added, because the stored
 * conversation and message are checked for the text and nickname that call copies in.
 */
package com.xh.home.service.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.xh.common.json.JSONUtils;
import com.xh.home.bean.ChatConversation;
import com.xh.home.bean.ChatMessage;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.message.XhTextMessage;
import com.xh.home.model.ParentLoginResult;
import com.xh.home.model.QueryBabyListResult;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local store as the app uses it: login and baby list in, a received chat message in. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void storesLoginBabiesAndReceivedChat() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ParentLoginResult login = JSONUtils.parseJSONToObject(ParentLoginResult.class,
                "{result:1,returnResult:{aId:'7',aNickname:'Mum',aToken:'t7',aUnionCode:'u7'}}");
        QueryBabyListResult babies = JSONUtils.parseJSONToObject(QueryBabyListResult.class,
                "{result:1,returnResult:[{stuId:'s1',stuName:'Amy',classList:[{claId:'c1',claName:'Sun'}]}]}");
        StudentServiceImpl studentService = new StudentServiceImpl(activity);
        // The user is built from the login payload; findById("7") returning nickname Mum shows aId
        // is expected as its key and aNickname as its nickname.
        studentService.save(new User(login.returnResult));
        studentService.dealWithGetBabyListResult(babies.returnResult);

        assertEquals("Mum", studentService.findById("7", User.class).getNickName());
        List<Student> students = studentService.queryAllStudentList();
        // Class lists are loaded by a separate call; this test and StudentServiceImplTest both
        // call initStudentClassList before reading getClassesList.
        studentService.initStudentClassList(students);
        assertEquals("Amy", students.get(0).getName());
        assertEquals("Sun", students.get(0).getClassesList().get(0).getName());

        Message received = new Message();
        received.setMessageId(3);
        received.setConversationType(Conversation.ConversationType.PRIVATE);
        // Target and sender are both u8, so for owner u7 this is a received private message, and
        // the object name matches the XhTextMessage content.
        received.setTargetId("u8");
        received.setSenderUserId("u8");
        received.setObjectName("XH:TxtMsg");
        received.setReceivedTime(System.currentTimeMillis());
        received.setContent(new XhTextMessage("{content:'hello',userNickname:'Dad'}".getBytes("UTF-8")));
        // Nothing marks this message read, yet the conversation is expected to show 1 unread. The
        // SDK's PRIVATE type is expected stored as "private", since the "private" query finds it.
        ChatMessage chatMessage = new ChatMessage(activity, received, "u7");
        chatMessage.initMessageContent((XhTextMessage) received.getContent());
        ChatMsgServiceImpl chatService = new ChatMsgServiceImpl(activity);
        chatService.addChatMessage("u7", chatMessage.getUserImgLarge(), chatMessage);

        List<ChatConversation> conversations = chatService.queryConversationList("u7", Arrays.asList("private"));
        assertEquals(1, conversations.size());
        assertEquals("u8", conversations.get(0).getTargetId());
        assertEquals("hello", conversations.get(0).getLastContent());
        assertEquals(1, conversations.get(0).getUnreadMessageCount());
        assertEquals("Dad", chatService.queryChatMessageList("u7", "private", "u8").get(0).getUserNickname());
    }
}
