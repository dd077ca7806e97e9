/*
 * Lets the signed-in user unbind the mobile number stored in their "sj" third-party record by
 * requesting a check code and submitting it. getCode starts a 120-second cooldown thread and sends
 * the code request. unbind sends the entered code; on success it hands the result to the user
 * service, returns UNBIND_MOBILE to the caller and closes. The countdown thread and the request
 * callbacks share nextTime and isCanGetCode. The thread reports each tick to handler, which
 * updates the label on the main thread.
 */
package com.xh.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.bean.User;
import com.xh.home.bean.UserThird;
import com.xh.home.http.GetMobileCheckCodeTask;
import com.xh.home.http.MobileUnbindTask;
import com.xh.home.model.GetMobileCheckCodeResult;
import com.xh.home.model.MobileUnbindResult;
import com.xh.home.service.IUserService;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;

public class UnbindMobileActivity extends AbstractActivity implements
		View.OnClickListener {
	private AbstractActivity activity;
	private IUserService userService;
	private ImageView iv_goback;
	private Button btn_get_code;
	private Button btn_unbind;
	private TextView tv_mobile;
	private TextView tv_nextcode_time;
	private EditText et_code;
	private boolean isShowContent;
	private User user;
	private UserThird mobileThird;

	private int unbindbg_width = 611;
	private int unbindbg_height = 210;
	private Thread thread;
	private int nextTime = 0;
	private boolean isCanGetCode = true;
	private boolean isCanFinishUnbind = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind_mobile);
		initElement();
	}

	private void initElement() {
		activity = this;
		user = GlobalValue.ins().getUser();
		if (user == null) {
			logout();
		} else {
			userService = new UserServiceImpl(this);
			isShowContent = false;
			mobileThird = userService.getUserThird(user.getId(), "sj");
			iv_goback = (ImageView) findViewById(R.id.iv_goback);
			tv_mobile = (TextView) findViewById(R.id.tv_mobile);
			et_code = (EditText) findViewById(R.id.et_code);
			btn_get_code = (Button) findViewById(R.id.btn_get_code);
			tv_nextcode_time = (TextView) findViewById(R.id.tv_nextcode_time);
			btn_unbind = (Button) findViewById(R.id.btn_unbind);

			// Shows the bound number taken from the record's openId, which getCode reads again
			// when it sends the request.
			tv_mobile.setText(mobileThird.getOpenId());

			initListener();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void initListener() {
		iv_goback.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_unbind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.btn_get_code:
			getCode();
			break;
		case R.id.btn_unbind:
			unbind();
			break;
		default:
			break;
		}
	}

	public void getCode() {
		String mobile = mobileThird.getOpenId();
		// An empty number shows a toast and starts neither the request nor the countdown.
		if (TextUtils.isEmpty(mobile)) {
			Config.toast(this, "请输入手机号");
		} else {
			GetMobileCheckCodeTask getcodeTask = new GetMobileCheckCodeTask(
					this, this, mobile, null);
			getcodeTask.setCallback(new BaseTask.CallBack<GetMobileCheckCodeResult>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(GetMobileCheckCodeResult xhResult) {

				}

				@Override
				public void onFail(XhResult xhResult) {
					Config.toast(activity, xhResult.msg);
					// Resetting nextTime to 0 makes the running countdown drop below zero on its
					// next tick, hide the label and stop, so a new code can be requested at once.
					nextTime = 0;
					isCanGetCode = true;
				}

				@Override
				public void onNetworkTimeout() {
					Config.toast(activity, "请检查网络连接情况");
					nextTime = 0;
					isCanGetCode = true;
				}
			});
			// The task and its callbacks are built before the cooldown check. During a cooldown
			// the task is dropped unsent, and the toast shows the remaining seconds, for example
			// 87.
			if (!isCanGetCode) {
				Config.toast(this, "请" + nextTime + "秒后再次获取验证码");
			} else {
				// Cooldown in seconds; each tick of CountdownRunnable lowers it by one.
				nextTime = 120;
				isCanGetCode = false;
				tv_nextcode_time.setVisibility(View.VISIBLE);
				// Interrupting the previous thread ends its sleep with InterruptedException, so
				// only one countdown lowers nextTime.
				if (thread != null) {
					thread.interrupt();
				}
				thread = new Thread(new CountdownRunnable());
				thread.start();
				// The request is sent after the countdown starts, so the failure callbacks can cut
				// the cooldown short.
				getcodeTask.executeRequest();
			}
		}
	}

	public void unbind() {
		if (!isCanFinishUnbind) {
			Config.toast(this, "解除绑定中，请稍后...");
		} else {
			// The flag is lowered before validation and raised again on empty input, failure or
			// timeout. On success it stays lowered because the activity finishes.
			isCanFinishUnbind = false;
			final String code = et_code.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Config.toast(this, "请输入验证码");
				isCanFinishUnbind = true;
			} else {
				MobileUnbindTask unbindTask = new MobileUnbindTask(this, this,
						code);
				unbindTask.setCallback(new BaseTask.CallBack<MobileUnbindResult>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(MobileUnbindResult xhResult) {
						// The response is handed to the user service before the result code is set
						// and the screen closes.
						userService.dealWith(xhResult.returnResult);
						activity.setResult(Config.Result.UNBIND_MOBILE.intValue());
						activity.finish();
					}

					@Override
					public void onFail(XhResult xhResult) {
						Config.toast(activity, xhResult.msg);
						isCanFinishUnbind = true;
					}

					@Override
					public void onNetworkTimeout() {
						Config.toast(activity, "请检查网络连接情况");
						isCanFinishUnbind = true;
					}
				});
				unbindTask.executeRequest();
			}
		}
	}

	/**
	 * 重新获取验证码用户等待时间线程
	 * */
	public class CountdownRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// Starting at 120, each tick sends what 0 with the seconds left. At 0,
				// isCanGetCode turns true and the label is hidden. One more tick takes nextTime to
				// -1, sends another hide and breaks.
				for (int i = nextTime; i >= 0; i--) {
					Thread.sleep(1000);
					nextTime--;
					if (nextTime == 0) {
						isCanGetCode = true;
					} else if (nextTime < 0) {
						handler.sendEmptyMessage(1);
						break;
					}
					Message msg = Message.obtain();
					msg.arg1 = nextTime;
					msg.what = isCanGetCode ? 1 : 0;
					handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Created on the main thread with no Looper argument, so it is bound to that looper, and the
	 * countdown's label updates run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tv_nextcode_time.setVisibility(View.GONE);
			} else {
				tv_nextcode_time.setText(msg.arg1 + "秒后可重新获得验证码！");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The interrupt wakes the sleeping countdown, whose InterruptedException ends the loop, so
		// no further ticks reach the handler.
		if (thread != null) {
			thread.interrupt();
		}
	}
}
