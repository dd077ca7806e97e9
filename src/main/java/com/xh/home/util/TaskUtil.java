package com.xh.home.util;

/**
 * 同步任务工具类
 */
public class TaskUtil {
	/** 是否拉取最美照片 */
	public static boolean isGetPictureWall = false;
}
