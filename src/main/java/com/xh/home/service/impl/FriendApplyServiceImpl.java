/*
 * Stores friend applications locally and merges server results into them, reading them newest
 * first by fcreateTime.
 */
package com.xh.home.service.impl;

import android.app.Activity;

import com.xh.home.bean.FriendApply;
import com.xh.home.model.QueryMyFriendApplyResult;
import com.xh.home.service.IFriendApplyService;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请相关 service
 * 
 * 
 */
public class FriendApplyServiceImpl extends BaseServiceImpl implements IFriendApplyService {

	public FriendApplyServiceImpl(Activity context) {
		super(context);
	}

	@Override
	public List<String> queryFriendApplyIdList() {
		// Full rows are loaded only to take their fid, and the ids keep the fcreateTime-descending
		// order.
		List<FriendApply> list = queryFriendApplyList();
		List<String> idList = new ArrayList<String>();
		for (FriendApply friendApply : list) {
			idList.add(friendApply.getFid());
		}
		return idList;
	}
	
	@Override
	public List<FriendApply> queryFriendApplyList() {
		return findAllByWhere(FriendApply.class, null, null, " fcreateTime desc ");
	}

	/**
	 * Known fids are updated and unknown ones inserted. The return value counts only newly
	 * inserted applications whose status is "0", so three new rows with statuses "0", "1", "0"
	 * return 2. Updated rows never count, and a null rrs returns 0.
	 */
	@Override
	public int addFriendApply(QueryMyFriendApplyResult.ReturnResult[] rrs) {
		int count = 0;
		List<String> idList = queryFriendApplyIdList();
		if(rrs != null){
			for (QueryMyFriendApplyResult.ReturnResult rr : rrs) {
				FriendApply fa = new FriendApply(rr);
				if(idList.contains(fa.getFid())){
					update(fa);
				}else{
					save(fa);
					if("0".equals(fa.getStatus())){
						count ++;
					}
				}
			}
		}
		return count;
	}

}
