/*
 * Walks a friend request through the tasks against the test server: the parent finds the teacher
 * account and applies, the teacher accepts from the apply list, and the parent then sees the
 * teacher as a friend in the follow list. Each login call switches the account GlobalValue holds,
 * so the tasks after it run as that account.
 */
package com.xh.home.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xh.home.bean.User;
import com.xh.home.model.FindAccountResult;
import com.xh.home.model.QueryMyFollowListResult;
import com.xh.home.model.QueryMyFriendApplyResult;
import com.xh.home.model.SendFriendApplyResult;
import com.xh.home.util.BinaryComputeUtil;

import org.junit.Test;

public class FriendTasksTest extends ApiTaskCase {

    @Test
    public void applyThenAcceptMakesFriends() throws Exception {
        User parent = login("13900000001", "123456");
        FindAccountResult teacher = ok(new FindAccountTask(activity, null, null, "teacher"));
        // Relation 0 before any apply.
        assertEquals("0", teacher.returnResult.asRelation);
        ok(new SendFriendApplyTask(activity, null, null, teacher.returnResult.aId, "op1", "我是明明妈妈"));

        // The teacher accepts it from the apply list (FriendApplyListActivity).
        login("teacher", "123456");
        QueryMyFriendApplyResult.ReturnResult apply = ok(new QueryMyFriendApplyTask(activity, null, "")).returnResult[0];
        assertEquals(parent.getId(), apply.afaApplyUserId);
        assertEquals("我是明明妈妈", apply.afaExtra);
        // Accepting is the same task sent back to the applicant, with op2 instead of op1 and no
        // extra text.
        SendFriendApplyResult accepted = ok(new SendFriendApplyTask(activity, null, null, apply.afaApplyUserId, "op2", ""));
        // isFriend tests the relation flags in the server's answer.
        assertTrue(BinaryComputeUtil.isFriend(accepted.returnResult.asRelation));

        login("13900000001", "123456");
        QueryMyFollowListResult follows = ok(new QueryMyFollowListTask(activity, null, null));
        assertEquals(teacher.returnResult.aId, follows.returnResult[0].aId);
        assertTrue(BinaryComputeUtil.isFriend(follows.returnResult[0].asRelation));
    }
}
