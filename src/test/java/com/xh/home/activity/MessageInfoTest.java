/*
 * Robolectric tests of the detail screen for a class notice: replies to a teacher's reply, likes
 * that can be taken back, rewards in 时光豆, refusal once the beans run out, and release of the
 * message service when the screen closes. Every action is checked twice: first on screen at once,
 * then on the server through Parent.api queries keyed by the notice id that teacherPosts returns.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.xh.home.Device;
import com.xh.home.activity.BabyTabTest.Parent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageInfoTest {

    @Test
    public void repliesReplyUpsReward() {
        // The notice id returned here is what the reply, like and server queries below are keyed
        // by.
        String notice = Parent.teacherPosts("type", "2", "classId", "11", "readerIds", "103", "title", "运动会", "content", "下周运动会请穿运动鞋");
        Parent.teacher("replyMessage", "messageId", notice, "content", "请准时到校");
        String mobile = Parent.fresh("103");
        Device d = new Device();
        Parent.login(d, mobile);
        d.click("rl_classes");
        d.waitFor("notice", () -> d.screen().contains("运动会"));
        d.click("ll_message_base");
        d.waitFor(MessageInfoActivity.class);
        assertTrue(d.screen().contains("王老师 : 请准时到校"));
        // Tapping the teacher's reply makes the next comment an answer to it, shown as "回复
        // <name>:".
        d.click("tv_content");
        d.type("et_comment", "好的");
        d.click("tv_comment");
        assertTrue(d.screen().contains("回复 王老师:好的"));
        d.waitFor("reply to the teacher on the server", () -> Parent.api("queryReplyMessageList", "messageId", notice)
                .matches(".*\"cmcTargetNickname\":\"王老师\".*"));
        // The like toggles: first 取消赞(1), then back to 赞(0) on the second tap, and each state must
        // reach the server.
        d.click("tv_praise_count");
        assertTrue(d.screen().contains("取消赞(1)"));
        d.waitFor("ups on the server", () -> Parent.api("queryUpsMessageList", "messageId", notice).contains("cmuId"));
        d.click("tv_praise_count");
        assertTrue(d.screen().contains("赞(0)"));
        d.waitFor("ups cancelled", () -> !Parent.api("queryUpsMessageList", "messageId", notice).contains("cmuId"));
        d.click("ll_msg_reward");
        d.click("tv_bean_ten");
        // After a reward the replies are fetched again, so the screen ends with the reward line,
        // the teacher's reply and the parent's answer, the parent being named by mobile.
        d.waitFor("replies fetched after the reward", () -> d.screen().endsWith("打赏了10个时光豆。 | 王老师 : 请准时到校 | "
                + mobile + " 回复 王老师:好的"));
        // A fresh parent starts with 20 beans (see rewardNeedsBeans): 20 − 10 = 10.
        assertEquals("10", Parent.find("allBeans", Parent.api("getAccountInfo")));
    }

    @Test
    public void rewardNeedsBeans() {
        Parent.teacherPosts("type", "2", "classId", "11", "readerIds", "103", "title", "绘本", "content", "请带一本绘本");
        Device d = new Device();
        Parent.login(d, Parent.fresh("103"));
        d.click("rl_classes");
        d.waitFor("notice", () -> d.screen().contains("请带一本绘本"));
        d.click("ll_message_base");
        // Two rewards of 10 use up the starting 20 beans.
        for (int i = 1; i <= 2; i++) {
            d.click("ll_msg_reward");
            d.click("tv_bean_ten");
            // n is a final copy of i for the lambda.
            int n = i;
            d.waitFor("reward " + i, () -> d.screen().contains("打赏 | (" + n + ")"));
        }
        d.click("ll_msg_reward");
        d.click("tv_bean_ten");
        // The third reward is refused with a toast, and the count stays at 2.
        assertEquals("时光豆不足", ShadowToast.getTextOfLatestToast());
        assertTrue(d.screen().contains("打赏 | (2)"));
        assertEquals("0", Parent.find("allBeans", Parent.api("getAccountInfo")));

        d.back(); // the closed screen lets go of the message service
        // Checks by name prefix, which covers any nested or anonymous connection class declared in
        // MessageInfoActivity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
                .noneMatch(c -> c.getClass().getName().startsWith(MessageInfoActivity.class.getName())));
    }
}
