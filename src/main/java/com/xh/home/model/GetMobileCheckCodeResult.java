package com.xh.home.model;

import com.xh.common.http.XhResult;

/**
 * 
 * 发送验证码
 * 
 */
public class GetMobileCheckCodeResult extends XhResult{
}
