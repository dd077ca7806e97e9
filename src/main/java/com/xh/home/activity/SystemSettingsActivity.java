/*
 * Shows three on/off reminder settings and lets the user change them; each is stored as a "0" or
 * "1" string in the "xh_homeschool_home" preferences. initElement reads each flag with a default
 * and mirrors it onto a CheckBox through its selected state. onClick sends each tap to a toggle
 * method, which flips the cached string, updates the box and writes the value back at once, so the
 * fields and the stored values stay in step.
 */
package com.xh.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.xh.home.R;
import com.xh.home.service.SharedPreferenceService;

/**
 * 系统设置
 */
public class SystemSettingsActivity extends AbstractActivity implements
		View.OnClickListener {

	private AbstractActivity activity;
	// 所含系统服务
	private SharedPreferenceService preferenceService;
	// 顶部返回按钮
	private ImageView iv_goback;
	// 允许提醒
	private CheckBox cb_is_allowremind;
	// 接受消息提醒,消息免打扰
	private CheckBox cb_is_messagemute;
	// 接受消息提醒,消息震动
	private CheckBox cb_is_messageshock;

	// 允许提醒
	private String isAllowRemind;
	// 消息免打扰
	private String isMessageMute;
	// 消息震动
	private String isMessageShock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_settings);
		initElement();
		initListener();
	}

	// 初始化元素
	private void initElement() {
		activity = this;
		// 实例化系统服务
		preferenceService = new SharedPreferenceService(SystemSettingsActivity.this);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		cb_is_allowremind = (CheckBox) findViewById(R.id.cb_is_allowremind);
		cb_is_messagemute = (CheckBox) findViewById(R.id.cb_is_messagemute);
		cb_is_messageshock = (CheckBox) findViewById(R.id.cb_is_messageshock);
		// These defaults apply when a key has never been saved: reminders are allowed ("1"), mute
		// is off ("0") and vibration is on ("1").
		isAllowRemind = preferenceService.getStringMessage(
				"xh_homeschool_home",
				"is_allow_remind", "1");
		isMessageMute = preferenceService.getStringMessage(
				"xh_homeschool_home",
				"is_message_mute", "0");
		isMessageShock = preferenceService.getStringMessage(
				"xh_homeschool_home",
				"is_message_shock", "1");
		// The three checks differ. Allow-remind is selected only for exactly "1", while mute and
		// vibration are selected for any value other than "0".
		if (isAllowRemind.equals("1"))
			cb_is_allowremind.setSelected(true);
		else
			cb_is_allowremind.setSelected(false);
		if (isMessageMute.equals("0"))
			cb_is_messagemute.setSelected(false);
		else
			cb_is_messagemute.setSelected(true);
		if (isMessageShock.equals("0"))
			cb_is_messageshock.setSelected(false);
		else
			cb_is_messageshock.setSelected(true);
	}

	// 初始化事件
	private void initListener() {
		iv_goback.setOnClickListener(this);
		cb_is_allowremind.setOnClickListener(this);
		cb_is_messagemute.setOnClickListener(this);
		cb_is_messageshock.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps are matched by view id. The back arrow just closes the screen, and any other id is
		// ignored.
		if (v.getId() == R.id.iv_goback)
			finish();
		else if (v.getId() == R.id.cb_is_allowremind)
			changeIsAllowRemind();
		else if (v.getId() == R.id.cb_is_messagemute)
			changeIsMessageMute();
		else if (v.getId() == R.id.cb_is_messageshock)
			changeIsMessageShock();
	}

	// 改变是否允许提醒
	public void changeIsAllowRemind() {
		// Flips the flag: "1" becomes "0", and any other value, including an unexpected stored
		// one, becomes "1". After the first tap the field therefore holds only "0" or "1".
		if (isAllowRemind.equals("1")) {
			cb_is_allowremind.setSelected(false);
			isAllowRemind = "0";
		} else {
			cb_is_allowremind.setSelected(true);
			isAllowRemind = "1";
		}
		// The value is saved on every tap rather than on leaving, so finishing the activity needs
		// no further step to keep it.
		preferenceService.saveStringMessage(
				"xh_homeschool_home", "is_allow_remind",
				isAllowRemind);
	}
	
	// 改变是否允许消息免打扰
	public void changeIsMessageMute() {
		// This is the same flip as changeIsAllowRemind, applied only to the mute flag and its key.
		if (isMessageMute.equals("1")) {
			cb_is_messagemute.setSelected(false);
			isMessageMute = "0";
		} else {
			cb_is_messagemute.setSelected(true);
			isMessageMute = "1";
		}
		preferenceService.saveStringMessage(
				"xh_homeschool_home", "is_message_mute",
				isMessageMute);
	}
	
	// 改变是否允许消息震动
	public void changeIsMessageShock() {
		if (isMessageShock.equals("1")) {
			cb_is_messageshock.setSelected(false);
			isMessageShock = "0";
		} else {
			cb_is_messageshock.setSelected(true);
			isMessageShock = "1";
		}
		preferenceService.saveStringMessage(
				"xh_homeschool_home", "is_message_shock",
				isMessageShock);
	}
}
