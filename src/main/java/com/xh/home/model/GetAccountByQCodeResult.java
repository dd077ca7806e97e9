/*
 * Lookup-by-code response reusing FriendBaseResult's single account record without additions.
 */
package com.xh.home.model;

public class GetAccountByQCodeResult extends FriendBaseResult{

}
