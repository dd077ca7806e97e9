/*
 * Stores groups and their members locally, refreshing each by deleting the old rows and saving the
 * server's list.
 */
package com.xh.home.service.impl;

import android.app.Activity;

import com.xh.common.db.Condition;
import com.xh.common.util.PinyinUtil;
import com.xh.home.bean.Group;
import com.xh.home.bean.GroupMember;
import com.xh.home.model.FriendBaseResult;
import com.xh.home.model.QueryGroupListResult;
import com.xh.home.service.IGroupService;

import java.util.List;

/**
 * 群组相关 service
 * 
 * 
 */
public class GroupServiceImpl extends BaseServiceImpl implements IGroupService {

	public GroupServiceImpl(Activity context) {
		super(context);
	}

	@Override
	public List<Group> queryAllGroup() {
		return findAll(Group.class);
	}

	@Override
	public void addGroup(QueryGroupListResult.ReturnResult[] rrs) {
		// Every group row is deleted even for a null rrs, which leaves the table empty.
		deleteAll(Group.class);
		if(rrs != null){
			for (QueryGroupListResult.ReturnResult rr : rrs) {
				Group g = new Group(rr);
				// pinyinName is set here from the group name through PinyinUtil before the row is
				// saved.
				g.setPinyinName(PinyinUtil.getPinyinByFirst(g.getName()));
				save(g);
			}
		}
	}

	@Override
	public List<GroupMember> queryGroupMemberList(String groupId) {
		Condition con = new Condition();
		con.addWheres("groupId=?");
		con.addParams(groupId);
		// Returns one group's members in the DAO's default order.
		return findAllByWhere(GroupMember.class, con.getWhereSql(), con.getParams());
	}

	@Override
	public void addGroupMember(String groupId, FriendBaseResult.ReturnResult[] rrs) {
		Condition con = new Condition();
		con.addWheres("groupId=?");
		con.addParams(groupId);
		// Only this group's member rows are deleted, and other groups are untouched. A null rrs
		// leaves the group with no members.
		deleteAllByWhere(GroupMember.class, con.getWhereSql(), con.getParams());
		if(rrs != null){
			for (FriendBaseResult.ReturnResult rr : rrs) {
				GroupMember gm = new GroupMember(groupId, rr);
				save(gm);
			}
		}
	}
	
	
}
