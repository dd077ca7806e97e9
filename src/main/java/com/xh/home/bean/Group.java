/*
 * A group row keyed by id, built from a group-list server result that supplies the id and name.
 * pinyinName stays null until setPinyinName is called.
 */
package com.xh.home.bean;

import com.xh.home.model.QueryGroupListResult;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 群组（圈子）
 */
@Table(name = "tb_group")
public class Group {

	@Id(column = "id")
	private String id;

	/**
	 * 圈子名
	 */
	private String name;

	/**
	 * 圈子名拼音首字母
	 */
	private String pinyinName;

	/**
	 * The empty constructor lets reflective mappers create instances.
	 */
	public Group() {
		super();
	}

	/**
	 * Only the id and name are copied; the pinyin initials must be set afterwards.
	 */
	public Group(QueryGroupListResult.ReturnResult result) {
		super();
		this.id = result.gId;
		this.name = result.gGroupName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

}
