package com.xh.home.model;

import com.xh.common.http.XhResult;

/**
 * @ClassName: UpdateCrashLogResult
 * @Description: 上传app崩溃日志
 * 
 */
public class UpdateCrashLogResult extends XhResult {
}
