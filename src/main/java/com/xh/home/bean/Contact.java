/*
 * Represents one phone-book number as a row of the afinal table tb_contact, with the number itself
 * as the primary key, so each number maps to one row. The three-argument constructor creates it as
 * an unregistered non-friend and derives its pinyin name. init with a MobileContactsResult entry
 * later fills in the registration flag, friend flag and account id.
 */
package com.xh.home.bean;

import com.xh.common.util.PinyinUtil;
import com.xh.home.model.MobileContactsResult;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 联系人
 * 
 * 
 */
@Table(name = "tb_contact")
public class Contact {

	/**
	 * id 值与 phone 值相同
	 */
	@Id(column = "id")
	private String id;

	/**
	 * 通讯录的联系人的id
	 */
	private String contactId;

	/**
	 * 手机通讯录上的名称
	 */
	private String phoneName;

	/**
	 * 名称的拼音
	 */
	private String pinyinName;

	/**
	 * 手机编号
	 */
	private String phoneNumber;

	/**
	 * 是否已注册：0，1
	 */
	private String isRegist;

	/**
	 * 是否是好友：0，1
	 */
	private String isFriend;

	/**
	 * 手机号的所属用户id
	 */
	private String accountId;

	/**
	 * 未知联系人
	 * 
	 * @param contactId
	 *            联系人的系统id
	 * @param phoneName
	 *            手机通讯录上的名称
	 * @param number
	 *            手机联系人的一个电话号码
	 */
	public Contact(String contactId, String phoneName, String number) {
		super();
		// Because the number is the id, two address-book entries with the same number share one
		// key.
		this.id = number;
		this.phoneNumber = number;
		this.contactId = contactId;
		this.phoneName = phoneName;
		this.pinyinName = PinyinUtil.getPinyinByFirst(this.phoneName);
		this.isRegist = "0";
		this.isFriend = "0";
		this.accountId = "";
	}

	public Contact() {
		super();
	}

	/**
	 * 初始化
	 */
	public void init(String phoneName) {
		// Recomputes pinyinName from the new name, whereas setPhoneName alone leaves pinyinName
		// unchanged.
		this.phoneName = phoneName;
		// 将名称转为拼音
		this.pinyinName = PinyinUtil.getPinyinByFirst(phoneName);
	}

	public void init(MobileContactsResult.ReturnResult contactInfo) {
		this.isRegist = contactInfo.isRegist;
		this.isFriend = contactInfo.isFriend;
		// A null account id becomes "", matching the constructor's default, so accountId is not
		// null after either path.
		this.accountId = contactInfo.numberAccountId == null ? ""
				: contactInfo.numberAccountId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * 拼音名称
	 * 
	 * @return
	 */
	public String getPinyinName() {
		return pinyinName;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

	/**
	 * Changes only phoneNumber; id keeps the number the contact was created with.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getIsRegist() {
		return isRegist;
	}

	public void setIsRegist(String isRegist) {
		this.isRegist = isRegist;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

}
