package com.xh.common.http;

import com.xh.common.json.JSONBean;

/**
 * The fields every API answer carries: result 1 for success, 0 for failure; errorCode says why
 * (99: the session was taken over by another login); msg is the text to show.
 */
public class XhResult implements JSONBean {

    public int result;

    public int errorCode;

    public String msg;
}
