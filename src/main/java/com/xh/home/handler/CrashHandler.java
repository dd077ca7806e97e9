/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it appends a
 * report of time, app version, device, thread name and stack trace to a log file in the crash
 * directory. It then passes the exception to the handler that was installed before. init must run
 * with a Context before any crash, because saveCrashLog reads preferences and package info through
 * it.
 */
package com.xh.home.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.xh.common.util.XhDateUtil;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.util.Config;
import com.xh.home.util.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

/**
 * 崩溃处理：把异常写入崩溃日志目录下的日志文件，再交给系统默认处理
 * 日志文件名取自Config.SpKeyDefalut.CRASH_NAME（yyyyMMdd.log），CrashLogUtil在下次启动时上传
 */
public class CrashHandler implements UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Context mContext;
	private UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复init时不把自己当作默认处理，否则会循环调用
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Failures while writing the log are swallowed so the earlier handler is still reached.
		try {
			saveCrashLog(thread, ex);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 追加写入当前的崩溃日志文件，尚无文件名时以今天命名
	 */
	private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
		SharedPreferenceService preferenceService = new SharedPreferenceService(mContext);
		String crashName = preferenceService.getStringMessage(Config.SpName.DEFAULT, Config.SpKeyDefalut.CRASH_NAME, "");
		if (crashName.equals("")) {
			// The name is the date of the first crash plus .log, and it is stored. Crashes on
			// later days keep appending to this same file for as long as the key stays set.
			crashName = XhDateUtil.formatTime("yyyyMMdd", new Date()) + ".log";
			preferenceService.saveStringMessage(Config.SpName.DEFAULT, Config.SpKeyDefalut.CRASH_NAME, crashName);
		}

		// The true flag opens the file in append mode, so repeated crashes accumulate in one file.
		PrintWriter writer = new PrintWriter(new FileWriter(new File(FileUtil.getLocalFileCrashPath(), crashName), true));
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			writer.println("time=" + XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss", new Date()));
			writer.println("versionName=" + info.versionName + ", versionCode=" + info.versionCode);
			writer.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + ", android=" + Build.VERSION.RELEASE
					+ ", sdk=" + Build.VERSION.SDK_INT);
			writer.println("thread=" + thread.getName());
			// printStackTrace会连同Caused by一起输出
			ex.printStackTrace(writer);
			writer.println();
		} finally {
			writer.close();
		}
	}
}
