package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

/**
 * 
 * 账号验证接口
 * 
 *
 */
public class AccountBaseResult extends XhResult {

    /**
     * aId 用户编号 aUsername 用户名 aToken 当前会话 aRongToken 融云TOKEN aNickname 用户昵称 ahImgLarge
     * 大头贴 ahImgNormal 大头贴 ahImgSmall 大头贴 aIsChanged 头像是否更换，当头像更换后需清空头像缓存 0
     * 未更换，1已更换（只返回一次） noPassword 密码是否首次登录，0 不是 1是 thisIsRegist 是否第一次注册，0 不是
     * 1是
     * aUnionCode 开发平台用户ID
     * aCreateTime 创建时间
     *
     */
    public static class ReturnResult implements JSONBean {
        public String aId;

        public String aUsername;

        public String aToken;

        public String aRongToken;

        public String aNickname;

        public String ahImgLarge;

        public String ahImgNormal;

        public String ahImgSmall;

        /**
         * Flags such as aIsChanged, noPassword and thisIsRegist are the strings "0" or "1";
         * compare with "1".equals(...).
         */
        public String aIsChanged;

        public String noPassword;

        /**
         * The level and bean counts are strings too; parse them before doing arithmetic.
         */
        public String distanceNextLevel;

        public String thisIsRegist;

        public String nextLevelName;

        public String nextLevelNumber;

        public String levelNumber;

        public String levelName;

        public String aUnionCode;

        public String aCreateTime;

        public String allBeans;

        public String allGiveBeans;

        /**
         * Each binding's atlType is a code string, for example "3", not a number.
         */
        public Third[] thirds;

    }

    /**
     * 
     * 第三方平台绑定信息
     * 
     * 
     * 
     * atlOpenId 第三方唯一标识 atlType 第三方ID 1 微信 2 支付宝 3 腾讯QQ 4 新浪微博 5 百度 6 人人 7
     * 搜狐 8 谷歌
     * 
     * 
     * 
     * atlCreateTime 创建时间
     * 
     * atlStatus 第三方平台绑定关系状态
     * 
     * 
     * 
     */
    public static class Third implements JSONBean {
        public String atlOpenId;

        public String atlType;

        public String atlCreateTime;

        public String atlStatus;
    }

    /**
     * Subclasses that add nothing share this single payload object.
     */
    public ReturnResult returnResult;
}
