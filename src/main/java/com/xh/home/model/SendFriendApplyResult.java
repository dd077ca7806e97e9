package com.xh.home.model;

/**
 * @ClassName: SendFriendApplyResult
 * @Description: 好友申请返回实体
 * 
 */
public class SendFriendApplyResult extends FriendBaseResult{
}
