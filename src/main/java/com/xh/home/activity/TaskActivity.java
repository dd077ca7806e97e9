/*
 * Task hub that shows whether the user has checked in today and links to comments, love notes,
 * chat and an instructions page. initElement loads the bound students and the global user, and
 * logs out if there is no user. It then labels the check-in row by comparing today's "yyyy-MM-dd"
 * string with the user's stored last check-in date. On the first window focus, checkInResult asks
 * the server for today's status; if the server reports a check-in, it records today on the user,
 * saves it and refreshes the label. Tapping the check-in row calls checkIn instead, which opens
 * CheckInActivity with the server result.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.bean.CheckDate;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.http.CheckInResultTask;
import com.xh.home.http.CheckInTask;
import com.xh.home.model.CheckInResult;
import com.xh.home.model.CheckInResultResult;
import com.xh.home.service.IStudentService;
import com.xh.home.service.IUserService;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.DialogUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.util.Calendar;
import java.util.List;

public class TaskActivity extends AbstractActivity {

	@ViewInject(R.id.iv_goback)
	private ImageView iv_goback;
	@ViewInject(R.id.rl_comment)
	private RelativeLayout rl_comment;
	// 爱心留言
	@ViewInject(R.id.rl_love)
	private RelativeLayout rl_love;
	// 留言建议
	@ViewInject(R.id.rl_message)
	private RelativeLayout rl_message;
	// 立即签到
	@ViewInject(R.id.rl_checkin)
	private RelativeLayout rl_checkin;
	@ViewInject(R.id.tv_checkin)
	private TextView tv_checkin;
	@ViewInject(R.id.iv_question_mark)
	private ImageView iv_question_mark;
	private List<Student> studentList;
	private IStudentService studentService;
	private User user;
	private IUserService userService;
	private String lastCheckInDate;
	private String todayDate;
	private boolean isGetData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		// Binds the @ViewInject fields and the @OnClick handler. It must follow setContentView so
		// the ids can be found in the inflated layout.
		ViewUtils.inject(mActivity);
		initElement();
	}

	// 初始化元素
	private void initElement() {
		studentService = new StudentServiceImpl(mActivity);
		studentList = studentService.queryAllStudentList();
		userService = new UserServiceImpl(mActivity);
		user = GlobalValue.ins().getUser();
		if (user == null) {
			logout();
			// Returning here stops setup, so both date fields stay null and the label is never
			// set.
			return;
		}
		lastCheckInDate = user.getLastCheckInDate();
		todayDate = XhDateUtil.formatTime("yyyy-MM-dd", Calendar.getInstance()
				.getTime());
		initCheckInUi();
	}

	// 签到结果
	private void checkInResult() {
		CheckInResultTask task = new CheckInResultTask(mActivity, mActivity, "");
		task.setCallback(new BaseTask.CallBack<CheckInResultResult>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(CheckInResultResult xhResult) {
				// Putting the constant first means a null isTodayCheckIn counts as not checked in
				// instead of throwing.
				if ("1".equals(xhResult.returnResult.isTodayCheckIn)) {
					lastCheckInDate = todayDate;
					user.setLastCheckInDate(lastCheckInDate);
					// Saving the date lets initCheckInUi show "已签到" from local data on later
					// launches without waiting for the server.
					userService.update(user);
					initCheckInUi();
				}
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(mActivity, xhResult.msg);
			}

			@Override
			public void onNetworkTimeout() {
				Config.toast(mActivity, "网络连接失败");
			}
		});
		task.executeRequest();
	}

	// 初始化签到显示
	private void initCheckInUi() {
		// The match is plain text equality on the same "yyyy-MM-dd" form. A null or older
		// lastCheckInDate fails it and shows "立即签到".
		if (todayDate.equals(lastCheckInDate))
			tv_checkin.setText("已签到");
		else
			tv_checkin.setText("立即签到");
	}

	// 立即签到
	private void checkIn() {
		CheckInTask task = new CheckInTask(mActivity, mActivity, "加载中......");
		task.setCallback(new BaseTask.CallBack<CheckInResult>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(CheckInResult xhResult) {
				// The result is wrapped in CheckDate and passed as the "bean" extra. This method
				// leaves lastCheckInDate untouched, so the label here changes only through
				// checkInResult.
				CheckDate checkDate = new CheckDate(xhResult);
				Intent intent = new Intent(mActivity, CheckInActivity.class);
				intent.putExtra("bean", checkDate);
				mActivity.startActivity(intent);
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(mActivity, xhResult.msg);
			}

			@Override
			public void onNetworkTimeout() {
				Config.toast(mActivity, "网络连接失败");
			}
		});
		task.executeRequest();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag limits the status request to the first focus gain. Returning from
		// CheckInActivity gives the window focus again but does not refetch.
		if (hasFocus && !isGetData) {
			isGetData = true;
			checkInResult();
		}
	}

	@OnClick({ R.id.iv_goback, R.id.rl_comment, R.id.rl_love, R.id.rl_message,
			R.id.rl_checkin, R.id.iv_question_mark })
	public void onClick(View v) {
		if (v.getId() == iv_goback.getId())
			finish();
		else if (v.getId() == rl_checkin.getId())
			checkIn();
		else if (v.getId() == rl_comment.getId()) {
			// Comments and love notes both need a bound child. With none, a dialog explains this
			// and nothing opens.
			if (studentList.size() == 0) {
				DialogUtil.showDialogWithClose(mActivity, "提示",
						"请先绑定宝宝，再查看此栏目", "确定");
			} else {
				// The first student in the list becomes the global current student before
				// MessageListActivity starts.
				Student student = studentList.get(0);
				GlobalValue.ins().setStudent(student);
				Intent intent = new Intent(mActivity, MessageListActivity.class);
				mActivity.startActivity(intent);
			}
		} else if (v.getId() == rl_love.getId()) {
			if (studentList.size() == 0) {
				DialogUtil.showDialogWithClose(mActivity, "提示",
						"请先绑定宝宝，再查看此栏目", "确定");
			} else {
				Intent intent = new Intent(mActivity, LoveMessagesActivity.class);
				mActivity.startActivity(intent);
			}
		} else if (v.getId() == rl_message.getId()) {
			// Passes the chat request back to the calling activity through the result code instead
			// of opening a screen here.
			setResult(Config.Result.GO_TO_CHAT.intValue());
			finish();
		} else if (v.getId() == iv_question_mark.getId()) {
			Intent intent = new Intent(mActivity, WebActivity.class);
			intent.putExtra("title_top", "任务说明");
			intent.putExtra("web_url",
					HttpUrl.DOMAIN + HttpUrl.API.TASK_INSTRUCTIONS);
			mActivity.startActivity(intent);
		}
	}
}
