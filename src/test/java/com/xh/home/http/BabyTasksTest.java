/*
 * Runs the baby tasks against the test server: binding a student to the logged-in parent and then
 * listing the parent's babies, and posting a message with one picture, then finding it in the
 * message list and downloading the picture unchanged.
 */
package com.xh.home.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.xh.home.bean.Message;
import com.xh.home.bean.User;
import com.xh.home.model.AddMessageResult;
import com.xh.home.model.MessageListResult;
import com.xh.home.model.QueryBabyListResult;
import com.xh.home.util.HttpUrl;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class BabyTasksTest extends ApiTaskCase {

    @Test
    public void bindStudentThenListBabies() throws Exception {
        User user = login("13900000001", "123456");
        // Binds student 102; the list below then holds two babies with the new one second.
        ok(new StudentBindTask(activity, null, "102", "102102"));

        QueryBabyListResult babies = ok(new QueryBabyListTask(activity, null, user.getId()));
        assertEquals(2, babies.returnResult.length);
        assertEquals("102", babies.returnResult[1].stuId);
        assertEquals("大一班", babies.returnResult[1].classList[0].claName);
    }

    @Test
    public void addPictureMessageThenList() throws Exception {
        User user = login("13900000001", "123456");
        byte[] picture = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        // These bytes go into a temp .jpg file, which the message uploads as its picture.
        File file = File.createTempFile("wall", ".jpg");
        Files.write(file.toPath(), picture);
        // As the picture wall posts it (MainActivity.uploadPictureWall).
        Message message = new Message(activity, user, "", "", "", "6", "", "", null, "1", null, "uc1");
        message.setTempPictures(file.getPath());
        AddMessageResult added = ok(new AddMessageTask(activity, null, message));

        // As the baby tab lists the wall (BabyFragment).
        MessageListResult list = ok(new QueryMessageListTask(activity, null, user.getId(), "", null, "", "", "",
                "", "", "6", null, "1"));
        // The newest post comes first in the list, so index 0 is the one just added.
        assertEquals(added.returnResult.cmId, list.returnResult[0].cmId);
        assertEquals("1", list.returnResult[0].cmIsPic);
        // Downloads the normal-size picture through HttpUrl.FILE_HEAD; the bytes must match, so
        // the server stored the upload unchanged.
        try (InputStream in = new URL(HttpUrl.FILE_HEAD + list.returnResult[0].picList[0].cmpUrlNormal).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }
}
