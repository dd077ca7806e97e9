/*
 * Password change screen for the user cached in GlobalValue; with no cached user it logs out at
 * once. When the user's noPassword flag is the string "true", the old-password row is hidden and
 * not required. Submit checks that the fields are non-empty, sends ModifyPasswordTask, and on
 * success passes returnResult to the user service, sets result MODIFY_PASSWORD and finishes.
 * isCanFinish guards against a second submit while a request is in flight.
 */
package com.xh.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.bean.User;
import com.xh.home.http.ModifyPasswordTask;
import com.xh.home.model.ModifyPasswordResult;
import com.xh.home.service.IUserService;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;

public class ModifyPasswordActivity extends AbstractActivity implements View.OnClickListener {

	private AbstractActivity activity;
	/**
	 * False while a request is pending; every path that does not finish the activity sets it back
	 * to true.
	 */
	private boolean isCanFinish = true;

	private ImageView iv_goback;// 返回
	private LinearLayout ll_oldpassword; // 原密码
	private EditText et_old_password; // 原密码
	private EditText et_password; // 新密码
	private EditText et_confirm_password; // 验证密码
	private Button btn_modify;// 修改密码

	private IUserService userService;// 处理登录服务
	private User user; // 用户信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initElement();
	}

	private void initElement() {
		activity = this;
		user = GlobalValue.ins().getUser();
		if (user == null) {
			// Listeners are attached only in the else branch, so onClick cannot reach the unbound
			// view fields here.
			logout();
		} else {
			userService = new UserServiceImpl(this);
			iv_goback = (ImageView)findViewById(R.id.iv_goback);
			ll_oldpassword = (LinearLayout)findViewById(R.id.ll_oldpassword);
			et_old_password = (EditText)findViewById(R.id.et_old_password);
			et_password = (EditText)findViewById(R.id.et_password);
			et_confirm_password = (EditText)findViewById(R.id.et_confirm_password);
			btn_modify = (Button) findViewById(R.id.btn_modify);
			
			//初始化
			if("true".equals(user.getNoPassword())){
				// Only the exact string "true" hides the row; any other value, null included,
				// keeps the old password visible and required.
				ll_oldpassword.setVisibility(View.GONE);
			}
			
			
			initListener();
		}
	}

	private void initListener() {
		iv_goback.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.btn_modify:
			modifyPassword();
			break;
		default:
			break;
		}
	}

	private void modifyPassword() {
		if (!isCanFinish) {
			Config.toast(this, "密码修改中，请稍后...");
			return;
		}
		// Cleared before validation, so every early return below must restore it or the screen
		// would stay locked.
		isCanFinish = false;

		String oldPassword = et_old_password.getText().toString();

		// Same test as in initElement, so a hidden field is never demanded; its text, possibly
		// empty, is still sent to the task.
		if (!"true".equals(user.getNoPassword())) {
			if(TextUtils.isEmpty(oldPassword)){
				Config.toast(this, "请填写原密码");
				isCanFinish = true;
				return;
			}
		}
		
		String password = et_password.getText().toString();
		if (TextUtils.isEmpty(password)) {
			Config.toast(this, "请填写密码");
			isCanFinish = true;
			return;
		}

		// Only emptiness is checked here; whether password and confirmPassword match is not tested
		// locally, and both go to the task.
		String confirmPassword = et_confirm_password.getText().toString();
		if (TextUtils.isEmpty(confirmPassword)) {
			Config.toast(this, "请填写验证密码");
			isCanFinish = true;
			return;
		}
		 
		final ModifyPasswordTask modifyTask = new ModifyPasswordTask(
				activity, this,
				oldPassword, password, confirmPassword);
		modifyTask.setCallback(new BaseTask.CallBack<ModifyPasswordResult>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ModifyPasswordResult result) {
				// isCanFinish is not restored on success because the activity finishes right
				// after.
				userService.dealWith(result.returnResult);
				activity.setResult(Config.Result.MODIFY_PASSWORD);
				activity.finish();
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(activity, xhResult.msg);
				isCanFinish = true;
			}

			@Override
			public void onNetworkTimeout() {
				Config.toast(activity, "请检查网络");
				isCanFinish = true;
			}
		});
		modifyTask.executeRequest();
	}

}
