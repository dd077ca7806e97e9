package com.xh.home.service;

import com.xh.home.bean.Group;
import com.xh.home.bean.GroupMember;
import com.xh.home.model.FriendBaseResult;
import com.xh.home.model.QueryGroupListResult;

import java.util.List;

public interface IGroupService extends IBaseService {


    void addGroup(QueryGroupListResult.ReturnResult[] result);

    List<Group> queryAllGroup();

    /**
     * Stores the given member array under groupId. queryGroupMemberList reads members by groupId.
     */
    void addGroupMember(String groupId, FriendBaseResult.ReturnResult[] members);

    List<GroupMember> queryGroupMemberList(String groupId);
}
