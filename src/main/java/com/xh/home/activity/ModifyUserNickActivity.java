/*
 * Nickname edit screen for the user cached in GlobalValue, logging out if there is none. The field
 * starts with the current nickname and the cursor at its end, and the clear icon empties it. Save
 * sends UpdateAccountTask with a new User that carries only the nickname. On success the returned
 * result goes to the user service and the activity finishes with MODIFY_USER_NICKNAME. isCanFinish
 * blocks overlapping saves and is restored after a validation failure, a failed request or a
 * timeout.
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

public class ModifyUserNickActivity extends AbstractActivity implements View.OnClickListener {

	private AbstractActivity activity;
	/**
	 * False only while an update request is pending.
	 */
	private boolean isCanFinish = true;

	private ImageView iv_goback;// 返回
	private Button btn_save; // 保存
	private EditText et_nickname; // 昵称
	private ImageView iv_clear;

	private IUserService userService;// 处理登录服务
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_nick);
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
			et_nickname = (EditText) findViewById(R.id.et_nickname);
			iv_clear = (ImageView) findViewById(R.id.iv_clear);

			et_nickname.setText(user.getNickName());
			// Selecting at the text length puts the cursor after the last character, e.g. index 5
			// for a five-character nickname.
			et_nickname.setSelection(user.getNickName().length());
			initListener();
		}
	}

	private void initListener() {
		iv_goback.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		iv_clear.setOnClickListener(this);

		et_nickname.addTextChangedListener(new TextWatcher() {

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
			Config.toast(this, "昵称修改中，请稍后...");
			return;
		}
		// Set before validation, so the empty-field return below has to restore it.
		isCanFinish = false;

		String nickName = et_nickname.getText().toString();
		if (TextUtils.isEmpty(nickName)) {
			Config.toast(this, "请填写昵称");
			isCanFinish = true;
			return;
		}

		// Only the nickname is set on this temporary User, so the request carries no other account
		// fields from the cached user.
		User tempUser = new User();
		tempUser.setNickName(nickName);
		UpdateAccountTask task = new UpdateAccountTask(this, this, tempUser);
		task.setCallback(new BaseTask.CallBack<UpdateAccountResult>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(UpdateAccountResult result) {
				// isCanFinish stays false because the activity is finishing.
				userService.dealWith(result.returnResult);
				activity.setResult(Config.Result.MODIFY_USER_NICKNAME);
				activity.finish();
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(activity, xhResult.msg);
				isCanFinish = true;
			}

			@Override
			public void onNetworkTimeout() {
				Config.toast(ModifyUserNickActivity.this, "请检查网络连接");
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
			// An emptied field makes the next save stop at the empty check with a toast.
			et_nickname.setText("");
			break;
		default:
			break;
		}
	}

}
