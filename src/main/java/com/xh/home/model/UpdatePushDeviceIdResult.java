package com.xh.home.model;

import com.xh.common.http.XhResult;

/**
 * @ClassName: UpdatePushDeviceIdResult
 * @Description: 上传pushDeviceId
 * 
 */
public class UpdatePushDeviceIdResult extends XhResult {
}
