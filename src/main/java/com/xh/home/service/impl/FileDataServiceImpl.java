/*
 * Saves files for the UI in three ways: downloading a picture into a folder, writing a Bitmap to
 * storage, and downloading then installing an APK. Each saved picture is sent to the media scanner
 * by broadcast and reported with a toast on the base class's Activity. For the APK, a FileData row
 * keyed by the full URL keeps the target path and a download flag. A later call for the same URL
 * therefore installs the stored file instead of downloading it again, and the flag is set to "1"
 * only after a successful download.
 */
package com.xh.home.service.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.xh.common.http.BaseDownload;
import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.bean.FileData;
import com.xh.home.http.FileDownLoad;
import com.xh.home.http.PictureSaveDownload;
import com.xh.home.service.IFileDataService;
import com.xh.home.util.Config;
import com.xh.home.util.FileUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 下载文件的相关 service
 * 
 * 
 */
public class FileDataServiceImpl extends BaseServiceImpl implements IFileDataService {
	
	public FileDataServiceImpl(Activity context) {
		super(context);
	}
	
	@Override
	public void savePictureDownLoad(String netUrl, String savePath) {
		if(TextUtils.isEmpty(netUrl)){
			return;
		}
		// A separator is added only when savePath does not already end in "/", so "/sdcard/pics/"
		// and "/sdcard/pics" both become "/sdcard/pics/<name>.jpg".
		if("/".equals("" + savePath.charAt(savePath.length() - 1))){
			savePath = savePath + FileUtil.createFileName() + ".jpg";
		}else{
			savePath = savePath + "/" + FileUtil.createFileName() + ".jpg";
		}
		// The anonymous callback needs an effectively final copy of the reassigned path.
		final String targetPathFinal = savePath;
		PictureSaveDownload fdl = new PictureSaveDownload(activity, netUrl, targetPathFinal);
		fdl.setCallback(new BaseDownload.CallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The broadcast asks the media scanner to index the new file, and it is sent only
				// on success, since the failure callback does nothing.
				Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(targetPathFinal)));
		        activity.sendBroadcast(localIntent);
		        Config.toast(activity, "已保存至" + targetPathFinal + "中");
			}
			
			@Override
			public void onLoading(long total, long current) {
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(HttpException error, String strMsg) {
				
			}
		});
		fdl.executeRequest();
	}
	
	@Override
	public void savePicture(Bitmap bitmap,String savePath){
			// The file name comes from the current time in yyyyMMdd_HHmmss form, with a .png
			// extension.
			File file = new File(savePath, XhDateUtil.formatTime("yyyyMMdd_HHmmss", new Date()) + ".png");
			try {
				XhBitmapUtil.saveToSDCard(bitmap, file);
				 Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file));
			     activity.sendBroadcast(localIntent);
			     Config.toast(activity, "已保存至" + savePath + "中");
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void downLoadApk(String netApkUrl) {
		// The lookup key is the URL after the prefix is added, so rows created here always hold
		// the prefixed form.
		netApkUrl = HttpUrl.FILE_HEAD + netApkUrl;
		// This separate final object is what the callbacks mark and update; it is filled from the
		// stored row below.
		final FileData fileData = new FileData();
		List<FileData> fdList = findAllByWhere(FileData.class, " url=? ", new String[] { netApkUrl });
		// For the first call with this URL, a row is created with a new .apk path under the local
		// root and then read back, so the copy used below carries its id.
		if (fdList == null || fdList.size() == 0) {
			String targetPath = FileUtil.getLocalFileRootPath() + "/" + FileUtil.createFileName() + ".apk";
			FileData fd = new FileData(netApkUrl, targetPath);
			save(fd);
			fdList = findAllByWhere(FileData.class, " url=? ", new String[] { netApkUrl });
		}
		if (fdList != null && fdList.size() > 0) {
			FileData fd = fdList.get(0);
			fileData.setId(fd.getId());
			fileData.setUrl(fd.getUrl());
			fileData.setTargetUrl(fd.getTargetUrl());
			fileData.setIsDown(fd.getIsDown());
		}
		// 根据下载标记判断是否已下载
		if ("0".equals(fileData.getIsDown())) {
			// 未下载
			FileDownLoad fdl = new FileDownLoad(activity, fileData);
			fdl.setCallback(new BaseDownload.CallBack() {
				ProgressDialog dialog =null;
				@Override
				public void onStart() {
					// showDialog has the Activity show the dialog for this id, and the same id is
					// then used to fetch it from GlobalValue so onLoading can drive it. If nothing
					// is registered there, dialog stays null and progress updates are skipped.
					activity.showDialog(Config.DialogId.ID_DOWNLOG_APK);
					dialog = ((ProgressDialog) GlobalValue.ins().getDialog(Config.DialogId.ID_DOWNLOG_APK));
				}
				
				@Override
				public void onLoading(long total, long current) {
					if(dialog != null){
						// The percentage uses float arithmetic: current 512 of total 2048 gives
						// 0.25 * 100 = 25.
						int progress = (int) ((current + 0f) / total * 100f);
						dialog.setProgress(progress);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String strMsg) {
					// The dialog is removed from both the Activity and GlobalValue. The row's flag
					// is left unchanged, so a later call downloads again.
					activity.dismissDialog(Config.DialogId.ID_DOWNLOG_APK);
					GlobalValue.ins().removeDialog(Config.DialogId.ID_DOWNLOG_APK);
					Config.toast(activity, "下载失败");
				}
				
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// The flag is saved before installing, so later calls go straight to the
					// install branch.
					fileData.setIsDown("1");
					update(fileData);
					activity.dismissDialog(Config.DialogId.ID_DOWNLOG_APK);
					GlobalValue.ins().removeDialog(Config.DialogId.ID_DOWNLOG_APK);
					Config.doInstall(activity, fileData.getTargetUrl());
				}
			});
			fdl.executeRequest();
		} else {
			// 已下载
			Config.doInstall(activity, fileData.getTargetUrl());
		}
	}
	
}
