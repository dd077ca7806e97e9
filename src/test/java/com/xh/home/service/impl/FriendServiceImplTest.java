/*
 * Robolectric tests of two stores built on one Activity. FriendServiceImpl is expected to replace
 * a friend re-added under the same id, to leave some relation values out of the friend list, and
 * to sort by pinyin name. FriendApplyServiceImpl is expected to count only newly pending applies
 * in each batch, while updating the status of applies it already holds.
 */
package com.xh.home.service.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.xh.common.json.JSONUtils;
import com.xh.home.bean.Friend;
import com.xh.home.model.QueryMyFriendApplyResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendServiceImplTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private static Friend friend(String id, String pinyin, String relation) {
        Friend f = new Friend();
        f.setId(id);
        f.setPinyinName(pinyin);
        f.setRelation(relation);
        return f;
    }

    @Test
    public void friendListKeepsFriendsOnlyInPinyinOrder() {
        FriendServiceImpl service = new FriendServiceImpl(activity);
        // Trace: id 1 is added as ZHANG and later replaced by LI. BAI, with relation "1", is
        // expected left out, which leaves AN (id 2) and LI in pinyin order.
        service.addFriend(friend("1", "ZHANG", "2"));
        service.addFriend(friend("2", "AN", "3"));
        service.addFriend(friend("3", "BAI", "1"));
        service.addFriend(friend("1", "LI", "2"));

        List<Friend> list = service.queryFriendList();
        assertEquals(2, list.size());
        assertEquals("2", list.get(0).getId());
        assertEquals("LI", list.get(1).getPinyinName());
    }

    @Test
    public void newPendingAppliesAreCounted() throws Exception {
        FriendApplyServiceImpl service = new FriendApplyServiceImpl(activity);
        String json = "{returnResult:[{afaId:'a1',afaStatus:'0'},{afaId:'a2',afaStatus:'1'}]}";
        QueryMyFriendApplyResult first = JSONUtils.parseJSONToObject(QueryMyFriendApplyResult.class, json);
        // Of a1 (status "0") and a2 (status "1"), only a1 counts, so the first batch returns 1.
        assertEquals(1, service.addFriendApply(first.returnResult));

        json = "{returnResult:[{afaId:'a1',afaStatus:'1'},{afaId:'a3',afaStatus:'0',aCreateTime:'2015'}]}";
        QueryMyFriendApplyResult second = JSONUtils.parseJSONToObject(QueryMyFriendApplyResult.class, json);
        // a1 is known already and now has status "1", so only the new a3, with status "0", counts.
        // The store then holds a1, a2 and a3, and a1's status is expected updated.
        assertEquals(1, service.addFriendApply(second.returnResult));
        assertEquals(3, service.queryFriendApplyList().size());
        // a3, the only apply with a create time, is expected first in the id list.
        assertEquals("a3", service.queryFriendApplyIdList().get(0));
        assertEquals("1", service.findById("a1", com.xh.home.bean.FriendApply.class).getStatus());
    }
}
