/*
 * Saves a picture from a bitmap or a network URL to a path, and downloads an APK.
 */
package com.xh.home.service;

import android.graphics.Bitmap;

public interface IFileDataService extends IBaseService {

    void savePicture(Bitmap bitmap, String savePath);

    void savePictureDownLoad(String netUrl, String savePath);

    void downLoadApk(String url);
}
