/*
 * Shows one student's message feed, first from the local store and then from the network, with
 * pull-down to reload and pull-up to page by creation time. initElement sets up state and views
 * and starts and binds MessageService; the first window focus runs initBabyIndex, which builds the
 * type filter and calls initData, which shows stored messages and then triggers a network load.
 * initMessage sends a QueryMessageListTask whose result MessageDealTask processes off the main
 * thread before it rebuilds or extends messageList, idMap and startTime. Comments are saved
 * through messageService and redrawn in their visible row, and MessageHandler receives what=2
 * messages back from the bound service. isRefreshing keeps loads from overlapping, and
 * isCanFinishReply keeps comment submissions from overlapping.
 */
package com.xh.home.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.StringUtil;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.adapter.MessageListAdapter;
import com.xh.home.bean.Classes;
import com.xh.home.bean.ReplyMessage;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.http.QueryMessageListTask;
import com.xh.home.http.QueryReplyMessageListTask;
import com.xh.home.http.RewardTask;
import com.xh.home.model.MessageListResult;
import com.xh.home.model.ReplyMessageListResult;
import com.xh.home.model.RewardResult;
import com.xh.home.pop.MessageListShowWhichPop;
import com.xh.home.pop.RewardPop;
import com.xh.home.service.IMessageService;
import com.xh.home.service.IStudentService;
import com.xh.home.service.MessageService;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.service.impl.MessageServiceImpl;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.DialogUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.xh.home.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListActivity extends AbstractActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	
	private MessageListActivity activity;
	/**
	 * Request code used when opening a message's detail screen from gotoMessage.
	 */
	private static final Integer REQUEST_CODE = 1;
	
	private List<Student> studentList;
	private IStudentService studentService;

	private User user;
	private Student student;
	/**
	 * Reused list that holds only the current student's id for local store queries.
	 */
	private List<String> studentIdList = new ArrayList<String>();
	
	private List<com.xh.home.bean.Message> messageList;
	private IMessageService messageService;
	
	private MessageListAdapter messageListAdapter;
	/**
	 * Comma-separated type codes sent to the server and the store; it always starts with "2", for
	 * example "2,4,3" when both homework/grades and announcements are shown.
	 */
	private String messageType;
	/**
	 * Creation time of the last loaded message, sent as the paging cursor; an empty string asks
	 * for the newest page.
	 */
	private String startTime;

	private MessageListShowWhichPop messageListPop;
	private boolean isNotShowAttenotice = true;//是否显示作业和成绩，true不显示，false显示
	private boolean isNotShowAnnouncement = false;//是否显示校园公告，true不显示，false显示
	
	private Intent messageServiceIntent;
	
	private boolean isFirstGetData = true;
	/**
	 * Makes the focus-triggered first load in onWindowFocusChanged run once.
	 */
	private boolean isHaveGetStudents = false;
	
	/**
	 * Message id to its index in messageList, rebuilt by initIdMap after each change to the list.
	 */
	private Map<String, Integer> idMap;
	
	/**
	 * Item refresh kinds for refreshCommentOrPraise, which acts only on REFRESH_REPLY and
	 * REFRESH_PRAISE.
	 */
	private static int REFRESH_REPLY = 0;
	private static int REFRESH_HIDDEN = 1;
	private static int REFRESH_PRAISE = 2;
	private static int REFRESH_SUBMIT_STATUS = 3;
	

	/**
	 * Target of the comment being written: set by toReplyMessage and reset to empty or null by
	 * hideReply.
	 */
	private String messageId = "";
	private String rootId = "";
	private ReplyMessage parentReply;
	
	/**
	 * Check value from StringUtil.getUnicodeCheck stored with each ReplyMessage; it is taken again
	 * on each toReplyMessage and filled in by replyMessage if empty.
	 */
	private String unionCheck;
	private boolean isRefreshing = false;
	private boolean isCanFinishReply = true;
	
	private LinearLayout ll_user_info;
	private ImageView iv_goback;
	private ImageView iv_more_operate;
	private ImageView iv_student;
	private TextView tv_stuname;
	private LinearLayout ll_classes;
	private PullToRefreshListView lv_message_list;
	private LinearLayout ll_comment;
	private EditText et_comment;
	private TextView tv_comment;

	private BitmapUtils bitmapUtils;
	
	/**
	 * Window coordinates of the touch that closed the comment bar; getIsClick uses them to swallow
	 * the click that the same touch produces.
	 */
	private Float hideEventX;
	private Float hideEventY;
	
	private RewardPop rewardPop;

	public Float getHideEventX() {
		return hideEventX;
	}

	public void setHideEventX(Float hideEventX) {
		this.hideEventX = hideEventX;
	}

	public Float getHideEventY() {
		return hideEventY;
	}

	public void setHideEventY(Float hideEventY) {
		this.hideEventY = hideEventY;
	}

	/**
	 * The Handler is created with the activity, so service replies sent to cMessenger run in
	 * MessageHandler on the main thread.
	 */
	private Handler mHandler = new MessageHandler();  
    //客户端Messenger对象，服务端通过它把消息回传给mHandler  
    private Messenger cMessenger = new Messenger(mHandler);  
  
    //定义与服务端交互的Messenger对象  
    private Messenger serverMessenger;  
  
    private ServiceConnection mConnection = new ServiceConnection() {  
        //当服务连接成功时调用此方法  
        @Override  
        public void onServiceConnected(ComponentName className,  
                IBinder service) {  
            serverMessenger = new Messenger(service);  
  
            //创建一个Message对象,并把这个对象发送给服务端的Handler  
            Message msg = Message.obtain();
            try {  
                // Sends what=1 with replyTo set, which gives the service the Messenger it can use
                // to send what=2 results back to MessageHandler.
                msg.what = 1;  
                msg.replyTo = cMessenger;  
                serverMessenger.send(msg);  
            } catch (RemoteException e) {  
                e.printStackTrace();  
            }             
        }  
  
        @Override  
        public void onServiceDisconnected(ComponentName className) {  
        	  
        }  
    };  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		
		initElement();
	}
	@Override
	protected void setStatusBarColor() {
		setStatusBarColor(getResources().getColor(R.color.black));
	}

	/**
	 * Without a user it logs out and without a student it finishes; both return before
	 * bindService, so messageServiceIntent stays null, which onDestroy checks.
	 */
	private void initElement() {
		activity = this;
		user = GlobalValue.ins().getUser();
		if (user == null) {
			logout();
			return;
		}
		
		student = GlobalValue.ins().getStudent();
		if (student == null) {
			finish();
			return;
		}
		
		messageService = new MessageServiceImpl(activity);
		studentService = new StudentServiceImpl(activity);
		// The show-which choice last saved by MessageListShowWhichPop
		SharedPreferenceService preferenceService = new SharedPreferenceService(activity);
		isNotShowAttenotice = preferenceService.getBooleanMessage("xh_homeschool_home", Config.SpKeyDefalut.ISNOT_SHOW_ATTENOTICE, true);
		isNotShowAnnouncement = preferenceService.getBooleanMessage("xh_homeschool_home", Config.SpKeyDefalut.ISNOT_SHOW_ANNOUNCEMENT, false);
  		// Loads all students for the picker and attaches class lists to them and to the current
  		// student, whose classes the header shows.
  		studentList = studentService.queryAllStudentList();
  		studentService.initStudentClassList(studentList);
  		studentService.initStudentClassList(student);
  		messageList = new ArrayList<com.xh.home.bean.Message>();
  		startTime = "";
  		// The adapter keeps this list instance; it is only cleared and refilled, never replaced,
  		// so notifyDataSetChanged is enough to show changes.
  		messageListAdapter = new MessageListAdapter(activity, 1, messageList);
  		idMap = new HashMap<String, Integer>();
		messageType = "2";
		
		bitmapUtils = new BitmapUtils(activity);

		ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		iv_more_operate = (ImageView) findViewById(R.id.iv_more_operate);
		iv_more_operate.setOnClickListener(this);
		iv_student = (ImageView) findViewById(R.id.iv_student);
		tv_stuname = (TextView) findViewById(R.id.tv_stuname);
		ll_classes = (LinearLayout) findViewById(R.id.ll_classes);
		lv_message_list = (PullToRefreshListView) findViewById(R.id.lv_message_list);
		// BOTH lets pull-down reload the first page and pull-up fetch the next one; the labels
		// below set the footer's pull-up texts.
		lv_message_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_message_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		lv_message_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		lv_message_list.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
		lv_message_list.setOnRefreshListener(this);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		
		lv_message_list.setAdapter(messageListAdapter);
		
		// Started as well as bound, so the service is not tied only to this binding.
		messageServiceIntent = new Intent(activity, MessageService.class);  
		activity.startService(messageServiceIntent);  
		activity.bindService(messageServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Rebuilds the filter, header and comment bar for the current student and resets
	 * isFirstGetData so initData reloads; for example, homework shown and announcements hidden
	 * gives messageType "2,4".
	 */
	private void initBabyIndex() {
		isFirstGetData = true;
		messageList.clear();
		messageType = "2";
		if (!isNotShowAttenotice) {
			messageType += ",4";
		}
		if (!isNotShowAnnouncement) {
			messageType += ",3";
		}
		tv_stuname.setText(student.getName());
		initClassesListUI(student.getClassesList());
		XhBitmapUtil.displayImage(bitmapUtils, iv_student, HttpUrl.FILE_HEAD, student.getImgLarge());
		activity.hideReply(null, null);
		initData();
	}
	
	/**
	 * Inflates one row per class and colours it green when the class is in school; a null or empty
	 * list leaves the container empty.
	 */
	private void initClassesListUI(List<Classes> classesList) {
		ll_classes.removeAllViews();
		if (classesList != null && classesList.size() > 0) {
			for (int i = 0; i < classesList.size(); i++) {
				View tagView = LayoutInflater.from(activity).inflate(R.layout.item_class_list, null);
				Classes cla = classesList.get(i);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.claView = tagView;
				viewHolder.tv_classes_name = (TextView) tagView.findViewById(R.id.tv_classes_name);
				viewHolder.tv_classes_name.setText(cla.getName());
				if (cla.isInSchool()) {
					viewHolder.tv_classes_name.setTextColor(activity.getResources().getColor(R.color.green_classes_name));
				}
				ll_classes.addView(tagView);
			}
		}
	}
	
	public class ViewHolder {
		private View claView;
		private TextView tv_classes_name;
	}
	
	private void initData() {
		// The local store is shown first. setRefreshing shows the spinner and onPullDownToRefresh
		// loads from the network. isFirstGetData is set back to true only by initBabyIndex.
		if (isFirstGetData) {
			isFirstGetData = false;
			studentIdList.clear();
			studentIdList.add(student.getId());
			// Local query with empty time bounds for the current student and types, so the list
			// fills before the network answers.
			List<com.xh.home.bean.Message> list = messageService.queryMessageList(messageType, studentIdList, "", "");
			messageService.initMessageInfo(list);
			messageList.clear();
			messageList.addAll(list);
			messageListAdapter.notifyDataSetChanged();
			initIdMap();
			startTime = "";
			lv_message_list.setRefreshing();
			onPullDownToRefresh(lv_message_list);
		}
	}
	
	/**
	 * dealType "1" replaces the list with the store's content after the server answer (pull-down),
	 * and "2" appends the returned page (pull-up); a call made while a load is running is dropped.
	 */
	private void initMessage(final String dealType) {
		if (!isRefreshing) {
			isRefreshing = true;
			// The answer is dealt with for the student and types asked about, even if others are
			// picked meanwhile.
			final String studentId = student.getId();
			final String messageType = this.messageType;
			// The request carries the user id, the student id, startTime as the paging cursor and
			// the type filter.
			QueryMessageListTask messageTask = new QueryMessageListTask(activity, activity, user.getId(), null, null,
					studentId, "", startTime, "","", messageType, null, null);
			messageTask.setCallback(new BaseTask.CallBack<MessageListResult>() {
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onSuccess(MessageListResult messageListResult) {
					// Every callback path runs MessageDealTask, so onRefreshComplete and the reset
					// of isRefreshing happen on failure and timeout too.
					new MessageDealTask(messageListResult, dealType, messageType, studentId, "", "").execute();
				}
				
				@Override
				public void onFail(XhResult messageListResult) {
					new MessageDealTask(null, dealType, messageType, studentId, "", "").execute();
				}
				
				@Override
				public void onNetworkTimeout() {
					new MessageDealTask(null, dealType, messageType, studentId, "", "").execute();
				}
			});
			
			
			messageTask.executeRequest();
		}
	}
	
	/**
	 * Hands the server answer to messageService.dealWithMessageListResult on a background thread,
	 * then updates the list on the main thread; a null result (failure or timeout) skips both
	 * steps and only ends the refresh.
	 */
	private class MessageDealTask extends AsyncTask<Void, Void, List<com.xh.home.bean.Message>> {
		private MessageListResult result;
		private String dealType;
		private String messageType;
		private String studentId;
		private String fromTime;
		private String toTime;
		
		public MessageDealTask(MessageListResult result, String dealType, String messageType, String studentId, 
				String fromTime, String toTime) {
			this.result = result;
			this.dealType = dealType;
			this.messageType = messageType;
			this.studentId = studentId;
			this.fromTime = fromTime;
			this.toTime = toTime;
		}
		
		@Override
		protected List<com.xh.home.bean.Message> doInBackground(Void... params) {
			if (result != null) {
				return messageService.dealWithMessageListResult(result, dealType, messageType, null, fromTime, toTime);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<com.xh.home.bean.Message> messages) {
			super.onPostExecute(messages);
			// A load for a student or filter left while it ran is not shown. The load for the new
			// choice was dropped meanwhile, so it runs now.
			if (!studentId.equals(student.getId()) || !messageType.equals(MessageListActivity.this.messageType)) {
				isRefreshing = false;
				initMessage("1");
				return;
			}
			if (result != null) {
				// A reload rereads the whole list from the store, so stored and new messages show
				// together; a page append adds only the returned messages.
				if ("1".equals(dealType)) {
					studentIdList.clear();
					studentIdList.add(studentId);
					List<com.xh.home.bean.Message> list = messageService.queryMessageList(messageType, studentIdList, "", "");
					messageService.initMessageInfo(list);
					messageList.clear();
					messageList.addAll(list);
				} else if ("2".equals(dealType)){
					messageService.initMessageInfo(messages);
					messageList.addAll(messages);
				}
				messageListAdapter.notifyDataSetChanged();
				initIdMap();
				// The last item's creation time becomes the cursor for the next pull-up; if the
				// list is empty the cursor is kept.
				if (messageList.size() > 0) {
					startTime = messageList.get(messageList.size() - 1).getCreateTime();
				}
			}
			// Reached with a null result too, so the spinner stops after a failure or timeout.
			lv_message_list.onRefreshComplete();
			isRefreshing = false;
		}
		
	}

	/**
	 * Indexes run from 0 to size minus 1; if two messages share an id, the later index wins.
	 */
	private void initIdMap() {
		idMap.clear();
		if (messageList.size() > 0) {
			int i = 0;
			for (com.xh.home.bean.Message message : messageList) {
				idMap.put(message.getId(), i++);
			}
		}
	}
	
	/**
	 * The message is handed to the detail screen through the GlobalValue singleton instead of
	 * intent extras.
	 */
	public void gotoMessage(com.xh.home.bean.Message message) {
		GlobalValue.ins().setMessage(message);
		Intent messageIntent = new Intent(activity, MessageInfoActivity.class);
		startActivityForResult(messageIntent, REQUEST_CODE);
	}

	/**
	 * Records what is being answered and takes a new check value before showing the input bar.
	 */
	public void toReplyMessage(String messageId, String rootId,
			ReplyMessage parentReply) {
		this.messageId = messageId;
		this.rootId = rootId;
		this.parentReply = parentReply;
		unionCheck = StringUtil.getUnicodeCheck(activity);
		//弹出评论窗口
		activity.showReply();
	}
	
	public void showReply() {
		ll_comment.setVisibility(View.VISIBLE);
		et_comment.requestFocus();
		imm.showSoftInput(et_comment, 0);
	}
	
	/**
	 * Clears the draft and the reply target; the coordinates are null when the bar is closed by
	 * code rather than by a touch.
	 */
	public void hideReply(Float hideEventX, Float hideEventY) {
		imm.hideSoftInputFromWindow(et_comment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭输入法键盘
		//清空评论内容
		et_comment.setText("");
		//初始化评论所需要的参数
		messageId = "";
		rootId = "";
		parentReply = null;
		
		this.hideEventX = hideEventX;
		this.hideEventY = hideEventY;
		ll_comment.setVisibility(View.GONE);
	}
	
	/**
	 * A blank comment shows a dialog and resets the guard; otherwise the reply is saved through
	 * messageService, its message row is redrawn and the bar closes.
	 */
	public void replyMessage() {
		if (!isCanFinishReply) {
			Config.toast(activity, "评论中，请稍后...");
		} else {
			isCanFinishReply = false;
			String content = et_comment.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				DialogUtil.showDialogWithClose(this, "提示", "请填写发表内容", "确定");
				isCanFinishReply = true;
			} else {
				if (TextUtils.isEmpty(unionCheck)) {
					unionCheck = StringUtil.getUnicodeCheck(activity);
				}
				ReplyMessage _replyMessage = new ReplyMessage(activity,
						user, messageId, rootId, parentReply, content, unionCheck);
				messageService.save(_replyMessage);
				refreshCommentOrPraise(messageId, REFRESH_REPLY);
				hideReply(null, null);
				isCanFinishReply = true;
			}
		}
	}

	/**
	 * Searches only the rows on screen; the code treats list position 0 and position count+1 as
	 * header and footer, so an adapter index is the position minus 1. For example, with first
	 * visible position 3 and the message at adapter index 4, the child view index is 4 - 3 + 1 =
	 * 2. Messages off screen are not touched.
	 */
	private void refreshCommentOrPraise(String _messageId, int type) {
		int refreshPosition = -1;
		int firstListItemPosition = lv_message_list.getRefreshableView()
				.getFirstVisiblePosition();
		int lastListItemPosition = firstListItemPosition
				+ lv_message_list.getRefreshableView().getChildCount() - 1;
		LogUtil.i(firstListItemPosition + ":" + lastListItemPosition + ":"
				+ lv_message_list.getRefreshableView().getChildCount());
		for (int i = firstListItemPosition; i <= lastListItemPosition; i++) {
			if (i != 0 && i != messageListAdapter.getCount() + 1) {
				if (messageListAdapter.getItem(i - 1).getId().equals(_messageId)) {
					refreshPosition = i - 1;
					break;
				}
			}
		}
		if (refreshPosition != -1) {
			com.xh.home.bean.Message message = messageList.get(refreshPosition);
			int childIndex = refreshPosition - firstListItemPosition + 1;
			View itemView = lv_message_list.getRefreshableView().getChildAt(
					childIndex);
			if (type == REFRESH_REPLY) {
				List<ReplyMessage> rootReplyList = messageService.queryRootReplyMessageList(_messageId);
				List<ReplyMessage> rewardCommentList = messageService.queryReplyMessageListByType(_messageId, "1");
				message.setRootReplyList(rootReplyList);
				messageListAdapter.refreshReply(message, rootReplyList, rewardCommentList, itemView);
			} else if (type == REFRESH_PRAISE) {
				messageListAdapter.refreshUpsCount(message, itemView);
			}
		}
	}

	/**
	 * For what=2 with arg1=2, obj holds "replyId,messageId"; the row is redrawn and, if that
	 * message is still listed, a toast names the reply content as not sent.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {  
			int httpType = msg.what;
			if (2 == httpType) {
				int httpResult = msg.arg1;
				if (2 == httpResult) {
					String[] idsStr = ((String)msg.obj).split(",");
					String preReplyId = idsStr[0];
					String messageId = idsStr[1];
					refreshCommentOrPraise(messageId, REFRESH_REPLY);
					if (idMap.containsKey(messageId)) {
						ReplyMessage reply = messageService.findById(preReplyId, ReplyMessage.class);
						Config.toast(activity, "评论'" + reply.getContent() + "'发送失败");
					} 
				}
			}
		}
	}
	
	/**
	 * One popup is created lazily and reused; each call sets its message and position, and
	 * choosing an amount runs rewardTask and dismisses it.
	 */
	public void showRewardPop(final String messageId, int top, int left) {
		LogUtil.i("messageId:" + messageId + ",top:" + top + ",left:" + left);
		if (rewardPop == null) {
			rewardPop = new RewardPop(mActivity);
			rewardPop.setCallBack(new RewardPop.CallBack() {
				@Override
				public void resward(String messageId, int rewardBeanCount) {
					rewardTask(messageId, rewardBeanCount);
					rewardPop.dismiss();
				}
			});
		}
		rewardPop.setMessageId(messageId);
		rewardPop.setLocation(top, left);
		rewardPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.TOP, 0, 0);
	}
	
	/**
	 * After a successful reward, the message's replies are fetched again so the new reward comment
	 * shows in the row; a failure toasts the server's message.
	 */
	public void rewardTask(final String messageId, int rewardBeanCount) {
		RewardTask task = new RewardTask(mActivity, mActivity, null, messageId, rewardBeanCount);
		
		task.setCallback(new BaseTask.CallBack<RewardResult>() {
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(RewardResult xhResult) {
				queryReplyMessageTask(messageId);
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
	
	/**
	 * Stores the fetched replies for the message, then redraws its visible row; failure and
	 * timeout do nothing.
	 */
	public void queryReplyMessageTask(final String messageId) {
		QueryReplyMessageListTask task = new QueryReplyMessageListTask(mActivity, mActivity, messageId, null, null);
		task.setCallback(new BaseTask.CallBack<ReplyMessageListResult>() {
			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ReplyMessageListResult xhResult) {
				messageService.dealWithReplyMessageListResult(xhResult, messageId);
				refreshCommentOrPraise(messageId, REFRESH_REPLY);
			}

			@Override
			public void onFail(XhResult xhResult) {
				
			}
			
			@Override
			public void onNetworkTimeout() {
				
			}
		});
		
		task.executeRequest();
	}
	
	/**
	 * onSure reloads only on a change. A new student takes both flags, and otherwise a flag that
	 * differs is taken; for example, the same student with homework switched on reloads with ",4"
	 * added. A selected id not found in studentList changes nothing.
	 */
	public void showWhichPop() {
		
		if (messageListPop == null) {
			messageListPop = new MessageListShowWhichPop(this, studentList);
			messageListPop.setCallBack(new MessageListShowWhichPop.CallBack() {
				@Override
				public void onSure(String selectedStudentId,
								   boolean _isNotShowAttenotice, boolean _isNotShowAnnouncement) {

					boolean isChange = false;
					if (!student.getId().equals(selectedStudentId)) {
						for (Student stu : studentList) {
							if (stu.getId().equals(selectedStudentId)) {
								student = stu;
								isNotShowAttenotice = _isNotShowAttenotice;
						  		isNotShowAnnouncement = _isNotShowAnnouncement;
								isChange = true;
								break;
							}
						}
					}
					if (!isChange) {
						if (isNotShowAttenotice != _isNotShowAttenotice) {
							isNotShowAttenotice = _isNotShowAttenotice;
							isNotShowAnnouncement = _isNotShowAnnouncement;
							isChange = true;
						}
					}
					if (!isChange) {
						if (isNotShowAnnouncement != _isNotShowAnnouncement) {
							isNotShowAnnouncement = _isNotShowAnnouncement;
							isChange = true;
						}
					}
					if (isChange) {
						initBabyIndex();
					}
				}
			});
		}
		messageListPop.setSelectedStudentId(student.getId());
		messageListPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.TOP, 0, 0);
	}

	/**
	 * Returns false when the stored close-touch point lies strictly inside v, meaning the touch
	 * that closed the comment bar also produced this click; returns true when no point is stored.
	 */
	public boolean getIsClick(View v) {
		boolean flag = true;
		if(activity.getHideEventX() != null) {
			int[] location = {0, 0};
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int right = left + v.getWidth();
			int bottom = top + v.getHeight();
			if(activity.getHideEventX() > left && activity.getHideEventX() < right && 
					activity.getHideEventY() > top && activity.getHideEventY() < bottom) {
				flag = false;
			} else {
				flag = true;
			}
		}
		
		return flag;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting the cursor makes the load start again from the newest messages.
		startTime = "";
		initMessage("1");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Uses the cursor left by the last load to fetch the page after it.
		initMessage("2");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//下面代码是保证这个初始化代码只走一次
		if (hasFocus && !isHaveGetStudents) {
			isHaveGetStudents = true;
			initBabyIndex();
		}
	}
	
	@Override
	public void onClick(View v) {
		boolean flag = getIsClick(v);
		// The swallowed click clears the stored point so that the next click on this view is
		// handled.
		if(!flag) {//这句代码的意思是：如果点击了评论区外其他区域，点击事件只是关闭评论区
			activity.setHideEventX(null);
			activity.setHideEventY(null);
		} else {
			if (v.getId() == iv_goback.getId()) {
				finish();
			} else if (v.getId() == R.id.iv_more_operate) {
				showWhichPop();
			} else if (v.getId() == R.id.tv_comment) {
				replyMessage();
			}
		}
	}
	
	@Override  
    public boolean dispatchTouchEvent(MotionEvent event) {  
        // While the comment box has focus, a touch-down above or below its vertical band closes
        // the bar and records the point; only Y is compared, and the event is still dispatched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = activity.getCurrentFocus();
            if (v != null && v.getId() == et_comment.getId()) {
            	int[] location = {0, 0};
				et_comment.getLocationInWindow(location);
				int top = location[1];
				int bottom = top + et_comment.getHeight();
				if(event.getY() < top || event.getY() > bottom) {
					hideReply(event.getX(), event.getY());
            	}
            } 
        }  
        return super.dispatchTouchEvent(event);  
    }
	
	@Override  
    protected void onDestroy() {  
        // 未登录或无学生时服务从未绑定
        if (messageServiceIntent != null) {
            unbindService(mConnection);
        }
        super.onDestroy();  
    }   
	
}
