package com.xh.home.model;

/**
 * @ClassName: UpdateAccountResult
 * @Description: 修改账户返回实体
 * 
 */
public class UpdateAccountResult extends AccountBaseResult {

}
