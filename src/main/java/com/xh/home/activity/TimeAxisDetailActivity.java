/*
 * Shows the current student's messages in a pull-to-refresh list, with a side list of dates that
 * follows the scroll position. onCreate checks the global user and student, and initElement sets
 * up the services, adapters and layout; the first time the window gains focus, the first load runs
 * through onPullDownToRefresh. Both pull directions call getMessageList, which sends one request
 * and merges its results into the shared messageList. isRefreshing allows only one request at a
 * time, and stopRefreshing clears it. The scroll listener reads the create time of the top visible
 * message and passes its year and month to the date adapter.
 */
package com.xh.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.adapter.TimeAxisDetailAdapter;
import com.xh.home.adapter.TimeAxisDetailDateAdapter;
import com.xh.home.bean.Message;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.http.MessageListUpDownTask;
import com.xh.home.model.MessageListUpDownResult;
import com.xh.home.service.IMessageService;
import com.xh.home.service.IStudentService;
import com.xh.home.service.impl.MessageServiceImpl;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeAxisDetailActivity extends AbstractActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	private TimeAxisDetailActivity activity;
	private IStudentService studentService;
	private IMessageService messageService;
	private ImageView iv_goback;
	private PullToRefreshListView lv_message_list;
	private ListView lv_date_list;
	private TimeAxisDetailAdapter messagesAdapter;
	private TimeAxisDetailDateAdapter dateAdapter;
	private User user;
	private Student student;
	private String messageType;
	private List<String> studentIdList;
	private List<Message> messageList;

	/**
	 * Makes the automatic first load in onWindowFocusChanged run only once per activity instance.
	 */
	private boolean isHaveGetData = false;
	/**
	 * Set by getMessageList and cleared only by stopRefreshing, which every request callback
	 * calls; while it is true, further pulls send no request.
	 */
	private boolean isRefreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeaxisdetail);
		activity = this;
		user = GlobalValue.ins().getUser();
		student = GlobalValue.ins().getStudent();
		// initElement runs only when both user and student exist, because it dereferences student.
		// A missing user logs out, while a missing student just closes the screen.
		if (user == null) {
			logout();
		} else if (student == null) {
			finish();
		} else {
			initElement();
		}
	}

	private void initElement() {
		messageType = "2,5";
		studentService = new StudentServiceImpl(activity);
		messageService = new MessageServiceImpl(activity);
		studentService.initStudentClassList(student);
		// initStudentClassList must run first so the class list is filled before its size is
		// checked. A student with no classes gets the type filter "5"; otherwise it is "2,5". The
		// assignment above is always overwritten here.
		if (student.getClassesList().size() == 0) {
			messageType = "5";
		} else {
			messageType = "2,5";
		}
		messageList = new ArrayList<Message>();
		messagesAdapter = new TimeAxisDetailAdapter(activity, 1, messageList,
				student);
		dateAdapter = new TimeAxisDetailDateAdapter(activity);

		studentIdList = new ArrayList<String>();
		studentIdList.add(student.getId());

		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		lv_message_list = (PullToRefreshListView) findViewById(R.id.lv_message_list);
		// BOTH enables pull-down for messages from the head's time and pull-up for messages from
		// the tail's time. The (false, true) proxy sets labels only on the footer, so these texts
		// appear on pull-up.
		lv_message_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_message_list.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新");
		lv_message_list.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");
		lv_message_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开刷新");
		lv_message_list.setOnRefreshListener(this);
		lv_date_list = (ListView) findViewById(R.id.lv_date_list);

		lv_message_list.setPadding(0, 0, 10, 0);
		// The date list's left margin is the screen width minus the message list's right margin,
		// so the date column sits in that margin strip. For example, width 720 and rightMargin 60
		// give leftMargin 660.
		RelativeLayout.LayoutParams lp_message = (RelativeLayout.LayoutParams) lv_message_list
				.getLayoutParams();
		int rm = lp_message.rightMargin;
		RelativeLayout.LayoutParams lp_date = (RelativeLayout.LayoutParams) lv_date_list.getLayoutParams();
		lp_date.leftMargin = Config.width - rm;
		lv_date_list.setLayoutParams(lp_date);
		lv_message_list.setOnScrollListener(new ScrollListenerImpl());

		lv_message_list.setAdapter(messagesAdapter);
		lv_date_list.setAdapter(dateAdapter);
	}

	public class ScrollListenerImpl implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
			String firstTime = "";
			Calendar calendar = Calendar.getInstance();
			// Position 0 is the header and maps to the first message. On an empty list, firstTime
			// stays empty and the date adapter is left unchanged.
			if (mFirstVisibleItem == 0) {
				if (messageList.size() > 0) {
					firstTime = messageList.get(0).getCreateTime();
					calendar.setTimeInMillis(Timestamp.valueOf(firstTime)
							.getTime());
				}
			} else if (mFirstVisibleItem > 0) {
				// Item 0 is the pull-to-refresh header, so item n shows message n - 1.
				firstTime = messageList.get(mFirstVisibleItem - 1).getCreateTime();
				calendar.setTimeInMillis(Timestamp.valueOf(firstTime).getTime());
			}
			// Calendar.MONTH is zero-based, so a January message passes 0. Timestamp.valueOf
			// throws IllegalArgumentException if a create time is not in "yyyy-mm-dd hh:mm:ss[.f]"
			// form.
			if (!TextUtils.isEmpty(firstTime)) {
				dateAdapter.changeDate(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH));
			}
		}
	}

	/**
	 * Calls made while a request is pending are dropped without a request. If isClear is true, the
	 * list is emptied before the request, so the adapter shows the new results alone.
	 */
	public void getMessageList(final String startTime, final String sortOrder,
			boolean isClear) {
		if (!isRefreshing) {
			isRefreshing = true;
			if (isClear) {
				messageList.clear();
			}
			MessageListUpDownTask messageTask = new MessageListUpDownTask(
					activity, activity, user.getId(), null, null,
					student.getId(), "", startTime, messageType, "0", sortOrder, "10");
			messageTask
					.setCallback(new BaseTask.CallBack<MessageListUpDownResult>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(
								MessageListUpDownResult xhResult) {
							List<Message> list = messageService
									.dealWithMessageListUpDownResult(xhResult,
											sortOrder);
							// "asc" results were requested from the head's create time, so they go
							// in front of it. "desc" results were requested from the tail's time
							// and are appended after it.
							if ("asc".equals(sortOrder)) {
								messageList.addAll(0, list);
							} else {
								messageList.addAll(list);
							}
							// Runs over the whole merged list, not just the new page, before the
							// adapter is told to redraw.
							messageService.initMessageInfo(messageList);
							messagesAdapter.notifyDataSetChanged();
							// Each of the three outcomes ends in stopRefreshing, which releases
							// the lock and hides the pull indicator.
							stopRefreshing();
						}

						@Override
						public void onFail(XhResult xhResult) {
							Config.toast(activity, xhResult.msg);
							stopRefreshing();
						}

						@Override
						public void onNetworkTimeout() {
							Config.toast(activity, "网络连接失败");
							stopRefreshing();
						}

					});
			messageTask.executeRequest();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		String startTime = XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss",
				Calendar.getInstance().getTime());
		String sortOrder = "desc";
		// On an empty list, the request starts from now in "desc" order to get the latest
		// messages. Once there are items, it asks "asc" from the first item's create time.
		if (messageList.size() > 0) {
			sortOrder = "asc";
			startTime = messageList.get(0).getCreateTime();
		}
		getMessageList(startTime, sortOrder, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String startTime = XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss",
				Calendar.getInstance().getTime());
		String sortOrder = "desc";
		// Pull-up always asks "desc": from the last item's create time, or from now when the list
		// is empty.
		if (messageList.size() > 0) {
			startTime = messageList.get(messageList.size() - 1).getCreateTime();
		}
		getMessageList(startTime, sortOrder, false);
	}

	public void stopRefreshing() {
		isRefreshing = false;
		lv_message_list.onRefreshComplete();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Window focus can change many times, so the flag limits this to the first gain.
		// setRefreshing shows the header spinner; the load itself is started directly.
		if (hasFocus && !isHaveGetData) {
			isHaveGetData = true;
			lv_message_list.setRefreshing();
			onPullDownToRefresh(lv_message_list);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == iv_goback.getId()) {
			finish();
		}
	}

	/**
	 * Stays -1 until the first onScroll call.
	 */
	private int mFirstVisibleItem = -1;
}
