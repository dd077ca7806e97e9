/*
 * Robolectric tests of ChatMsgServiceImpl's local chat store for one owner, u7. Messages added
 * through addChatMessage are expected to roll up into conversations keyed by conversation type and
 * target id. Each conversation carries its last content, title and unread count. The tests clear
 * unread counts, delete messages and clear a conversation, then read conversations and message
 * lists back to see exactly which state each call changes. The last test sends a voice message
 * through encode and the byte constructor.
 */
package com.xh.home.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.xh.home.bean.ChatConversation;
import com.xh.home.bean.ChatMessage;
import com.xh.home.message.XhVoiceMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatMsgServiceImplTest {

    /**
     * JUnit builds a new instance of this class for every test method, so each test gets its own
     * service on a freshly built Activity.
     */
    private final ChatMsgServiceImpl service =
            new ChatMsgServiceImpl(Robolectric.buildActivity(Activity.class).get());

    /**
     * Adds a message owned by u7 whose content is "text " plus its id, so later assertions can
     * tell which message a conversation ended on.
     */
    private ChatMessage add(String id, String type, String target, String isRead, String time) {
        ChatMessage m = new ChatMessage();
        m.setId(id);
        m.setBelongUserUnioncode("u7");
        m.setConversationType(type);
        m.setTargetId(target);
        m.setIsRead(isRead);
        // The time argument must be one digit: "1" gives minute 01 and "5" gives minute 05, so the
        // digits order the messages, while "10" would give three minute digits.
        m.setOrderTime("2015-03-02 10:0" + time);
        m.setContent("text " + id);
        service.addChatMessage("u7", "", m);
        return m;
    }

    @Test
    public void unreadCountsClearingAndDeleting() {
        ChatMessage m1 = add("m1", "private", "u8", "0", "1");
        ChatMessage m2 = add("m2", "private", "u8", "0", "2");
        add("m3", "private", "u9", "1", "3");
        add("m4", "group", "g1", "0", "4");
        add("m5", "system", "sys", "0", "5");

        // The system message m5 falls outside the requested types, which leaves three
        // conversations. They are expected newest first: g1 (minute 04), u9 (03), u8 (02). u9
        // shows 0 unread because its only message, m3, is marked "1", and u8 shows 2.
        List<ChatConversation> list = service.queryConversationList("u7", Arrays.asList("private", "group"));
        assertEquals(3, list.size());
        assertEquals("g1", list.get(0).getTargetId());
        assertEquals(0, list.get(1).getUnreadMessageCount());
        assertEquals(2, list.get(2).getUnreadMessageCount());
        assertEquals("sys", service.querySystemConversationList("u7").get(0).getTargetId());

        // Clearing u8 is expected to zero its count and also mark its stored messages "1", while
        // g1 keeps its unread count of 1 and its message stays "0".
        service.clearConversationUnreadCount("u7", "private", "u8");
        assertEquals(0, service.queryConversation("u7", "private", "u8").getUnreadMessageCount());
        assertEquals("1", service.queryChatMessageList("u7", "private", "u8").get(1).getIsRead());
        assertEquals(1, service.queryConversation("u7", "group", "g1").getUnreadMessageCount());
        assertEquals("0", service.queryChatMessageList("u7", "group", "g1").get(0).getIsRead());

        // m2 is u8's newest message, so after it is deleted the last content is expected to fall
        // back to m1. Deleting m1 as well leaves no message, and the conversation itself is
        // expected to be gone.
        service.deleteChatMessage("u7", m2);
        assertEquals("text m1", service.queryConversation("u7", "private", "u8").getLastContent());
        service.deleteChatMessage("u7", m1);
        assertNull(service.queryConversation("u7", "private", "u8"));

        // Clearing g1's data is expected to delete its messages but keep the conversation with an
        // empty last content, and u9's message must survive.
        service.clearConversationData("u7", "group", "g1");
        assertEquals("", service.queryConversation("u7", "group", "g1").getLastContent());
        assertEquals(0, service.queryChatMessageList("u7", "group", "g1").size());
        assertEquals(1, service.queryChatMessageList("u7", "private", "u9").size());
    }

    @Test
    public void aMessageWithoutTitleKeepsTheConversationTitle() {
        // This message sets only id, type, target and title; the later untitled message t2 must
        // update the last content without blanking the title.
        ChatMessage titled = new ChatMessage();
        titled.setId("t1");
        titled.setConversationType("private");
        titled.setTargetId("u8");
        titled.setTitleName("Bea");
        service.addChatMessage("u7", "", titled);
        add("t2", "private", "u8", "1", "2");
        assertEquals("Bea", service.queryConversation("u7", "private", "u8").getConversationTitle());
        assertEquals("text t2", service.queryConversation("u7", "private", "u8").getLastContent());
    }

    @Test
    public void aReceivedVoiceIsPlayedFromItsOwnFile() throws Exception {
        XhVoiceMessage sent = new XhVoiceMessage();
        sent.setContent(Base64.getEncoder().encodeToString("#!AMR voice".getBytes("UTF-8")));
        sent.setLocalUrl("/sender/voice.amr");
        // The content is Base64 of the audio bytes. The receiving side is expected to write the
        // decoded bytes to a file of its own and point getLocalUrl there rather than at the
        // sender's path.
        XhVoiceMessage got = new XhVoiceMessage(sent.encode());
        assertEquals("#!AMR voice", new String(Files.readAllBytes(new File(got.getLocalUrl()).toPath()), "UTF-8"));
    }
}
