/*
 * Holds one request's base url, api name, expected result class and xUtils body parameters. It
 * also keeps a readable name=value string of the text parameters, which BaseTask logs before
 * sending.
 */
package com.xh.common.http;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;

public class XhRequestParams {

    private String url;
    private String api;
    private Class<? extends XhResult> resultClass;
    private RequestParams params = new RequestParams();
    private String paramString;

    public XhRequestParams(String url, String api,
                           Class<? extends XhResult> resultClass) {
        this.url = url;
        this.api = api;
        this.resultClass = resultClass;
        this.paramString = "";
    }


    public RequestParams getParams() {
        return params;
    }


    /**
     * Replacing params does not rebuild paramString, so the two can then differ.
     */
    public void setParams(RequestParams params) {
        this.params = params;
    }

    public String getParamString() {
        return paramString;
    }


    /**
     * Pairs are joined with "&", so addParams("a","1") and then addParams("b","2") gives
     * "a=1&b=2".
     */
    public void addParams(String name, String value) {
        params.addBodyParameter(name, value);
        if (!paramString.equals("")) {
            paramString += "&";
        }
        paramString += name + "=" + value;
    }


    /**
     * File parameters go only into the body and never appear in paramString.
     */
    public void addParams(String name, File file) {
        params.addBodyParameter(name, file);
    }


    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public String getApi() {
        return api;
    }


    public void setApi(String api) {
        this.api = api;
    }


    public Class<? extends XhResult> getResultClass() {
        return resultClass;
    }


    public void setResultClass(Class<? extends XhResult> resultClass) {
        this.resultClass = resultClass;
    }


}
