// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (share/login SDK). No network and no
// client apps: signing in answers with an account id made from the platform name and the device's
// ANDROID_ID, and sharing completes. Answers arrive on the main thread, after the call returns.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform() {
		db = new PlatformDb(getName());
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.removeAccount();
	}

	/** No client app is installed here, so there is nothing to switch. */
	public void SSOSetting(boolean disabled) {
	}

	/** Signs in (when not yet signed in) and reports the account as ACTION_USER_INFOR. */
	public void showUser(String account) {
		if (!db.isValid()) {
			String device = null;
			Context context = ShareSDK.getContext();
			if (context != null) {
				device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (device == null) {
				device = Build.MODEL;
			}
			String userId = getName() + "_" + device;
			db.save(userId, getName() + "用户" + device.substring(0, Math.min(4, device.length())));
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		answer(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		answer(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	public static class ShareParams {
		private int shareType;
		private String title;
		private String titleUrl;
		private String text;
		private String imagePath;
		private String url;
		private String site;
		private String siteUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
