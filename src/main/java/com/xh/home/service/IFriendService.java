/*
 * Defines friend storage: adding one friend or a server result array, listing all friends, and
 * finding a friend by union code.
 */
package com.xh.home.service;

import com.xh.home.bean.Friend;
import com.xh.home.model.QueryMyFollowListResult;

import java.util.List;

public interface IFriendService extends IBaseService {
	
 void addFriend(Friend friend);
 
 void addFriend(QueryMyFollowListResult.ReturnResult []result);
	
 List<Friend> queryFriendList();
 
 Friend queryFriendByUnioncode(String unionCode);
 
}
