/*
 * Find-account response reusing FriendBaseResult's single account record without additions.
 */
package com.xh.home.model;

public class FindAccountResult extends FriendBaseResult{

}
