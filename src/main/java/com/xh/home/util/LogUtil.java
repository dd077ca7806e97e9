/*
 * Each log method takes a message and returns without writing anything.
 */
package com.xh.home.util;

public class LogUtil {

	public static String TAG = "HOMELOG";

	public static void i(String msg) {
	}
	
	public static void d(String msg) {
	}
	
	public static void e(String msg) {
	}
}
