/*
 * Logs in through a third-party account. The constructor translates the ShareSDK platform name
 * into the short code the thirdLogin endpoint takes, and init() sends it with the open id, the
 * nickname, this device's Android id and client type "1". No account id or token from GlobalValue
 * is sent.
 */
package com.xh.home.http;

import android.app.Activity;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.common.util.StringUtil;
import com.xh.home.model.ThirdLoginResult;
import com.xh.home.util.HttpUrl;

public class ThirdLoginTask extends BaseTask<ThirdLoginResult> {

	private String openId;
	private String nickname;
	private String type;
	
	public ThirdLoginTask(Activity activity, LogoutListener logoutListener, String alertMsg, String openId, String nickname, String type) {
		super(activity, logoutListener, alertMsg);
		this.openId = openId;
		this.nickname = nickname;
		// QQ.NAME maps to "qq" and Wechat.NAME to "wx"; any other platform name leaves type null.
		if(QQ.NAME.equals(type)) {
			this.type = "qq";
		} else if(Wechat.NAME.equals(type)) {
			this.type = "wx";
		}
		init();
	}
	
	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL, "thirdLogin", ThirdLoginResult.class);
		params.addParams("openId", openId);
		params.addParams("nickname", nickname);
		params.addParams("type", type);
		params.addParams("deviceId", StringUtil.getAndroidId(activity));
		params.addParams("clientType", "1");
		setRequestParams(params);
	}

}
