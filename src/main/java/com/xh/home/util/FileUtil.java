/*
 * Builds and checks paths under the external storage root: a fixed hidden folder name plus
 * subfolders for files, crash logs, temp, cache and voice. Each getter creates its folder on
 * demand before it returns the path. getDocumentPath supplies the root, or an empty string when
 * storage is not mounted, and every other path method puts it in front. The class also creates
 * missing files, deletes recursively, and makes time-stamped file names that a shared counter
 * keeps distinct within the same millisecond.
 */
package com.xh.home.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
	public static final String FILE_PATH = ".ryb_homeschool_home";
	/**
	 * Counter shared by createFileName across calls. It cycles from 0 to 99 and is only changed
	 * inside that synchronized method.
	 */
	private static int cnt = 0;

	/**
	 * 文件夹不存在则生成文件
	 * 
	 * @param dirPath
	 */
	public static void checkDir(String dirPath) {
		// dirPath is relative to the storage root, unlike checkFile, which takes a full path.
		File f = new File(getDocumentPath() + "/" + dirPath);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * 文件不存在则创建文件
	 * 
	 * @param filePath
	 */
	public static void checkFile(String filePath) {
		File f = new File(filePath);
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件，目录则递归删除其中的文件
	 * 
	 * @param file
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
			if (file.isDirectory()) {
				// Each entry goes through the same exists, isFile and isDirectory checks, so
				// nested folders are walked depth first.
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
	}

	public static void deleteFile(String filePath) {
		deleteFile(new File(filePath));
	}

	/**
	 * sd卡是否已挂载
	 * 
	 * @return
	 */
	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取sd卡根目录
	 * 
	 * @return
	 */
	public static String getDocumentPath() {
		File file = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = Environment.getExternalStorageDirectory();
		}
		// Returns an empty string rather than null, so callers can concatenate the result without
		// a null check.
		return file == null ? "" : file.toString();
	}

	/**
	 * 本地文件目录--文件存储
	 * 
	 * @return
	 */
	public static String getLocalFileRootPath() {
		// checkDir runs first so the directory exists by the time the path is handed out. Both
		// calls build the same relative path, and the other getters below follow the same pattern.
		checkDir(FILE_PATH + "/files");
		return getDocumentPath() + "/" + FILE_PATH + "/files";
	}

	/**
	 * 本地文件目录--奔溃日志目录
	 * 
	 * @return
	 */
	public static String getLocalFileCrashPath() {
		checkDir(FILE_PATH + "/files/crash");
		return getDocumentPath() + "/" + FILE_PATH + "/files/crash";
	}

	/**
	 * 本地文件目录--文件缓存临时目录
	 * 
	 * @return
	 */
	public static String getLocalFileTempPath() {
		checkDir(FILE_PATH + "/files/temp");
		return getDocumentPath() + "/" + FILE_PATH + "/files/temp";
	}

	/**
	 * 本地文件目录--长期缓存目录
	 * 
	 * @return
	 */
	public static String getLocalFileCachePath() {
		checkDir(FILE_PATH + "/files/cache");
		return getDocumentPath() + "/" + FILE_PATH + "/files/cache";
	}

	/**
	 * 本地文件目录--文件录音
	 * 
	 * @return
	 */
	public static String getLocalFileVoicePath() {
		checkDir(FILE_PATH + "/files/voice");
		return getDocumentPath() + "/" + FILE_PATH + "/files/voice";
	}

	/**
	 * 本地拍照文件目录
	 * 
	 * @return
	 */
	public static String getCameraPath() {
		return getDocumentPath() + "/DCIM/Camera";
	}

	/**
	 * path is relative to the storage root, the same as in checkDir.
	 */
	public static boolean isDirExist(String path) {
		File f = new File(getDocumentPath() + "/" + path);
		return f.exists();
	}

	/**
	 * 新建文件名
	 * 
	 * @return
	 */
	public static synchronized String createFileName() {
		// 格式化时间
		Date dt = new Date(System.currentTimeMillis());
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String fileName = fmt.format(dt);
		// Worked example: cnt 7 becomes 8, and the buffer "00008" (length 5) has its first 3
		// characters deleted, leaving "08". After 99 it wraps to 0, giving "00". The result is 17
		// timestamp digits, an underscore and two digits.
		cnt = (cnt + 1) % 100;
		StringBuffer sBuf = new StringBuffer("0000").append(cnt);
		sBuf.delete(0, sBuf.length() - 2);
		fileName += "_" + sBuf.toString();
		return fileName;
	}
}
