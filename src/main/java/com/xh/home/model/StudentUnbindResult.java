package com.xh.home.model;

import com.xh.common.http.XhResult;

/**
 * @ClassName: StudentUnbindResult
 * @Description: 学生解绑返回实体
 * 
 */
public class StudentUnbindResult extends XhResult {
}
