/*
 * Robolectric tests of MessageServiceImpl. Messages are saved locally, refreshed from server
 * message lists, and replaced by the server's copy once posted. A per-message map built from
 * stored UpsMessage rows and pending entries in HideDataServiceImpl is checked as well. The user
 * field is shared, and each test sets its id before use. Reads go through queryMessageList with
 * type, reader, start and end filters.
 */
package com.xh.home.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.xh.common.json.JSONUtils;
import com.xh.home.bean.Message;
import com.xh.home.bean.UpsMessage;
import com.xh.home.bean.User;
import com.xh.home.model.AddMessageResult;
import com.xh.home.model.MessageListResult;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceImplTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final MessageServiceImpl service = new MessageServiceImpl(activity);
    private final User user = new User();

    private Message local(String unionCheck) {
        user.setId("7");
        // The last argument is expected to become the local message's id: the queries list it as
        // "local1". Type "5" and reader "12" match the refresh filter.
        Message m = new Message(activity, user, "", "", "", "5", "", "hi", null, "2", Arrays.asList("12"), unionCheck);
        service.save(m);
        return m;
    }

    private void refresh(String messages) throws Exception {
        MessageListResult r = JSONUtils.parseJSONToObject(MessageListResult.class, "{returnResult:[" + messages + "]}");
        // The refresh uses type "5" and reader "12", the same filter as the first queryMessageList
        // below.
        service.dealWithMessageListResult(r, "1", "5", Arrays.asList("12"), null, null);
    }

    private static List<String> ids(List<Message> list) {
        String[] ids = new String[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).getId();
        }
        return Arrays.asList(ids);
    }

    @Test
    public void refreshReplacesServerMessagesAndFiltersByTypeReaderAndTime() throws Exception {
        local("local1");
        String m1 = "{cmId:'m1',cmType:'5',cmCreateTime:'2015-03-02 10:00:00',readerList:[{stuId:'12'}],"
                + "upsList:[{cmuId:'p1',cmuMessageId:'m1',cmuCreateTime:'2015-03-02 10:00:00'}]}";
        refresh(m1 + ",{cmId:'m2',cmType:'5',cmCreateTime:'2015-03-01 10:00:00',readerList:[{stuId:'112'}]},"
                + "{cmId:'m3',cmType:'2',cmCreateTime:'2015-03-03 00:00:00',readerList:[{stuId:'12'}]}");
        // The second refresh carries only m1. m2 (reader 112) and m3 (type "2") fall outside its
        // filter and are expected to stay, and m1's ups entry p1 must not be stored twice.
        refresh(m1);

        assertEquals(Arrays.asList("local1", "m1"), ids(service.queryMessageList("5", Arrays.asList("12"), null, null)));
        // Only type "5" and reader "12" apply, which gives local1 and then m1. The wider query is
        // expected to return m1 then m2, newest first: m2 sits exactly on the start bound and is
        // included, m3 sits exactly on the end bound and is left out, and local1 is out of range.
        assertEquals(Arrays.asList("m1", "m2"), ids(service.queryMessageList("2,5", Arrays.asList("12", "112"),
                "2015-03-01 10:00:00", "2015-03-03 00:00:00")));
        assertEquals(1, service.queryUpsMessageList("m1").size());
        Message message = service.findById("m1", Message.class);
        service.initMessageInfo(Arrays.asList(message));
        // initMessageInfo is expected to join the reader ids with a comma on each side and to
        // attach the stored ups rows.
        assertEquals(",12,", message.getReadersId());
        assertEquals(1, message.getUpsList().size());
    }

    @Test
    public void postedMessageReplacesItsLocalCopy() throws Exception {
        Message m = local("local1");
        File picture = File.createTempFile("pic", ".jpg");
        m.setTempPictures(picture.getPath());
        AddMessageResult r = JSONUtils.parseJSONToObject(AddMessageResult.class,
                "{returnResult:{cmId:'m9',cmType:'5',cmCreateTime:'2015-03-02 10:00:00'}}");

        // The server reply carries no reader list, so m9's readers ",12," are expected to come
        // from the local copy. The local copy local1 is expected deleted, along with its temporary
        // picture file.
        service.dealWithAddMessageResult(r, m);
        assertNull(service.findById("local1", Message.class));
        assertEquals(",12,", service.findById("m9", Message.class).getReadersId());
        assertFalse(picture.exists());
    }

    @Test
    public void pendingUpsDecideTheUpsMap() {
        HideDataServiceImpl hideData = new HideDataServiceImpl(activity);
        User other = new User();
        other.setId("8");
        user.setId("7");
        service.save(new UpsMessage(other, "p8", "m1", "2015-03-02 10:00:00"));
        hideData.addHideData("7", "u7", "message", "m1", "ups", "1");
        hideData.addHideData("7", "u7", "message", "m1", "cancle_ups", "1");
        hideData.addHideData("7", "u7", "message", "m1", "ups", "1");
        // The map is keyed by user id: stored row 8, plus 7, whose latest pending entry is an ups,
        // gives two keys. Pending entries for m1 must not leak into m2.
        assertEquals(2, service.getUpsMaps(user, "m1").size());
        assertEquals("pending ups of m1 are not m2's", 0, service.getUpsMaps(user, "m2").size());

        service.save(new UpsMessage(user, "p7", "m1", "2015-03-02 10:00:00"));
        hideData.addHideData("7", "u7", "message", "m1", "cancle_ups", "1");
        hideData.addHideData("7", "u7", "message", "m1", "cancle_ups", "1");
        // Even with a stored ups row of its own, user 7 is expected out of the map once its latest
        // pending entries are cancels, which leaves only "8".
        assertEquals(Arrays.asList("8"), Arrays.asList(service.getUpsMaps(user, "m1").keySet().toArray()));
    }
}
