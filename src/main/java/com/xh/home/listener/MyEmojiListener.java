package com.xh.home.listener;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * 表情面板点击事件
 */
public interface MyEmojiListener {

	/**
	 * 点击表情
	 */
	public void onEmojiconClicked(Emojicon emojicon);

	/**
	 * 点击删除键
	 */
	public void onEmojiconBackspaceClicked();
}
