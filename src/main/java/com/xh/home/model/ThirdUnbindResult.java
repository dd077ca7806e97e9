package com.xh.home.model;

/**
 * @ClassName: ThirdUnbindResult
 * @Description: 第三方解绑返回实体
 * 
 */
public class ThirdUnbindResult extends AccountBaseResult {

}
