/*
 * Unbinds a QQ or WeChat login from an account through thirdUnbind, using the same platform-name
 * translation as the login request. Unlike most requests here, the account id comes from the
 * caller rather than from GlobalValue's user, while the token still comes from GlobalValue.
 */
package com.xh.home.http;

import android.app.Activity;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.common.util.StringUtil;
import com.xh.home.model.ThirdUnbindResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class ThirdUnbindTask extends BaseTask<ThirdUnbindResult> {

	private String openId;
	private String accountId;
	private String type;

	public ThirdUnbindTask(Activity activity,
			LogoutListener logoutListener, String openId, String accountId, String type) {
		super(activity, logoutListener);
		this.openId = openId;
		this.accountId = accountId;
		// QQ.NAME becomes "qq" and Wechat.NAME becomes "wx"; other names leave type null.
		if(QQ.NAME.equals(type)) {
			this.type = "qq";
		} else if(Wechat.NAME.equals(type)) {
			this.type = "wx";
		}
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"thirdUnbind", ThirdUnbindResult.class);
		params.addParams("accountId", accountId);
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("clientType", "1");
		params.addParams("openId", openId);
		params.addParams("type", type);
		// deviceId is the Android id derived from the activity field inherited from BaseTask.
		params.addParams("deviceId", StringUtil.getAndroidId(activity));
		setRequestParams(params);
	}

}
