package com.xh.home.service;

import android.graphics.Bitmap;

public interface IFileDataService extends IBaseService {

    /**
     * Writes a bitmap already in memory. savePictureDownLoad takes a url instead.
     */
    void savePicture(Bitmap bitmap, String fileName);

    void savePictureDownLoad(String fileName, String url);

    void downLoadApk(String url);
}
