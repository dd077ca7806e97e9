/*
 * Sets up a download of the image at pathUrl into targetPath; the target file is prepared first,
 * then the download params are built and handed to BaseDownload.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseDownload;
import com.xh.common.http.DownloadParams;
import com.xh.home.util.FileUtil;

/**
 * 图片加载下载操作类
 */
public class PictureSaveDownload extends BaseDownload{
  private String pathUrl;
  private String targetPath;
  
  public PictureSaveDownload(Activity activity, String pathUrl, String targetPath) {
    super(activity);
    this.pathUrl = pathUrl;
    this.targetPath = targetPath;
    init();
  }
  
  private void init() {
    //检查保存图片文件是否存在，不存在则创建
    FileUtil.checkFile(targetPath);
    DownloadParams params = new DownloadParams(pathUrl, targetPath, false);
    setParams(params);
  }
}
