/*
 * Keeps the local friend table: the whole list is replaced from server results, single friends are
 * replaced by id, and list reads filter on relation.
 */
package com.xh.home.service.impl;

import android.app.Activity;

import com.xh.common.db.Condition;
import com.xh.home.bean.Friend;
import com.xh.home.model.QueryMyFollowListResult;
import com.xh.home.service.IFriendService;
import com.xh.home.util.BinaryComputeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友相关 service
 * 
 * 
 */
public class FriendServiceImpl extends BaseServiceImpl implements IFriendService {

	public FriendServiceImpl(Activity context) {
		super(context);
	}

	@Override
	public List<Friend> queryFriendList() {
		// Rows are sorted by pinyinName in the query, then any row whose relation fails
		// BinaryComputeUtil.isFriend is dropped, which keeps the sort order.
		List<Friend> list = findAllByWhere(Friend.class, null, null, " pinyinName asc ");
		List<Friend> resultList = new ArrayList<Friend>();
		for (Friend friend : list) {
			if(BinaryComputeUtil.isFriend(friend.getRelation())){
				resultList.add(friend);
			}
		}
		return resultList;
	} 
	
	@Override
	public Friend queryFriendByUnioncode(String unioncode) {
		// Condition builds the where clause and its parameter array. Only the first matching row
		// is returned, and null when there is none.
		Condition condition = new Condition();
		condition.addWheres("unionCode=?");
		condition.addParams(unioncode);
		List<Friend> list = findAllByWhere(Friend.class, condition.getWhereSql(), condition.getParams());
		if(list != null && list.size() > 0){
			return list.get(0);
		}else{
			return null;
		}
	} 
	
	@Override
	public void addFriend(QueryMyFollowListResult.ReturnResult[] rrs) {
		// This is a full replacement: every friend row is deleted even when rrs is null.
		deleteAll(Friend.class);
		if(rrs != null){
			for (QueryMyFollowListResult.ReturnResult rr : rrs) {
				Friend f = new Friend(rr);
				save(f);
			}
		}
	}
	
	@Override
	public void addFriend(Friend friend) {
		// Deleting by id and then saving replaces any stored row with the same id, or simply
		// inserts when there is none.
		deleteById(Friend.class, friend.getId());
		save(friend); 
	}
	
}
