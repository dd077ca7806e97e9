/*
 * Lets a logged-in user attach a mobile number to the account: the user requests a check code for
 * the typed number, then submits the number and the code. initElement shows one of two panels
 * depending on the fromIntentType extra. The same value later decides whether going back or a
 * successful bind leads to the main screen or just closes this one. getCode starts a 120-second
 * countdown thread that shares nextTime and isCanGetCode with the request callbacks and reports to
 * the UI through handler. bind uses isCanFinishBind so only one bind request runs at a time.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.bean.User;
import com.xh.home.http.GetMobileCheckCodeTask;
import com.xh.home.http.MobileBindTask;
import com.xh.home.model.GetMobileCheckCodeResult;
import com.xh.home.model.MobileBindResult;
import com.xh.home.service.IUserService;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;

/**
 * 绑定手机
 *
 */
public class BindMobileActivity extends AbstractActivity implements View.OnClickListener{
	
	private AbstractActivity activity;
	private User user;
	private IUserService userService;
	
	private Intent fromIntent;
	private String fromIntentType;
	
	private ImageView iv_goback;
	private LinearLayout from_user_info;
	private LinearLayout from_regist;
	
	private EditText et_mobile;
	private EditText et_code;
	private Button btn_get_code;
	private TextView tv_nextcode_time;
	private Button btn_finish_bind;
	private TextView tv_errormsg;
	
	private Thread thread;
	private int nextTime = 0;
	private boolean isCanGetCode = true;
	private boolean isCanFinishBind = true;
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there;
	 * the countdown thread posts here instead of touching views. A what of 1 hides the label, and
	 * any other what shows arg1 as the seconds left.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tv_nextcode_time.setVisibility(View.GONE);
			} else {
				tv_nextcode_time.setText(msg.arg1+"秒后可重新获得验证码！");
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		initElement();
	}

	private void initElement() {
		activity = this;
		user = GlobalValue.ins().getUser();
		// Without a stored user the screen logs out and binds no views or listeners, so nothing
		// below may assume these fields are set.
		if(user==null){
			logout();
		}else{
			
			userService = new UserServiceImpl(this);
			
			fromIntent = getIntent();
			fromIntentType = fromIntent.getStringExtra("fromIntentType");
			
			iv_goback = (ImageView)findViewById(R.id.iv_goback);
			from_user_info = (LinearLayout)findViewById(R.id.from_user_info);
			from_regist = (LinearLayout)findViewById(R.id.from_regist);
			
			et_mobile = (EditText)findViewById(R.id.et_mobile);
			et_code = (EditText)findViewById(R.id.et_code);
			btn_get_code = (Button)findViewById(R.id.btn_get_code);
			btn_finish_bind = (Button)findViewById(R.id.btn_finish_bind);
			tv_errormsg = (TextView)findViewById(R.id.tv_errormsg);
			tv_nextcode_time = (TextView)findViewById(R.id.tv_nextcode_time);
			
			// A caller passing "from_regist" sees the from_regist panel; any other value,
			// including a missing extra, sees the from_user_info panel.
			if("from_regist".equals(fromIntentType)){
				from_user_info.setVisibility(View.GONE);
			}else{
				from_regist.setVisibility(View.GONE);
			}
			
			initListener();
		}
	}
	
	private void initListener() {
		iv_goback.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_finish_bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_goback:
			// When the screen was opened from registration, the back icon leads to the main screen
			// instead of the previous one.
			if("from_regist".equals(fromIntentType)){
				Config.gotoMain(activity, null);
			}else{
				finish();
			}
			break;
		case R.id.btn_finish_bind :
			bind();
			break;
		case R.id.btn_get_code:
			getCode();
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Returning true consumes the back key, so the default finish does not also run after
			// gotoMain; other keys and other entry types fall through to normal handling.
			if("from_regist".equals(fromIntentType)){
				Config.gotoMain(activity, null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getCode(){
		String mobile = et_mobile.getText().toString();
		// An empty number only shows a message; otherwise the callback is built first, and
		// isCanGetCode then decides between a toast with the seconds left and a new request.
		if(TextUtils.isEmpty(mobile)){
			tv_errormsg.setText("请输入手机号");
		}else{
			tv_errormsg.setText("");
			GetMobileCheckCodeTask getCodeTask = new GetMobileCheckCodeTask(this, this, mobile, null);
			getCodeTask.setCallback(new BaseTask.CallBack<GetMobileCheckCodeResult>() {
				
				@Override
				public void onSuccess(GetMobileCheckCodeResult xhResult) {
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onFail(XhResult xhResult) {
					// The server's failure text replaces any earlier message under the form.
					tv_errormsg.setText(xhResult.msg);
					// Setting nextTime to 0 makes the running countdown drop to -1 on its next
					// tick, hide the label and stop, so a new code can be requested at once.
					nextTime = 0;
					isCanGetCode = true;
				}
				
				@Override
				public void onNetworkTimeout() {
					Config.toast(activity, "请检查网络连接！");
					// A timeout ends the countdown the same way a failure does, so the user can
					// retry at once.
					nextTime = 0;
					isCanGetCode = true;
				}
			});
			if(!isCanGetCode){
				Config.toast(this, "请"+nextTime+"秒后再次获取验证码");
			}else{
				// The countdown starts before the request is sent, so further taps are refused
				// while the request is in flight. Any older countdown thread is interrupted so
				// that two threads never decrement nextTime together.
				nextTime = 120;
				isCanGetCode = false;
				tv_nextcode_time.setVisibility(View.VISIBLE);
				if(thread != null){
					thread.interrupt();
				}
				thread = new Thread(new CountdownRunnable());
				thread.start();
				getCodeTask.executeRequest();
			}
		}
	}
	
	public void bind(){
		// isCanFinishBind is cleared before validation and set back on each validation failure,
		// request failure or timeout, but not on success, because the screen is then left.
		if(!isCanFinishBind){
			Config.toast(this, "绑定中，请稍后...");
		}else{
			isCanFinishBind = false;
			String mobile = et_mobile.getText().toString();
			String code = et_code.getText().toString();
			if(TextUtils.isEmpty(mobile)){
				tv_errormsg.setText("请输入手机号");
				isCanFinishBind = true;
			}else if(TextUtils.isEmpty(code)){
				tv_errormsg.setText("请输入验证码");
				isCanFinishBind = true;
			}else{
				MobileBindTask bindTask = new MobileBindTask(this, this, mobile, code);
				bindTask.setCallback(new BaseTask.CallBack<MobileBindResult>() {
					
					@Override
					public void onSuccess(MobileBindResult mobileBindResult) {
						// The server's bind result goes to the user service before the screen
						// changes.
						userService.dealWith(mobileBindResult.returnResult);
						if("from_regist".equals(fromIntentType)){
							Config.gotoMain(activity, null);
						}else{
							// A caller that started this screen for a result receives
							// Config.Result.BIND_MOBILE.
							activity.setResult(Config.Result.BIND_MOBILE);
							activity.finish();
						}
					}
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onFail(XhResult xhResult) {
						tv_errormsg.setText(xhResult.msg);
						isCanFinishBind = true;
					}
					
					@Override
					public void onNetworkTimeout() {
						Config.toast(activity, "请检查网络连接！");
						isCanFinishBind = true;
					}
				});
				
				bindTask.executeRequest();
			}
		}
	}
	
	/**
	 * Each pass sleeps one second and decrements nextTime, so starting from 120 the label reads
	 * 119, 118 and so on. When nextTime reaches 0, isCanGetCode turns true and the message carries
	 * what 1, which hides the label. The next pass takes nextTime to -1 and stops. An interrupt
	 * during the sleep ends the loop through the catch.
	 */
	public class CountdownRunnable implements Runnable {

		@Override
		public void run() {
			try {
				for(int i=nextTime;i>=0;i--){
					Thread.sleep(1000);
					nextTime--;
					if(nextTime==0){
						isCanGetCode = true;
					}else if(nextTime<0){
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting the countdown wakes it from its sleep and ends it, so it stops posting to
		// this screen's views after destruction.
		if(thread != null){
			thread.interrupt();
		}
	}
}
