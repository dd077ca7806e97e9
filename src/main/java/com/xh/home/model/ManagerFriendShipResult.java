/*
 * Friendship-management response reusing FriendBaseResult's account record, adding no fields.
 */
package com.xh.home.model;

public class ManagerFriendShipResult extends FriendBaseResult{

}
