/*
 * Shows the user's bean totals, level image and progress text to the next level, with views bound
 * by xUtils annotations. onCreate fills the screen from the cached user, or finishes if there is
 * none. On the first window focus it resizes the two panels to keep their design aspect ratios,
 * then fetches account info. A successful fetch replaces the cached user with the service result
 * and fills the views again.
 */
package com.xh.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.bean.User;
import com.xh.home.http.GetAccountInfoTask;
import com.xh.home.model.AccountInfoResult;
import com.xh.home.service.IUserService;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.GlobalValue;

public class MyBeansActivity extends AbstractActivity {
	private IUserService userService;// 处理登录服务
	private User user;

	@ViewInject(R.id.iv_goback)
	private ImageView iv_goback;
	@ViewInject(R.id.iv_level)
	private ImageView iv_level;
	@ViewInject(R.id.tv_instructions)
	private TextView tv_instructions;
	@ViewInject(R.id.tv_my_beans)
	private TextView tv_my_beans;
	@ViewInject(R.id.tv_send_beans)
	private TextView tv_send_beans;

	@ViewInject(R.id.rl_my_beans)
	private RelativeLayout rl_my_beans;
	@ViewInject(R.id.rl_send_beans)
	private RelativeLayout rl_send_beans;

	/**
	 * Makes the resize and fetch in onWindowFocusChanged run only on the first focus, not each
	 * time the window regains focus.
	 */
	private boolean isGetData = false;// 用于window 重新获取焦点时 是否重复加载
	/**
	 * These design sizes are used only as width-to-height ratios for the panels.
	 */
	private int width_1 = 749; // 设计的我的时光豆宽度
	private int height_1 = 172; // 设计的我的时光豆高度
	private int width_2 = 749;// 设计的已送时光豆宽度
	private int height_2 = 360;// 设计的已送时光豆高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_beans);
		// Must follow setContentView so the annotated ids resolve in the inflated layout.
		ViewUtils.inject(mActivity);

		user = GlobalValue.ins().getUser();
		if (user == null) {
			// Finishes without filling any views when no user is cached.
			finish();
		} else {
			userService = new UserServiceImpl(mActivity);

			initBeanValue();
		}
	}

	private void initBeanValue() {
		tv_my_beans.setText(user.getAllBeans());
		tv_send_beans.setText(user.getAllGiveBeans());
		tv_instructions.setText("恭喜你，成功晋级为“" + user.getLevelName() + "”！继续加油，你再送"
				+ user.getDistanceNextLevel() + "个时光豆就可以升级为“"
				+ user.getNextLevelName() + "”啦");

		// Levels "1" to "7" pick their own image; any other value, null included, falls back to
		// the level-1 image.
		if ("1".equals(user.getLevelNumber())) {
			iv_level.setImageResource(R.drawable.img_lv_1);
		} else if ("2".equals(user.getLevelNumber())) {
			iv_level.setImageResource(R.drawable.img_lv_2);
		} else if ("3".equals(user.getLevelNumber())) {
			iv_level.setImageResource(R.drawable.img_lv_3);
		} else if ("4".equals(user.getLevelNumber())) {
			iv_level.setImageResource(R.drawable.img_lv_4);
		} else if ("5".equals(user.getLevelNumber())) {
			iv_level.setImageResource(R.drawable.img_lv_5);
		} else if ("6".equals(user.getLevelNumber())) {
			iv_level.setImageResource(R.drawable.img_lv_6);
		} else if ("7".equals(user.getLevelNumber())) {
			iv_level.setImageResource(R.drawable.img_lv_7);
		} else {
			iv_level.setImageResource(R.drawable.img_lv_1);
		}
	}

	@OnClick(R.id.iv_goback)
	public void onClick(View v) {
		// Bound through the @OnClick annotation rather than a listener set in code.
		if (v.getId() == iv_goback.getId()) {
			finish();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// By the first focus the layout has been measured, so getWidth() gives real panel widths.
		if (hasFocus && !isGetData) {
			isGetData = true;

			// 调整大小
			int w_1 = rl_my_beans.getWidth();
			// Height keeps the design ratio, e.g. width 1080 gives 1080 × 172/749 ≈ 248.01,
			// truncated to 248; the second panel gives 1080 × 360/749 ≈ 519.
			int h_1 = (int) ((w_1 * ((height_1 + 0.0f) / width_1)));

			int w_2 = rl_send_beans.getWidth();
			int h_2 = (int) ((w_2 * ((height_2 + 0.0f) / width_2)));

			// Cast requires both panels to sit directly in a LinearLayout.
			LinearLayout.LayoutParams lp_1 = (LinearLayout.LayoutParams) rl_my_beans
					.getLayoutParams();
			lp_1.width = w_1;
			lp_1.height = h_1;

			rl_my_beans.setLayoutParams(lp_1);

			LinearLayout.LayoutParams lp_2 = (LinearLayout.LayoutParams) rl_send_beans
					.getLayoutParams();
			lp_2.width = w_2;
			lp_2.height = h_2;

			rl_send_beans.setLayoutParams(lp_2);

			// Runs after the resize, so the refreshed values appear in panels that are already
			// sized.
			getAccountTask();
		}
	}

	public void getAccountTask() {
		GetAccountInfoTask infoTask = new GetAccountInfoTask(mActivity, mActivity, "加载中......");
		infoTask.setCallback(new BaseTask.CallBack<AccountInfoResult>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(AccountInfoResult result) {
				// The returned user replaces the field so initBeanValue shows the fresh totals.
				user = userService.dealWith(result.returnResult);
				initBeanValue();
			}

			// Failure and timeout leave the cached values on screen without a message.
			@Override
			public void onFail(XhResult xhResult) {

			}

			@Override
			public void onNetworkTimeout() {

			}
		});
		infoTask.executeRequest();
	}
}
