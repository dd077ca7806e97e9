/*
 * Edits an EditText's Editable in place for the emoji panel. It inserts an emoji's text at the
 * selection, or removes the selection or the code point before the cursor.
 */
package com.xh.home.util;

import android.text.Editable;
import android.widget.EditText;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * 聊天输入框的表情输入
 */
public class EmojiUtil {

	/**
	 * 在光标处插入表情，替换选中的文字；没有光标时加在末尾
	 */
	public static void input(EditText editText, Emojicon emojicon) {
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			text.append(emojicon.getEmoji());
		} else {
			text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
		}
	}

	/**
	 * 删除选中的文字，没有选中时删除光标前的一个字符（表情按一个字符删除）
	 */
	public static void backspace(EditText editText) {
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			// offsetByCodePoints steps back one whole code point, so a surrogate-pair emoji goes
			// in one press. For example, with the cursor at 2 after one pair, it deletes 0 to 2.
			text.delete(Character.offsetByCodePoints(text, start, -1), start);
		}
	}
}
