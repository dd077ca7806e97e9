/*
 * Posts a form request described by XhRequestParams and turns the JSON reply into a typed result
 * for a CallBack. executeRequest shows the progress dialog on start, if one was built, and hides
 * it on either outcome. Any transport failure is reported as onNetworkTimeout. A reply is first
 * parsed as a plain XhResult: result 1 is parsed again into the params' result class and goes to
 * onSuccess, and result 0 goes to onFail or, for error code 99 with a logout listener, to logout.
 * setRequestParams must be called before executeRequest.
 */
package com.xh.common.http;

import android.app.Activity;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xh.common.exception.JSONParseException;
import com.xh.common.json.JSONUtils;
import com.xh.common.listener.LogoutListener;
import com.xh.common.util.BaseLogUtil;
import com.xh.common.widget.CustomProgressDialog;

public abstract class BaseTask<T extends XhResult> {

    protected CustomProgressDialog pd;
    protected HttpUtils http;
    private XhRequestParams requestParams;
    protected Activity activity;
    protected String progressMessage;
    private LogoutListener logoutListener;
    /**
     * 回调接口
     */
    protected CallBack<T> callback;

    /**
     * Holds the most recently delivered typed result, which is either parsed or built for the
     * release notice.
     */
    protected T xhResult;

    public interface CallBack<T> {
        public void onStart();

        public void onFail(XhResult result);

        public void onSuccess(T t);

        public void onNetworkTimeout();
    }


    /**
     * Builds a task with no activity, no logout listener and no progress dialog.
     */
    public BaseTask() {
        this(null, null);
    }


    public BaseTask(Activity activity, LogoutListener logoutListener) {
        this(activity, logoutListener, null);
    }

    /**
     * The dialog is built only for a non-empty message, so pd stays null otherwise and every later
     * use checks it.
     */
    public BaseTask(Activity activity, LogoutListener logoutListener, String progressMessage) {
        this.activity = activity;
        this.logoutListener = logoutListener;
        http = new HttpUtils();
        this.progressMessage = progressMessage;
        if (!TextUtils.isEmpty(this.progressMessage)) {
            pd = new CustomProgressDialog(this.activity, this.progressMessage);
            pd.setCanceledOnTouchOutside(false);
        }
    }

    public void executeRequest() {
        BaseLogUtil.i(requestParams.getApi() + "_param:" + requestParams.getParamString());
        // The endpoint is url and api joined with nothing between them, so url must end where the
        // api name should begin, for example with a trailing slash.
        http.send(HttpRequest.HttpMethod.POST, requestParams.getUrl() + requestParams.getApi(), requestParams.getParams(), new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                if (pd != null && !pd.isShowing()) {
                    pd.show();
                }
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseLogUtil.i(requestParams.getApi() + "_result:网络超时");
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                }
                // Every failure reaches the callback as onNetworkTimeout, whatever its cause, and
                // error and msg are not passed on.
                if (callback != null)
                    callback.onNetworkTimeout();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                BaseLogUtil.i(requestParams.getApi() + "_result:" + responseInfo.result.toString());
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                }
                String result = responseInfo.result.toString();
                try {
                    XhResult baseResult = JSONUtils.parseJSONToObject(XhResult.class, result);
                    // With no callback, nothing further happens, not even a logout.
                    if (callback != null) {
                        // Result values other than 1 and 0 produce no callback.
                        if (baseResult.result == 1) {
                            // The reply is parsed a second time into the params' result class and
                            // cast to T without a check.
                            xhResult = JSONUtils.parseJSONToObject(requestParams.getResultClass(), result);
                            callback.onSuccess(xhResult);
                        } else if (baseResult.result == 0) {
                            // error code 99: session taken over by another login
                            if (logoutListener != null && baseResult.errorCode == 99){
                                logoutListener.logout();
                            }else{
                                callback.onFail(baseResult);
                            }
                        }
                    }
                } catch (JSONParseException e) {
                    e.printStackTrace();
                    // Only a non-empty reply that contains both "html" and "发布" becomes a failure
                    // result; any other parse error ends here with no callback.
                    if( ! TextUtils.isEmpty(result) && result.contains("html") && result.contains("发布")){
                        try {
                            // Needs a no-argument constructor on the result class; any failure
                            // here is only printed and no callback is made.
                            xhResult = (T) requestParams.getResultClass().newInstance();
                            xhResult.result = 0;
                            xhResult.errorCode = -1;
                            xhResult.msg = "后台系统发布中，请稍后...";
                            if (callback != null)
                                callback.onFail(xhResult);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    public void setRequestParams(XhRequestParams rp) {
        this.requestParams = rp;
    }


    public void setCallback(CallBack<T> callback) {
        this.callback = callback;
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }
}
