/*
 * Maps one third-party account binding of a user to a row of tb_user_third through the afinal
 * SQLite annotations. The second constructor copies the binding fields from an
 * AccountBaseResult.Third, attaches the given user id and leaves id unset.
 */
package com.xh.home.bean;

import com.xh.home.model.AccountBaseResult;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 用户绑定的第三方平台（QQ、微信、手机）
 */
@Table(name = "tb_user_third")
public class UserThird {

	@Id(column = "id")
	private Integer id;

	private String userId;

	/**
	 * 第三方唯一标识
	 */
	private String openId;

	/**
	 * 类型：见 UserThirdConstant.Type
	 */
	private String type;

	/**
	 * 状态：见 UserThirdConstant.Status
	 */
	private String status;

	private String createTime;

	public UserThird() {
		super();
	}

	public UserThird(String userId, AccountBaseResult.Third third) {
		super();
		this.userId = userId;
		this.openId = third.atlOpenId;
		this.type = third.atlType;
		this.status = third.atlStatus;
		this.createTime = third.atlCreateTime;
	}

	public String getOpenId() {
		return openId;
	}

}
