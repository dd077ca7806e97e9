/*
 * Delete-message response carrying nothing beyond what XhResult itself declares.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;

public class DeleteMessageResult extends XhResult{

}
