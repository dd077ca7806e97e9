/*
 * Maps an index to an uppercase letter A to Z; any index outside 0 to 25 yields #.
 */
package com.xh.home.util;

/**
 * 好友列表首字母索引：A-Z，最后为#
 */
public class LetterUtil {

	/**
	 * 索引位置对应的字母，0为A，25为Z，26为#
	 */
	public static String getLetter(int index) {
		if (index >= 0 && index < 26) {
			return String.valueOf((char) ('A' + index));
		}
		return "#";
	}
}
