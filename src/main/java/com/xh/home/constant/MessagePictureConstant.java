/*
 * Picture status codes: "0" normal, "1" hidden, "2" deleted, matching MessageConstant.Status.
 */
package com.xh.home.constant;

/**
 * Message相关图片信息的常量
 *
 */
public interface MessagePictureConstant {

    public interface Status {

        public static final String NORMAL = "0"; //正常状态，不隐藏

        public static final String HIDDEN = "1"; // 已隐藏

        public static final String DELETED = "2"; // 已删除

    }

}
