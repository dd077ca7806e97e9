/*
 * A queued user action stored in tb_hide_data: who acted, the kind and id of the target entry, and
 * the operation. The building constructor marks it unsubmitted and stamps the creation time. The
 * id is left unset, and no setter here changes the fields once built.
 */
package com.xh.home.bean;

import com.xh.common.util.XhDateUtil;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 待提交的操作（点赞、取消点赞、聊天消息提交等），由 MessageService 依次提交
 */
@Table(name = "tb_hide_data")
public class HideData {

	@Id(column = "id")
	private Integer id;

	/**
	 * 操作人
	 */
	private String creatorId;

	/**
	 * The creator's union code, copied with creatorId so the queued action keeps both.
	 */
	private String creatorUnioncode;

	/**
	 * 对象类型：见 HideDataConstant.EntryType
	 */
	private String entryType;

	/**
	 * 对象id
	 */
	private String entryId;

	/**
	 * 操作类型：见 HideDataConstant.OperateType
	 */
	private String operateType;

	/**
	 * 对象是否已提交：0 否，1 是
	 */
	private String isParentSubmit;

	/**
	 * 提交状态：0 未提交，1 已提交
	 */
	private String submitStatus;

	/**
	 * The fixed-width "yyyy-MM-dd HH:mm:ss" form makes string order match time order.
	 */
	private String createTime;

	public HideData() {
		super();
	}

	public HideData(String creatorId, String creatorUnioncode, String entryType, String entryId,
			String operateType, String isParentSubmit) {
		super();
		this.creatorId = creatorId;
		this.creatorUnioncode = creatorUnioncode;
		this.entryType = entryType;
		this.entryId = entryId;
		this.operateType = operateType;
		this.isParentSubmit = isParentSubmit;
		// Every new action starts as "0", not submitted.
		this.submitStatus = "0";
		// Stamped from the device clock when the action is created.
		this.createTime = XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss", new Date());
	}

	public Integer getId() {
		return id;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public String getCreatorUnioncode() {
		return creatorUnioncode;
	}

	public String getEntryType() {
		return entryType;
	}

	public String getEntryId() {
		return entryId;
	}

	public String getOperateType() {
		return operateType;
	}

	public String getCreateTime() {
		return createTime;
	}

}
