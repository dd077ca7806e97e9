/*
 * Prepares a download of the URL in fileData to the target path in fileData.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseDownload;
import com.xh.common.http.DownloadParams;
import com.xh.home.bean.FileData;
import com.xh.home.util.FileUtil;

public class FileDownLoad extends BaseDownload {
	private FileData fileData;
	
	public FileDownLoad(Activity activity,FileData fileData) {
		super(activity);
		this.fileData = fileData;
		init();
	}
	
	private void init(){
		// FileUtil.checkFile runs on the target path before the DownloadParams are built, and
		// setParams then hands the result to the BaseDownload superclass.
		FileUtil.checkFile(fileData.getTargetUrl());
		DownloadParams params = new DownloadParams(fileData.getUrl(),
				fileData.getTargetUrl(),false);
		setParams(params);
	}

}
