/*
 * Runs an xUtils file download for an Activity and relays its events to an optional CallBack. A
 * caller sets DownloadParams and, if it wants events, a CallBack, then calls executeRequest. That
 * method logs the url and target, starts the download, and forwards start, progress, success and
 * failure to the callback. Each event checks the callback for null, so it may be left unset, but
 * params must be set before executeRequest because they are read without a check.
 */
package com.xh.common.http;

import android.app.Activity;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public abstract class BaseDownload {

    private static final String TAG = "HOMESCHOOL_"
        + BaseDownload.class.getSimpleName();

    protected Activity activity;
    protected DownloadParams params;
    protected HttpUtils httpUtils;
    /**
     * May be null or replaced at any time; each event reads its current value.
     */
    protected CallBack callback;

    public BaseDownload(Activity activity) {
        this.activity = activity;
        httpUtils = new HttpUtils();
    }

    public interface CallBack {
        public void onFailure(HttpException error, String msg);
        public void onStart();
        public void onLoading(long total, long current);
        public void onSuccess(ResponseInfo<File> responseInfo);
    }

    public void executeRequest() {
        Log.i(TAG, "url:" + params.getUrl());
        Log.i(TAG, "target:" + params.getTarget());
        // The resume flag comes from params, while the following false is passed the same way for
        // every download.
        httpUtils.download(params.getUrl(), params.getTarget(),
                params.isResume(), false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        Log.i(TAG, "onStart");
                        if (callback != null)
                            callback.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        if (callback != null)
                            callback.onSuccess(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i(TAG, "onFailure:" + msg);
                        if (callback != null)
                            callback.onFailure(error, msg);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        Log.i(TAG, "下载进度：" + current + "/" + total);
                        if (callback != null)
                            callback.onLoading(total, current);
                    }

                });
    }

    public CallBack getCallback() {
        return callback;
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    public DownloadParams getParams() {
        return params;
    }

    public void setParams(DownloadParams params) {
        this.params = params;
    }


}
