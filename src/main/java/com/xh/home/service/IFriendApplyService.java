/*
 * Defines friend-application storage: adding server result arrays, which returns an int, and
 * reading back either the applications or only their ids.
 */
package com.xh.home.service;

import com.xh.home.bean.FriendApply;
import com.xh.home.model.QueryMyFriendApplyResult;

import java.util.List;

public interface IFriendApplyService extends IBaseService {

    /**
     * 添加好友申请
     * @param result
     */
    int addFriendApply(QueryMyFriendApplyResult.ReturnResult[] result);

    /**
     * 查询好友申请列表
     */
    List<FriendApply> queryFriendApplyList();

    /**
     * 查询好友申请Id列表
     */
    List<String> queryFriendApplyIdList();


}
