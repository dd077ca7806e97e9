/*
 * Guide-image callback whose methods all do nothing by default. Subclasses override only the
 * events they handle, each receiving the source page and the guide number.
 */
package com.xh.home.listener;

/**
 * 指导图片点击及关闭事件，按需重写
 */
public abstract class GuideListener {

	/**
	 * 点击第一个圆圈按钮
	 * @param sourceClass 指导所属页面
	 * @param guideNum 指导图片的序号
	 */
	public void onGuideClick1(String sourceClass, int guideNum) {
	}

	public void onGuideClick2(String sourceClass, int guideNum) {
	}

	public void onGuideClick3(String sourceClass, int guideNum) {
	}

	/**
	 * 指导图片关闭
	 */
	public void onGuideDissmiss(String sourceClass, int guideNum) {
	}
}
