/*
 * Holds one album image in memory with its media-store id, file path and rotation, all fixed at
 * construction. Only the selected flag changes afterwards, through setSelected, so a picker can
 * toggle it in place.
 */
package com.xh.home.bean;

/**
 * 相册中的一张图片（不入库）
 */
public class XhPicture {

	/**
	 * 媒体库中的图片id
	 */
	private long id;

	/**
	 * 图片文件路径
	 */
	private String path;

	/**
	 * 旋转角度
	 */
	private int angle;

	/**
	 * 是否已选中
	 */
	private boolean selected;

	public XhPicture(long id, String path, int angle, boolean selected) {
		super();
		this.id = id;
		this.path = path;
		this.angle = angle;
		this.selected = selected;
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public int getAngle() {
		return angle;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
