package com.xh.home.model;

import com.xh.common.http.XhResult;

/**
 * @ClassName: StudentBindResult
 * @Description: 学生绑定返回实体
 * 
 */
public class StudentBindResult extends XhResult {
}
