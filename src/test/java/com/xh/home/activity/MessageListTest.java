/*
 * Robolectric tests of the class-messages list: filters for attendance notices and announcements,
 * a reply and a reward given from the list, an empty reply, a student switch made while a refresh
 * is still running, and the show-which pop with no student list. Data is posted to the server
 * before a fresh parent logs in, and LoveMessagesTest.contents reads the list's messages as a
 * comma-joined string, in order.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;

import com.xh.home.Device;
import com.xh.home.activity.BabyTabTest.Parent;
import com.xh.home.pop.MessageListShowWhichPop;
import com.xh.home.util.GlobalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void classMessagesFilterReplyReward() {
        String notice = Parent.teacherPosts("type", "2", "classId", "11", "readerIds", "103", "title", "家长会", "content", "周六上午开家长会");
        // A type 4 post is made alongside the notice; the list must hide it until attendance
        // notices are switched on.
        Parent.teacherPosts("type", "4", "classId", "11", "readerIds", "103", "title", "入园提醒", "content", "强强已入园");
        String mobile = Parent.fresh("103");
        Device d = new Device();
        Parent.login(d, mobile);
        d.click("rl_classes");
        d.waitFor("notices", () -> d.screen().contains("家长会"));
        assertFalse(d.screen().contains("入园提醒"));

        d.click("ll_msg_comment");
        d.type("et_comment", "收到，准时参加");
        d.click("tv_comment");
        // The reply shows in the list at once, before the server check.
        assertTrue(d.screen().contains(": 收到，准时参加"));
        d.waitFor("reply on the server", () -> Parent.api("queryReplyMessageList", "messageId", notice).contains("准时参加"));

        d.click("ll_msg_reward");
        d.click("tv_bean_five");
        d.waitFor("reward shown", () -> d.screen().contains("打赏了5个时光豆。 | ") && d.screen().contains("收到，准时参加"));
        // A fresh parent starts with 20 beans: 20 − 5 = 15.
        assertEquals("15", Parent.find("allBeans", Parent.api("getAccountInfo")));

        d.click("iv_more_operate");
        // Ticking cb_isshow_attenotice and confirming with btn_sure brings the hidden post into
        // the list.
        d.click("cb_isshow_attenotice");
        d.click("btn_sure");
        d.waitFor("attendance notice", () -> d.screen().contains("入园提醒"));
        d.back(); // the choice is kept: the next visit shows attendance notices too
        d.click("rl_classes");
        d.waitFor("attendance notice again", () -> d.screen().contains("入园提醒"));
    }

    @Test
    public void anotherStudentPickedWhileARefreshRunsGetsHisOwnMessages() {
        Parent.teacherPosts("type", "2", "classId", "11", "readerIds", "102", "title", "通知", "content", "只给红红的通知");
        Parent.teacherPosts("type", "2", "classId", "11", "readerIds", "103", "title", "通知", "content", "只给强强的通知");
        String mobile = Parent.fresh("103");
        // A second student, 102, is bound, so the parent has two students to switch between.
        Parent.api("studentBind", "studentId", "102", "code", "102102");
        Device d = new Device();
        Parent.login(d, mobile);
        d.click("rl_classes");
        // Which student is shown first comes from GlobalValue, so the other student and the
        // expected notices are worked out from it, and the test holds in either order.
        String first = GlobalValue.ins().getStudent().getId(), other = first.equals("102") ? "103" : "102";
        String firsts = first.equals("102") ? "只给红红的通知" : "只给强强的通知", others = first.equals("102") ? "只给强强的通知" : "只给红红的通知";
        d.waitFor("the first student's notice", () -> LoveMessagesTest.contents(d, "lv_message_list").contains(firsts));

        MessageListActivity list = (MessageListActivity) d.top();
        list.onPullDownToRefresh(null); // a refresh under way while the other student is picked
        list.showWhichPop();
        MessageListShowWhichPop pop = (MessageListShowWhichPop) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The student is picked through the pop and confirmed with sure(), while the refresh
        // started above is still running.
        pop.setSelectedStudentId(other);
        pop.sure();
        d.waitFor("the other student's notice", () -> LoveMessagesTest.contents(d, "lv_message_list").contains(others));
        // The first student's notice must not remain once the other student's list has loaded,
        // even though the refresh was for the first student.
        assertFalse(LoveMessagesTest.contents(d, "lv_message_list").contains(firsts));
    }

    @Test
    public void hidingAnnouncementsAndEmptyReply() {
        Device d = new Device();
        Parent.login(d, Parent.fresh("103"));
        d.click("rl_classes");
        // These announcements exist for student 103 with no post made in this test.
        d.waitFor("announcements", () -> LoveMessagesTest.contents(d, "lv_message_list").contains("下周三春游"));
        d.click("ll_msg_comment");
        // Sending an empty comment is refused with a dialog.
        d.click("tv_comment");
        assertTrue(d.screen().contains("请填写发表内容"));
        ShadowDialog.getLatestDialog().dismiss();

        d.click("iv_more_operate");
        d.click("cb_isshow_announcement");
        d.click("btn_sure");
        String shown = LoveMessagesTest.contents(d, "lv_message_list");
        // With announcements hidden, 本周五下午三点 stays while 下周三春游 and 正式开学 go.
        assertTrue(shown, shown.contains("本周五下午三点") && !shown.contains("下周三春游") && !shown.contains("正式开学"));
    }

    @Test
    public void theShowWhichPopShowsWithoutAStudentList() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A pop built with a null student list must still show.
        MessageListShowWhichPop pop = new MessageListShowWhichPop(a, null);
        pop.showAtLocation(a.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        assertTrue(pop.isShowing());
    }
}
