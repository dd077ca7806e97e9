/*
 * Message codes grouped by field: type, range, deal type, status, and several "0"/"1" flags. All
 * values are Strings. Status holds the same strings as MessagePictureConstant.Status and
 * ReplyMessageConstant.Status.
 */
package com.xh.home.constant;

/**
 * Message相关信息的常量
 *
 */
public interface MessageConstant {

    /**
     * Declaration order is not numeric order: NOTICE_LEAVE 1, MESSAGE 2, ANNOUNCEMENT 3,
     * NOTICE_ATTE 4, LOVE_MESSAGE 5, PHOTO_WALL 6.
     */
    public interface Type {

        public static final String NOTICE_LEAVE = "1";    //请假通知

        public static final String NOTICE_ATTE = "4";    //进出通知

        public static final String MESSAGE = "2";    //留言信息

        public static final String LOVE_MESSAGE = "5";  //爱心信息

        public static final String ANNOUNCEMENT = "3";    //家园公告

        public static final String PHOTO_WALL = "6";    //照片墙

    }

    public interface Range {

        public static final String PUBLIC = "1"; //公开的

        public static final String PRIVATE = "2";

    }

    /**
     * Two deal types, "1" for UPDATE and "2" for ADD_MORE.
     */
    public interface DealType {

        public static final String UPDATE = "1";

        public static final String ADD_MORE = "2";

    }

    /**
     * Normal "0", Hidden "1" and Deleted "2"; the field names are mixed-case, unlike most
     * constants here.
     */
    public interface Status {

        public static final String Normal = "0";

        public static final String Hidden = "1";

        public static final String Deleted = "2";

    }

    public interface IsGetMyself {
        public static final String NO = "0";

        public static final String YES = "1";

    }

    public interface IsPic {
        public static final String NO = "0";

        public static final String YES = "1";

    }

    public interface IsShowHiden {
        public static final String NO = "0";

        public static final String YES = "1";

    }

    /**
     * Uses the same "0"/"1" values as HideDataConstant.SubmitStatus.
     */
    public interface SubmitStatus {

        public static final String UNSUBMIT = "0";

        public static final String SUBMITTED = "1";

    }

}
