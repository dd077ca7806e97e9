/*
 * Account-name edit screen for the user cached in GlobalValue, logging out if there is none. The
 * field starts with the current name and the cursor at its end, and the clear icon empties it.
 * Save sends UpdateAccountTask with a new User that carries only the name. On success the result
 * goes to the user service and the activity finishes with MODIFY_USER_NAME. isCanFinish blocks
 * overlapping saves and is reset after an empty field, a failed request or a timeout.
 */
package com.xh.home.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.bean.User;
import com.xh.home.http.UpdateAccountTask;
import com.xh.home.model.UpdateAccountResult;
import com.xh.home.service.IUserService;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;

public class ModifyUsernameActivity extends AbstractActivity implements View.OnClickListener {

	private AbstractActivity activity;
	/**
	 * False only while an update request is pending.
	 */
	private boolean isCanFinish = true;

	private ImageView iv_goback;// 返回
	private Button btn_save; // 保存
	private EditText et_name; // 账号
	private ImageView iv_clear;

	private IUserService userService;// 处理登录服务
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_name);
		initElement();
	}

	private void initElement() {
		activity = this;
		user = GlobalValue.ins().getUser();
		if (user == null) {
			logout();
		} else {
			userService = new UserServiceImpl(this);
			iv_goback = (ImageView) findViewById(R.id.iv_goback);
			btn_save = (Button) findViewById(R.id.btn_save);
			et_name = (EditText) findViewById(R.id.et_name);
			iv_clear = (ImageView) findViewById(R.id.iv_clear);

			et_name.setText(user.getName());
			// Puts the cursor after the last character of the prefilled name.
			et_name.setSelection(user.getName().length());
			initListener();
		}

	}

	private void initListener() {
		iv_goback.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		iv_clear.setOnClickListener(this);

		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void save() {
		if (!isCanFinish) {
			Config.toast(this, "账号修改中，请稍后...");
			return;
		}
		// Set before validation, so the early return below must restore it.
		isCanFinish = false;

		String name = et_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Config.toast(this, "请填写账号");
			isCanFinish = true;
			return;
		}
		 
		// Only the name is set on this temporary User; other fields stay at the User defaults.
		User tempUser = new User();
		tempUser.setName(name);
		UpdateAccountTask task = new UpdateAccountTask(this, this, tempUser);
		task.setCallback(new BaseTask.CallBack<UpdateAccountResult>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(UpdateAccountResult result) {
				// isCanFinish is not restored on success because the activity finishes.
				userService.dealWith(result.returnResult);
				activity.setResult(Config.Result.MODIFY_USER_NAME);
				activity.finish();
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(activity, xhResult.msg);
				isCanFinish = true;
			}

			@Override
			public void onNetworkTimeout() {
				Config.toast(activity, "请检查网络连接");
				isCanFinish = true;
			}
		});
		task.executeRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.iv_clear:
			// After clearing, a save attempt stops at the empty check with a toast.
			et_name.setText("");
			break;
		default:
			break;
		}
	}

}
