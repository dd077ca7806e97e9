/*
 * Login screen that offers username/password login, QQ or WeChat authorization through ShareSDK,
 * registration and password recovery. Password login chains two requests: the login result goes to
 * the user service, then the account's baby list is fetched. The app opens the main screen
 * whatever that second request returns. Third-party login goes through ThirdUtil.authorizeSSO;
 * when the platform reports user info, onComplete reads the id, name and platform name and sends
 * them through thirdLogin. Creating the screen also checks for updates, gaining window focus loads
 * base data, and returning from GetPasswordActivity with its result shows a toast.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.http.ParentLoginTask;
import com.xh.home.http.QueryBabyListTask;
import com.xh.home.http.ThirdLoginTask;
import com.xh.home.model.ParentLoginResult;
import com.xh.home.model.QueryBabyListResult;
import com.xh.home.model.ThirdLoginResult;
import com.xh.home.service.IStudentService;
import com.xh.home.service.IUserService;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.CrashLogUtil;
import com.xh.home.util.ThirdUtil;
import com.xh.home.util.VersionUpdateUtil;

import java.util.HashMap;

public class LoginActivity extends AbstractActivity implements View.OnClickListener, TextView.OnEditorActionListener{

	private IUserService userService;
	private IStudentService studentService;
	private EditText et_login_name;
	private EditText et_login_password;
	private Button btn_regist;
	private Button btn_foget_passord;
	private Button btn_login;
	private ImageView iv_qqicon;
	private ImageView iv_wechaticon;

	/**
	 * Holds this activity for use inside the anonymous callbacks, where this refers to the
	 * callback object.
	 */
	private AbstractActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initElement();
	}
	
    @Override
    protected void setStatusBarColor() {
    	// Overrides the base status bar color with black for this screen.
    	this.setStatusBarColor(getResources().getColor(R.color.black));
    }
	
	private void initElement(){
		activity = this;
		userService = new UserServiceImpl(this);
		studentService = new StudentServiceImpl(this);
		et_login_name = (EditText)findViewById(R.id.et_login_name);
		et_login_password = (EditText)findViewById(R.id.et_login_password);
		btn_regist = (Button)findViewById(R.id.btn_regist);
		btn_foget_passord = (Button)findViewById(R.id.btn_foget_passord);
		btn_login = (Button)findViewById(R.id.btn_login);
		iv_qqicon = (ImageView)findViewById(R.id.iv_qqicon);
		iv_wechaticon = (ImageView)findViewById(R.id.iv_wechaticon);
		btn_regist.setOnClickListener(this);
		btn_foget_passord.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		iv_qqicon.setOnClickListener(this);
		iv_wechaticon.setOnClickListener(this);
		this.et_login_password.setOnEditorActionListener(this);
		
		//检查更新
		VersionUpdateUtil.checkUpdate(this,this,new VersionUpdateUtil.CallBack() {
			@Override
			public void onContinue() {
		    	CrashLogUtil.updateCrashLog(activity);
			}
		},true);
	}

	/**
	 * Hides the keyboard only when the focused view is an EditText; any other focus leaves it as
	 * it is.
	 */
	public void hideSoftInput(){
		View v=getCurrentFocus(); 
		  if(v!=null ){
			  if(v instanceof EditText){
				  imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			  }
		  }
	}
	
	@Override
	public void onClick(View v) {
		click(v);
	}

	/**
	 * Dispatches by comparing view ids. Forgot-password is started for a result so
	 * onActivityResult can react when recovery succeeds.
	 */
	public void click(View v){
		if(v.getId() == btn_regist.getId()){
			Intent registIntent = new Intent(this,RegistActivity.class);
			this.startActivity(registIntent);
		}else if(v.getId() == btn_login.getId()){
			String username = et_login_name.getText().toString();
			String password = et_login_password.getText().toString();
			login(username,password);
		}else if(v.getId() == btn_foget_passord.getId()){
			Intent passwordIntent = new Intent(this,GetPasswordActivity.class);
			this.startActivityForResult(passwordIntent, Config.Request.REQUEST_CODE);
		}else if(v.getId() == iv_qqicon.getId()){
			this.hideSoftInput();
			Platform plat = ShareSDK.getPlatform(this, QQ.NAME);
			ThirdUtil.authorizeSSO(plat,this);
		}else if(v.getId() == iv_wechaticon.getId()){
			this.hideSoftInput();
			Platform plat = ShareSDK.getPlatform(this, Wechat.NAME);
			ThirdUtil.authorizeSSO(plat,this);
		}
	}
	
	public void login(String username,String password){
		this.hideSoftInput();
		// The message string is passed to the task together with the field values exactly as
		// typed.
		ParentLoginTask task = new ParentLoginTask(this,this,"登录中，请稍后...",username,password);
		task.setCallback(new BaseTask.CallBack<ParentLoginResult>() {
			
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(ParentLoginResult loginResult) {
				// The login result is stored before the baby list is requested with the account's
				// aId.
				userService.dealWith(loginResult.returnResult);
				initBabyList(loginResult.returnResult.aId);
			}
			
			@Override
			public void onFail(XhResult loginResult) {
				Config.toast(activity, loginResult.msg);
			}
			
			@Override
			public void onNetworkTimeout() {
				Config.toast(LoginActivity.this, "网络超时");
			}
		});
		task.executeRequest();
	}
	
	private void initBabyList(String id){
		QueryBabyListTask task = new QueryBabyListTask(mActivity,mActivity,id);
		task.setCallback(new BaseTask.CallBack<QueryBabyListResult>() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(QueryBabyListResult xhResult) {
				studentService.dealWithGetBabyListResult(xhResult.returnResult);
				Config.gotoMain(activity,null);
			}
			
			@Override
			public void onFail(XhResult xhResult) {
				// Failure and timeout still open the main screen; the baby list is simply not
				// stored.
				Config.gotoMain(activity,null);
			}
			
			@Override
			public void onNetworkTimeout() {
				Config.gotoMain(activity,null);
			}
		});
		task.executeRequest();
	}
	
	private void thirdLogin(String openId,String nickname,String type){
		this.hideSoftInput();
		ThirdLoginTask task = new ThirdLoginTask(this,this,"登录中，请稍后...",openId,nickname,type);
		task.setCallback(new BaseTask.CallBack<ThirdLoginResult>() {			
			@Override
			public void onStart() {		
			}			
			@Override
			public void onSuccess(ThirdLoginResult loginResult) {
				userService.dealWith(loginResult.returnResult);
				// Third-party login opens the main screen straight away without querying the baby
				// list.
				Config.gotoMain(activity,null);
			}			
			@Override
			public void onFail(XhResult loginResult) {
				Config.toast(activity, loginResult.msg);
			}			
			@Override
			public void onNetworkTimeout() {
				Config.toast(LoginActivity.this, "网络超时");
			}
		});
		task.executeRequest();
	}


	@Override
	public void onCancel(Platform platform, int action) {
		super.onCancel(platform, action);
	}

	@Override
	public void onError(Platform platform, int action, Throwable ex) {
		super.onError(platform, action, ex);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> resMap) {
		super.onComplete(platform, action, resMap);
		// Only the user-info action with a non-null map leads to a login; other completions only
		// reach the base handler.
		if(action == Platform.ACTION_USER_INFOR && resMap != null){
			PlatformDb db = platform.getDb();
			final String userId = db.getUserId();
			final String userName = db.getUserName();
			final String platformNname = db.getPlatformNname();
			// thirdLogin hides the keyboard and starts a request, so it is posted to the UI thread
			// instead of running in the SDK callback's thread.
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					thirdLogin(userId,userName,platformNname);
					
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the result code GetPasswordActivity sets on success; requestCode is not checked.
		if(resultCode == Config.Result.GET_PASSWORD_ACTIVITY){
			Config.toast(activity, "最新密码已发送至手机，请登录后修改密码？");
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Runs every time the window gains focus, not only the first time.
			Config.initBaseData(activity);
		}
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The Done key on the password field triggers the same login as the button.
		if(actionId == EditorInfo.IME_ACTION_DONE){
			this.hideSoftInput();
			String username = et_login_name.getText().toString();
			String password = et_login_password.getText().toString();
			login(username,password);
		}
		
		// Returns true for every action id, so this listener consumes all editor actions on the
		// password field.
		return true;
	}
	

}
