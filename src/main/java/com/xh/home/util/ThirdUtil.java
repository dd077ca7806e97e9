package com.xh.home.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 第三方验证工具类
 */
public class ThirdUtil {

	/**
	 * 获取第三方帐号信息
	 * @param plat 社交平台实体类
	 * @param listener 第三方平台帐号数据回调事件
	 */
	public static void authorizeSSO(Platform plat, PlatformActionListener listener) {
	    //判断是否已经存在授权，授权的话先解除
	    if(plat.isValid()){
	       // Removing the stored authorization makes showUser authorize again instead of reusing
	       // the old account.
	       plat.removeAccount();  
	    }
	    plat.setPlatformActionListener(listener);
	    plat.SSOSetting(true);
	    //开始授权
	    plat.showUser(null);
	}
}
