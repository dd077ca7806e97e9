/*
 * Lets a user ask for an SMS check code for a mobile number, then send the number and code as a
 * password-recovery request. Two boolean flags block repeat taps while a request or cooldown is
 * running. A code request starts a background countdown thread that changes the shared nextTime
 * field and posts messages to a main-thread Handler. The Handler updates the seconds label and
 * brings back the get-code button. When recovery succeeds, the activity sets a result code for its
 * caller and finishes.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.http.GetMobileCheckCodeTask;
import com.xh.home.http.ParentFindPasswordTask;
import com.xh.home.model.GetMobileCheckCodeResult;
import com.xh.home.model.ParentFindPasswordResult;
import com.xh.home.util.Config;

public class GetPasswordActivity extends AbstractActivity {
    
	@ViewInject(R.id.iv_goback)
	private ImageView iv_goback;
	
	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	
	@ViewInject(R.id.et_code)
	private EditText et_code;
	
	@ViewInject(R.id.btn_get_code)
	private Button btn_get_code;
	
	@ViewInject(R.id.btn_find_password)
	private Button btn_find_password;
	
	@ViewInject(R.id.tv_errormsg)
	private TextView tv_errormsg;
	
	@ViewInject(R.id.tv_nextcode_time)
	private TextView tv_nextcode_time;
	
	/**
	 * getAllTime is the cooldown length in seconds and is copied into nextTime each time a code
	 * request starts. nextTime is the number of seconds left: the countdown thread lowers it and
	 * getCode's wait toast reads it.
	 */
	private int getAllTime = 120;
	private int nextTime = 0;
	
	/**
	 * Cleared while the cooldown runs. The countdown thread sets it back when nextTime reaches 0,
	 * and a failed or timed-out code request also sets it back.
	 */
	private boolean isCanGetCode = true;
	/**
	 * Cleared while a recovery request is in flight, so repeat taps only show a toast. Every
	 * branch that does not send the request, and every callback outcome, sets it back to true.
	 */
	private boolean isCanFinishFindPassword = true;
	
	/**
	 * Holds the current countdown thread so a new code request or onDestroy can interrupt it.
	 */
	private Thread thread;   
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_password);
		// Fills the @ViewInject fields and binds the @OnClick handler, so it has to run after
		// setContentView has created the views.
		ViewUtils.inject(mActivity);
	}
	@OnClick({R.id.iv_goback,R.id.btn_get_code,R.id.btn_find_password})
	public void onClick(View v) {
		if(v.getId() == iv_goback.getId()){
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
			this.finish();
		}else if(v.getId() == btn_get_code.getId()){
			this.getCode();
		}else if(v.getId() == btn_find_password.getId()){
			this.findPassword();
		}
	}
	
	private void findPassword(){
		if(!isCanFinishFindPassword){
			Config.toast(GetPasswordActivity.this, "提交中，请稍后...");
		}else{
			// Cleared before validation, so the empty-number and empty-code branches must each set
			// it back to true or the button would stay blocked.
			isCanFinishFindPassword = false;
			String mobile = et_mobile.getText().toString();
			if(TextUtils.isEmpty(mobile)){
				isCanFinishFindPassword = true;
				Config.toast(GetPasswordActivity.this, "请输入手机号");
			}else{
				String code = et_code.getText().toString();
				if(TextUtils.isEmpty(code)){
					isCanFinishFindPassword = true;
					Config.toast(GetPasswordActivity.this, "请输入验证码");
				}else{
					ParentFindPasswordTask findTask = new ParentFindPasswordTask(this, this, mobile, code);
					findTask.setCallback(new BaseTask.CallBack<ParentFindPasswordResult>() {
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onSuccess(ParentFindPasswordResult xhResult) {
							et_mobile.setText("");
							et_code.setText("");
							isCanFinishFindPassword = true;
							// LoginActivity compares this result code in onActivityResult to show
							// its new-password toast.
							mActivity.setResult(Config.Result.GET_PASSWORD_ACTIVITY);
							mActivity.finish();
						}
						
						@Override
						public void onFail(XhResult xhResult) {
							isCanFinishFindPassword = true;
						}
						
						@Override
						public void onNetworkTimeout() {
							isCanFinishFindPassword = true;
						}
					});
					findTask.executeRequest();
				}
			}
		}
	}
	
	public void getCode(){
		String mobile = et_mobile.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			tv_errormsg.setText("请输入手机号");
		}else{
			tv_errormsg.setText("");
			GetMobileCheckCodeTask getCodeTask = new GetMobileCheckCodeTask(this, this, mobile, null);
			// The callback is attached before the cooldown check, so while cooling down a task is
			// built but never executed.
			getCodeTask.setCallback(new BaseTask.CallBack<GetMobileCheckCodeResult>() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onSuccess(GetMobileCheckCodeResult xhResult) {
				}
				
				@Override
				public void onFail(XhResult xhResult) {
					tv_errormsg.setText(xhResult.msg);
					nextTime = 0;
					isCanGetCode = true;
				}
				
				@Override
				public void onNetworkTimeout() {
					Config.toast(mActivity, "请检查网络连接！");
					nextTime = 0;
					isCanGetCode = true;
				}
			}); 
			
			// Example: a tap 30 s after the countdown started finds nextTime at 90, and the toast
			// asks the user to wait 90 seconds.
			if(!isCanGetCode){
				Config.toast(GetPasswordActivity.this, "请"+nextTime+"秒后再次获取验证码");
			}else{
				// Countdown starts before the request. A failure resets nextTime to 0, so the
				// thread sees -1 on its next tick, restores the button and stops.
				nextTime = getAllTime;
				isCanGetCode = false;
				btn_get_code.setVisibility(View.GONE);
				tv_nextcode_time.setText(nextTime+"秒");
				tv_nextcode_time.setVisibility(View.VISIBLE);
				// Interrupting the old thread breaks its sleep with InterruptedException, which
				// ends run, so only one thread lowers nextTime.
				if(thread != null){
					thread.interrupt();
				}
                thread = new Thread(new CountdownRunnable()); 
                thread.start(); 
				getCodeTask.executeRequest();
			}
		}
	}
	
	/**
	 * The Handler is created as the activity is built on the main thread, so handleMessage can
	 * touch views. what == 1 restores the button; any other what shows arg1 as the seconds left.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
            if (msg.what == 1) {
            	btn_get_code.setVisibility(View.VISIBLE);
            	tv_nextcode_time.setVisibility(View.GONE);
            }else{
            	tv_nextcode_time.setText(msg.arg1+"秒");
            }
        }	
	};
	
	
	
    /**
     * Ticks once a second, posting 119 down to 1 with what = 0 and then 0 with what = 1. The loop
     * bound gives one extra pass, which the negative check ends with another what = 1.
     */
    public class CountdownRunnable implements Runnable {   
        @Override   
        public void run() {   
             try {   
                 for (int i = nextTime; i >= 0; i--) {   
                     Thread.sleep(1000);   
                     nextTime--; 
                     if(nextTime == 0){
                    	 isCanGetCode = true;
                     }else if(nextTime < 0){
                    	 handler.sendEmptyMessage(1);
                    	 break;
                     }
                     Message msg = Message.obtain();
                     msg.arg1 = nextTime;

                     // On the tick where nextTime reaches 0 the flag is already true, so that
                     // message carries what = 1 and brings the button back.
                     msg.what = isCanGetCode?1:0;
                     handler.sendMessage(msg);
                 }   
             } catch (InterruptedException e) {   
                 // An interrupt ends the thread here without posting the restore message.
                 e.printStackTrace();   
             }  
        }  
    }  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer posts to the handler after the activity is
		// destroyed.
		if(thread != null){
			thread.interrupt();
		}
	}
}
