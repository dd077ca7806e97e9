/*
 * Shows the current user's profile page: avatar, nickname, a prefixed account name, and whether
 * any student record exists. Tapping a row opens the matching activity. initElement runs once
 * after the activity is created and caches the shown avatar path, nickname and name, so
 * getUserInfo can later redraw only what changed. Other parts of the app request refreshes through
 * refreshView tags, which re-read the student list or the global user.
 */
package com.xh.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.listener.LogoutListener;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.activity.ModifyUserNickActivity;
import com.xh.home.activity.MyBeansActivity;
import com.xh.home.activity.MybabyActivity;
import com.xh.home.activity.SystemSettingsActivity;
import com.xh.home.activity.TaskActivity;
import com.xh.home.activity.UserInfoActivity;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.service.IStudentService;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.util.List;

@SuppressLint("ValidFragment")
public class UserFragment extends BaseFragment implements OnClickListener {

	private View rootView;

	private RelativeLayout rl_user;// 头像
	private RelativeLayout rl_mybaby;// 我的四健宝宝
	private RelativeLayout rl_my_beans;// 我的四健豆
	private RelativeLayout rl_task;// 任务
	private RelativeLayout rl_system_settings;// 系统设置
	private RelativeLayout rl_share;// 分享
	private RelativeLayout rl_exit;// 退出登录

	private ImageView iv_head;
	private TextView tv_nickname;
	private TextView tv_name;
	private TextView tv_mybaby;

	private User user;
	private BitmapUtils bitmapUtils;

	private List<Student> studentList;
	private IStudentService studentService;
	private LogoutListener logoutListener;

	/**
	 * Last displayed values. getUserInfo compares the current user against them and updates a view
	 * only when its value differs.
	 */
	private String userImageLargePath = "";
	private String userNickname = "";
	private String username = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initElement();
	}

	@Override
	protected void initElement() {

		logoutListener = mActivity;

		// 获取当前用户对象
		user = GlobalValue.ins().getUser();
		// With no user, the fragment logs out and leaves its views and services unset. The refresh
		// methods rely on this check having passed.
		if (user == null) {
			mActivity.logout();
			return;
		}

		// A null image path is stored as an empty string, so the equals call in getUserInfo always
		// has a non-null receiver.
		userImageLargePath = user.getImageLargePath() == null ? "" : user
				.getImageLargePath();
		userNickname = user.getNickName();
		username = user.getName();
		bitmapUtils = new BitmapUtils(mActivity);
		studentService = new StudentServiceImpl(mActivity);

		studentList = studentService.queryAllStudentList();

		rl_user = (RelativeLayout) rootView.findViewById(R.id.rl_user);
		rl_mybaby = (RelativeLayout) rootView.findViewById(R.id.rl_mybaby);
		rl_my_beans = (RelativeLayout) rootView.findViewById(R.id.rl_my_beans);
		rl_task = (RelativeLayout) rootView.findViewById(R.id.rl_task);
		rl_system_settings = (RelativeLayout) rootView
				.findViewById(R.id.rl_system_settings);
		rl_share = (RelativeLayout) rootView.findViewById(R.id.rl_share);
		iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
		tv_nickname = (TextView) rootView.findViewById(R.id.tv_nickname);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_mybaby = (TextView) rootView.findViewById(R.id.tv_mybaby);
		rl_exit = (RelativeLayout) rootView.findViewById(R.id.rl_exit);

		tv_nickname.setText(user.getNickName());
		tv_name.setText("时光号：" + user.getName());

		// initIsAdd and initListener use the views found above, so they must stay after the
		// lookups.
		initIsAdd(studentList);
		initListener();

		// The avatar is loaded through the bitmap utility, using the head-image file base and the
		// user's large image path.
		XhBitmapUtil.displayImage(bitmapUtils, iv_head,
				HttpUrl.FILE_HEAD, user.getImageLargePath());

	}

	public void initListener() {

		rl_user.setOnClickListener(this);
		rl_mybaby.setOnClickListener(this);
		rl_my_beans.setOnClickListener(this);
		rl_task.setOnClickListener(this);
		rl_system_settings.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_nickname) {
			Intent nickIntent = new Intent(mActivity,
					ModifyUserNickActivity.class);
			mActivity.startActivityForResult(nickIntent,
					Config.Request.USER_FRAGMENT);
		} else if (v.getId() == R.id.rl_user) {
			Intent intent = new Intent(mActivity, UserInfoActivity.class);
			// Started through the activity with a request code, so the result is delivered to the
			// activity's onActivityResult rather than directly to this fragment's.
			mActivity.startActivityForResult(intent,
					Config.Request.USER_FRAGMENT);
		} else if (v.getId() == R.id.rl_mybaby) {
			Intent babyListIntent = new Intent(mActivity, MybabyActivity.class);
			mActivity.startActivity(babyListIntent);
		} else if (v.getId() == R.id.rl_my_beans) {
			Intent intent = new Intent(mActivity, MyBeansActivity.class);
			mActivity.startActivity(intent);
		} else if (v.getId() == R.id.rl_task) {
			Intent intent = new Intent(mActivity, TaskActivity.class);
			mActivity.startActivityForResult(intent,
					Config.Request.TASK_ACTIVITY);

		} else if (v.getId() == R.id.rl_system_settings) {
			Intent systemSettingsIntent = new Intent(mActivity,
					SystemSettingsActivity.class);
			mActivity.startActivityForResult(systemSettingsIntent,
					Config.Request.USER_FRAGMENT);
		} else if (v.getId() == R.id.rl_share) {

			mActivity.showShareAppPop();

		} else if (v.getId() == R.id.rl_exit) {

			// Local logout work is done before navigating to the login screen.
			Config.dealBeforeLogout(mActivity, mActivity.getPreferenceService());
			Config.gotoLogin(mActivity);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The toast appears only when the password-modified result arrives with the user-fragment
		// request code; all other results are ignored.
		if (resultCode == Config.Result.MODIFY_PASSWORD
				&& requestCode == Config.Request.USER_FRAGMENT) {
			Config.toast(mActivity, "密码修改成功");
		}

	}

	public void getUserInfo() {

		user = GlobalValue.ins().getUser();
		// Each of the three checks redraws and re-caches a value only when it changed. The image
		// path is again stored with null turned into an empty string.
		if (!userImageLargePath.equals(user.getImageLargePath())) {
			XhBitmapUtil.displayImage(bitmapUtils, iv_head,
					HttpUrl.FILE_HEAD, user.getImageLargePath());
			userImageLargePath = user.getImageLargePath() == null ? "" : user
					.getImageLargePath();
		}
		// For example, with cached nickname "A" and current nickname "B", the text is set to "B"
		// and the cache updated. A second call with no change then touches no views.
		if (!userNickname.equals(user.getNickName())) {
			tv_nickname.setText(user.getNickName());
			userNickname = user.getNickName();
		}
		if (!username.equals(user.getName())) {
			tv_name.setText("时光号：" + user.getName());
			username = user.getName();
		}

	}

	public void refreshBabyList() {
		studentList = studentService.queryAllStudentList();
		initIsAdd(studentList);
	}

	private void initIsAdd(List<Student> studentList) {

		// A null or empty student list shows the not-added text; one or more entries show the
		// added text.
		if (studentList == null || studentList.size() <= 0) {
			tv_mybaby.setText("未添加");
		} else {
			tv_mybaby.setText("已添加");
		}

	}

	@Override
	protected void refreshView(String tag) {
		// The literal is the receiver of equals, so a null or unknown tag is ignored.
		if ("3_babys".equals(tag)) {
			refreshBabyList();
		} else if ("3_user_info".equals(tag)) {
			getUserInfo();
		}
	}

}
