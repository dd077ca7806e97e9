/*
 * Looks up a picture in the device's media store by file name alone and wraps its path, id and
 * orientation in an XhPicture. Returns null when nothing matches.
 */
package com.xh.home.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.xh.home.bean.XhPicture;

import java.io.File;

public class InitData {
	public static final String TAG = "HOMELOG_InitData";

	/**
	 * 获得选择的照片
	 * 
	 * @return
	 */
	public static XhPicture getPicture(Activity activity, File imagePath) {
		XhPicture pic = null;

		// 获取照片数据
		String[] STORE_IMAGES = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.ImageColumns.ORIENTATION,
				MediaStore.Images.ImageColumns.SIZE
		};
		Uri systemImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = activity.getContentResolver();
		String where = MediaStore.Images.Media.DISPLAY_NAME + "=?";
		// Matching uses DISPLAY_NAME only, so images with the same name in different folders all
		// match.
		Cursor cursor = cr.query(systemImageUri, STORE_IMAGES, where,
				new String[] { imagePath.getName() }, null);

		// 初始化图片信息
		if (cursor != null && cursor.getCount() > 0) {
			// No sort order is given, so the last row is whichever match the provider returns
			// last.
			cursor.moveToLast();
			String imgPath = cursor.getString(0);
			// Column indexes 0 to 3 follow the order of STORE_IMAGES. The id comes back as text
			// and is parsed to a long.
			long imgId = Long.parseLong(cursor.getString(1));
			String imgOrientation = cursor.getString(2);
			int orientation = 0;
			// A null or empty orientation leaves the value at 0.
			if (imgOrientation != null && !("").equals(imgOrientation)) {
				orientation = Integer.parseInt(imgOrientation);
			}
			pic = new XhPicture(imgId, imgPath, orientation, false);
		}
		if (cursor != null) {
			cursor.close();
		}
		return pic;

	}
}
