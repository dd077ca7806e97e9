/*
 * Records one file to fetch as a row of the afinal table tb_file_data, holding the source address,
 * the local storage path and a download flag.
 */
package com.xh.home.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 应用的文件数据
 * 
 * 
 */
@Table(name = "tb_file_data")
public class FileData {
	@Id(column = "id")
	private Integer id;

	/**
	 * 资源地址
	 */
	private String url;

	/**
	 * 存储地址
	 */
	private String targetUrl;

	/**
	 * 是否同步下载
	 */
	private String isDown;

	/**
	 * 创建
	 * 
	 * @param url
	 * @param targetUrl
	 */
	public FileData(String url, String targetUrl) {
		super();
		this.url = url;
		this.targetUrl = targetUrl;
		// New records start with isDown "0"; within this class, only setIsDown changes it.
		this.isDown = "0";
	}

	public FileData() {
		super();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsDown() {
		return isDown;
	}

	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

}
