package com.xh.home.model;

/**
 * @ClassName: ThirdLoginResult
 * @Description: 第三方登录返回实体
 * 
 */
public class ThirdLoginResult extends AccountBaseResult {
}
