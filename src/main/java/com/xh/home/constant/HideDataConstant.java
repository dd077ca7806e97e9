/*
 * Codes for hide-data records: the operation applied, whether the record was submitted, whether a
 * parent submitted it, and which kind of entry it targets.
 */
package com.xh.home.constant;

/**
 * 隐藏数据
 *
 */
public interface HideDataConstant {
    /**
     * Operation names are lower-case words; CANCLE_HIDDEN and CANCLE_UPS are spelled that way in
     * their values too, so matching strings must keep that spelling.
     */
    public interface OperateType {
        public static final String SUBMIT = "submit";

        public static final String HIDDEN = "hidden";

        public static final String CANCLE_HIDDEN = "cancle_hidden";

        public static final String DELETE = "delete";

        public static final String UPS = "ups";

        public static final String CANCLE_UPS = "cancle_ups";

    }

    /**
     * Uses the same "0"/"1" values as MessageConstant.SubmitStatus and
     * ReplyMessageConstant.SubmitStatus.
     */
    public interface SubmitStatus {
        public static final String UNSUBMIT = "0";

        public static final String SUBMITTED = "1";

    }

    public interface IsParentSubmit {
        public static final String NO = "0";

        public static final String YES = "1";

    }

    /**
     * Entry types name the record kind as a lower-case word.
     */
    public interface EntryType {
        public static final String MESSAGE = "message";

        public static final String REPLY_MESSAGE = "reply_message";

        public static final String CHAT_MESSAGE = "chat_message";


    }
}
