package com.xh.home.model;

/**
 * @ClassName: UpdateAccountHeadResult
 * @Description: 修改头像返回实体
 * 
 */
public class UpdateAccountHeadResult extends AccountBaseResult {

}
