/*
 * Binds the student held in GlobalValue by sending its id together with a check code sent to that
 * student's main mobile number. initElement fills in the name, nickname, masked number and a
 * rounded head image, or closes the screen at once when no student is stored. getCode and
 * CountdownRunnable share nextTime and isCanGetCode for a 120-second block on new requests,
 * reported to the UI through handler. bindStudent uses isCanFinishBind so that one bind request
 * runs at a time. On success the screen broadcasts an event and closes; finish clears the stored
 * student on each call.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.Student;
import com.xh.home.http.GetMobileCheckCodeTask;
import com.xh.home.http.StudentBindTask;
import com.xh.home.model.GetMobileCheckCodeResult;
import com.xh.home.model.StudentBindResult;
import com.xh.home.util.Config;
import com.xh.home.util.DialogUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

/**
 * 
 * 绑定 宝宝  
 *
 */
public class BindStudentActivity extends AbstractActivity implements View.OnClickListener{
	
	private AbstractActivity activity;
	
	private ImageView iv_goback;
	
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_nick_name;
     
	private TextView tv_mobile;
	private EditText et_code;
	private Button btn_get_code;
	private TextView tv_nextcode_time;
	private Thread thread;
	private int nextTime = 0;

	private Student student;
	
	private Button btn_bind;
	
	private int sunflower_width = 689;
	private int sunflower_height = 539;
	
	private int sunflower_out_top = 36;
	
	private int sunflower_out_left = 204;
	
	private int sunflower_in_width = 267;
	
	private boolean isCanFinishBind = true;
	
	/**
	 * The handler is created on the main thread, so label updates from the countdown thread run
	 * there. A what of 1 hides the label; otherwise arg1 is shown as the seconds left.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
		setContentView(R.layout.activity_bind_student);
		initElement();
	}
	
	private void initElement(){
		activity = this;
			student = GlobalValue.ins().getStudent(); 
			
			// finish is overridden below to clear the stored student, so this early exit clears it
			// too and leaves the views unbound.
			if(student==null)finish();else{
			
			iv_goback = (ImageView)findViewById(R.id.iv_goback);
			
			iv_head = (ImageView)findViewById(R.id.iv_head);
			
			tv_name = (TextView)findViewById(R.id.tv_name);
			tv_nick_name = (TextView)findViewById(R.id.tv_nick_name);
			
			tv_mobile = (TextView)findViewById(R.id.tv_mobile);
			tv_nextcode_time = (TextView)findViewById(R.id.tv_nextcode_time);
			et_code = (EditText)findViewById(R.id.et_code);
			btn_get_code = (Button)findViewById(R.id.btn_get_code);
			btn_bind = (Button)findViewById(R.id.btn_bind);
			
			tv_name.setText(student.getName());
			tv_nick_name.setText(student.getNickname());
			// The number comes from the student record, not from user input, and it is the number
			// getCode sends.
			mobile = student.getMainMobile();
			String show = "";
			// An 11-character number keeps its first three and last three characters around four
			// asterisks, so 12345678901 shows as 123****901; any other length is shown unchanged.
			if(mobile.length() == 11){
				show+=mobile.substring(0, 3);
				show+="****";
				show+=mobile.substring(8);
			}else{
				show+=mobile;
			}
			tv_mobile.setText(show);
			initListener();
			// The head image is fetched only when a large image path exists. The loaded bitmap is
			// cut to a circle as wide as the bitmap before it is displayed, and a failed load
			// leaves the view as it was.
			if(!TextUtils.isEmpty(student.getImgLarge())){
				bitmapUtils.display(iv_head, HttpUrl.FILE_HEAD+student.getImgLarge(),new BitmapLoadCallBack<ImageView>() {
					
					@Override
					public void onLoadCompleted(ImageView container, String uri,
							Bitmap bitmap,
							BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						Bitmap bm = XhBitmapUtil.toRoundBitmap(bitmap, 0, 0, bitmap.getWidth());
						iv_head.setImageBitmap(bm);
					}
					
					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						
					}
				});
			}
		}
	}
	
	private void initListener(){
		iv_goback.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
	}
	
	private String mobile;
	
	private void getCode(){
		GetMobileCheckCodeTask getTask = new GetMobileCheckCodeTask(this, this, mobile, null);
		getTask.setCallback(new BaseTask.CallBack<GetMobileCheckCodeResult>() {
			
			@Override
			public void onSuccess(GetMobileCheckCodeResult xhResult) {
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFail(XhResult xhResult) {
				// A failed or timed-out request shows no message; it only zeroes nextTime so the
				// countdown stops on its next tick and new requests are allowed again.
				nextTime = 0;
				isCanGetCode = true;
			}
			
			@Override
			public void onNetworkTimeout() {
				nextTime = 0;
				isCanGetCode = true;
			}
		});
		if(!isCanGetCode){
			Config.toast(this, "请"+nextTime+"秒后再次获取验证码");
		}else{
			// The countdown starts before the request is sent, and any earlier countdown thread is
			// interrupted so only one thread decrements nextTime.
			nextTime = 120;
			isCanGetCode = false;
			tv_nextcode_time.setVisibility(View.VISIBLE);
			if(thread != null){
				thread.interrupt();
			}
			thread = new Thread(new CountdownRunnable());
			thread.start();
			getTask.executeRequest();
		}
	}
	
	/**
	 * This flag is shared by getCode, the request callbacks and the countdown thread; true means a
	 * new code may be requested.
	 */
	private boolean isCanGetCode = true;
	
	/**
	 * The runnable ticks once a second from nextTime. At 0 it allows new requests and hides the
	 * label; at -1 it hides the label and stops. A nextTime zeroed by a failed request therefore
	 * ends it within about a second.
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
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_goback:
				finish();
				break;
			case R.id.btn_get_code:
				getCode();
				break;
			case R.id.btn_bind:
				bindStudent();
				break;
		}
		
	}
	
	private void bindStudent(){
		String code = et_code.getText().toString();
		// An empty code opens a dialog and sends nothing; otherwise the request goes out only if
		// no earlier bind is still pending.
		if(TextUtils.isEmpty(code)){
			DialogUtil.showDialogWithClose(this, "提示", "请输入验证码", "确认");
		}else{
			StudentBindTask bindTask = new StudentBindTask(activity, this, student.getId(), code);
			bindTask.setCallback(new BaseTask.CallBack<StudentBindResult>() {
				
				@Override
				public void onSuccess(StudentBindResult xhResult) {
					Config.toast(activity, "绑定成功");
					
					Intent in_con = new Intent();
					// Broadcasting "bind_baby_success" lets receivers elsewhere in the app react
					// to the new binding before this screen closes.
					in_con.setAction("bind_baby_success");
					activity.sendBroadcast(in_con);
					isCanFinishBind = true;
					
					activity.finish();
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFail(XhResult xhResult) {
					Config.toast(activity, xhResult.msg);
					isCanFinishBind = true;
				}
				
				@Override
				public void onNetworkTimeout() {
					Config.toast(activity, "请检查网络连接");
					isCanFinishBind = true;
				}
			});
			
			if(!isCanFinishBind){
				Config.toast(this, "绑定中，请稍后...");
			}else{
				isCanFinishBind = false;
				bindTask.executeRequest();
			}
		}
	}
	
	@Override
	public void finish() {
		GlobalValue.ins().clearStudent();
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting the countdown stops it from posting to this screen's views after
		// destruction.
		if(thread != null){
			thread.interrupt();
		}
	}
}
