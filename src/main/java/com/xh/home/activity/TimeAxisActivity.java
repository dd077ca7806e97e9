/*
 * Time-axis entry screen that lists each bound child as a tappable tile and plays an intro
 * animation over the list. onCreate logs out when no global user exists; otherwise initElement
 * loads the students, finds the views and builds the tiles. On the first window focus,
 * startAnimate slides the content up over 8 seconds while a ScrollView that swallows touches
 * blocks input, and it hides that blocker when the animation ends. Tapping a tile stores that
 * child as the global student and opens TimeAxisDetailActivity.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.service.IStudentService;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.util.List;

public class TimeAxisActivity extends AbstractActivity implements
		View.OnClickListener {

	private AbstractActivity activity;
	private RelativeLayout rl_root;
	private ScrollView sv_scroll;
	private LinearLayout ll_content_sv;
	private ScrollView sv_content;
	private LinearLayout ll_babylist;
	private ImageView iv_goback;
	private BitmapUtils bitmapUtils;
	private boolean isAnimationStarted = false;
	private List<Student> studentList;
	private IStudentService studentService;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeaxis);
		activity = this;
		user = GlobalValue.ins().getUser();
		if (user == null)
			logout();
		else
			initElement();
	}

	private void initElement() {
		studentService = new StudentServiceImpl(activity);
		studentList = studentService.queryAllStudentList();
		bitmapUtils = new BitmapUtils(this);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		rl_root = (RelativeLayout) activity.findViewById(R.id.rl_root);
		sv_scroll = (ScrollView) activity.findViewById(R.id.sv_scroll);
		// Returning true consumes every touch on sv_scroll, so gestures do not reach the views
		// behind it while it is visible. It is hidden in onAnimationEnd.
		sv_scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		ll_content_sv = (LinearLayout) findViewById(R.id.ll_content_sv);
		sv_content = (ScrollView) activity.findViewById(R.id.sv_content);
		ll_babylist = (LinearLayout) findViewById(R.id.ll_babylist);
		initBabyUi();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// getHeight returns 0 until layout has run, and the views are laid out by the first focus
		// gain. The flag keeps later focus changes from restarting the animation.
		if (hasFocus && !isAnimationStarted) {
			isAnimationStarted = true;
			// The worker thread only posts startAnimate back to the UI thread. The animation
			// therefore starts after the current focus callback returns rather than inside it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							startAnimate();
						}
					});
				}
			}).start();
		}
	}

	// 初始化宝宝列表
	public void initBabyUi() {
		// Clearing first keeps repeated calls from adding duplicate tiles.
		ll_babylist.removeAllViews();
		LinearLayout.LayoutParams lp_item = null;
		// One child gets the full Config.width, and any other count gives each tile half of it.
		// Two tiles fill the row, three or more make it wider than Config.width, and an empty list
		// adds no tiles.
		if (studentList.size() == 1)
			lp_item = new LinearLayout.LayoutParams(Config.width,
					LinearLayout.LayoutParams.MATCH_PARENT);
		else
			lp_item = new LinearLayout.LayoutParams(Config.width / 2,
					LinearLayout.LayoutParams.MATCH_PARENT);
		for (final Student student : studentList) {
			LinearLayout ll_item = new LinearLayout(activity);
			ll_item.setLayoutParams(lp_item);
			ll_item.setPadding(20, 10, 20, 10);
			ll_item.setOrientation(LinearLayout.HORIZONTAL);
			ll_item.setGravity(Gravity.CENTER);
			// student is final, so each listener captures its own tile's child and sets it as the
			// global student before opening the detail screen.
			ll_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GlobalValue.ins().setStudent(student);
					Intent intent = new Intent(activity,
							TimeAxisDetailActivity.class);
					activity.startActivity(intent);
				}
			});
			// The view is inflated with a null parent, so the root layout params from the item XML
			// are not applied. The tile's size comes from lp_item on ll_item.
			View itemView = LayoutInflater.from(activity).inflate(
					R.layout.activity_timeaxis_babyitem, null);
			ImageView iv_student = (ImageView) itemView
					.findViewById(R.id.iv_student);
			TextView tv_stu_name = (TextView) itemView
					.findViewById(R.id.tv_stu_name);
			XhBitmapUtil.displayImage(bitmapUtils, iv_student,
					HttpUrl.FILE_HEAD, student.getImgLarge());
			tv_stu_name.setText(student.getName());
			ll_item.addView(itemView);
			ll_babylist.addView(ll_item);
		}
	}

	// 开始动画
	public void startAnimate() {
		int parentHeight = rl_root.getHeight();
		int rootHeight = ll_content_sv.getHeight();
		// endY is zero when the content fits, otherwise it is the negative overflow. Example: parent
		// 1000 and content 1600 give endY = -600, so sv_content scrolls to 600 and the content slides
		// from 1000 to -600 over 8 s.
		int endY = parentHeight - rootHeight >= 0 ? 0 : parentHeight - rootHeight;
		sv_content.scrollTo(0, 0 - endY);
		TranslateAnimation ta = new TranslateAnimation(0, 0, parentHeight, endY);
		ta.setDuration(8000);
		// setFillAfter keeps the content at endY after the animation instead of snapping back to
		// its laid-out position.
		ta.setFillAfter(true);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the blocker only here lets touches through once the content has settled.
				sv_scroll.setVisibility(View.GONE);
			}
		});
		ll_content_sv.startAnimation(ta);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == iv_goback.getId()) {
			finish();
		}
	}
}
