/*
 * Shows a message list of type "5" and lets the user write new messages of that type to chosen
 * students, with optional photos. The list is first read from the local store through
 * IMessageService. Pull-down and pull-up then run QueryMessageListTask, using startTime (the
 * createTime of the list's last item) as the time cursor, and read the merged rows back from the
 * local store. A new message is saved locally and placed at the top of the list. After binding,
 * the started MessageService gets a reply Messenger; its failure notices reach MessageHandler,
 * which finds the row through idMap, kept in step with messageList.
 */
package com.xh.home.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.PictureUtil;
import com.xh.common.util.StringUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.adapter.AddMsgPictureAdapter;
import com.xh.home.adapter.LoveMessagesAdapter;
import com.xh.home.bean.MessageBaby;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.bean.XhPicture;
import com.xh.home.http.QueryMessageListTask;
import com.xh.home.model.MessageListResult;
import com.xh.home.pop.AttentionPop;
import com.xh.home.pop.LoveMsgShowWhichPop;
import com.xh.home.pop.SelectPicturePopup;
import com.xh.home.service.IMessageService;
import com.xh.home.service.IStudentService;
import com.xh.home.service.MessageService;
import com.xh.home.service.impl.MessageServiceImpl;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.DialogUtil;
import com.xh.home.util.FileUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.InitData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:这是一个爱心提示页面
 */
public class LoveMessagesActivity extends AbstractActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Request code for the camera intent; onActivityResult tells it apart from
	 * Config.Request.REQUEST_CODE, the code used for the picture picker.
	 */
	private static final int IMAGE_TAKE = 1;
	private LoveMessagesActivity activity = this;

	private ImageView iv_goback; // 左上角退出
	private ImageView iv_more_operate; // 查看哪些宝宝的内容的选项
	private PullToRefreshListView lv_lovemsgs_list; // 消息列表
	private Button btn_writetohim; // 写给他
	private LinearLayout ll_to_students; // 写给哪个宝宝
	private EditText et_message_content; // 写的消息的内容
	private ImageView iv_photograph; // 拍照的选项
	private GridView gv_message_album; // 显示相册的图片

	private IStudentService studentService;
	/**
	 * Holds one entry per student shown as a chip in ll_to_students, in the same order;
	 * initStudentUI rebuilds it and writeToHim reads the selection flags.
	 */
	private List<ThisStudent> thisStudentList; // 宝宝列表
	private List<Student> studentList;
	private LoveMessagesAdapter messagesAdapter; // 爱心提示消息列表的适配器
	private IMessageService messageService;
	private List<com.xh.home.bean.Message> messageList;

	/**
	 * Rebuilt on each send from the chips that are selected.
	 */
	private List<String> writeToStudentIds;
	/**
	 * Student filter for the list: it is empty until the filter popup sets it, and initMessage
	 * then falls back to every student.
	 */
	private List<String> showStudentIds;

	private LoveMsgShowWhichPop loveMsgPop;
	private AttentionPop attentionPop;
	/**
	 * Stays null until the filter popup changes the "only mine" option; after that it is "1" or
	 * "0", and it is passed to the query task as is.
	 */
	private String isGetMyself;
	/**
	 * Guard against sending twice: writeToHim clears it while a send runs and sets it again on
	 * every exit path.
	 */
	private boolean isCanFinishAdd = true;
	/**
	 * Paging cursor: the createTime of the last item in messageList, or "" to ask the server for
	 * the newest page.
	 */
	private String startTime = "";
	/**
	 * Set while a QueryMessageListTask is running, so further pulls are ignored until its callback
	 * resets it.
	 */
	private boolean isRefreshing = false;
	/**
	 * Makes sure the automatic first refresh in onWindowFocusChanged runs only once.
	 */
	private boolean isHaveGetData = false;

	private User user;
	private File outputFile;
	private Uri outputUri;
	/**
	 * Shared key that links a saved Message to its MessageBaby rows; a new one is made after each
	 * send.
	 */
	private String unionCheck;
	private boolean isPictureShowing = false; // 相册图片是否已经显示

	private AddMsgPictureAdapter pictureAdapter; // 照片适配器
	private List<XhPicture> pictureList; // 照片列表

	private SelectPicturePopup selectPicturePopup;

	// messageId和索引的对应
	private Map<String, Integer> idMap;
	/**
	 * In delete mode the picture grid shows delete controls, and the first back press leaves this
	 * mode instead of closing the screen.
	 */
	private boolean isDeleteState = false; // 是否是删除状态
	/**
	 * Non-null only once initElement has started and bound the service, which is why onDestroy
	 * checks it before unbinding.
	 */
	private Intent messageServiceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_messages);
		user = GlobalValue.ins().getUser();
		// Without a logged-in user nothing is set up, because the query task and new messages both
		// need the user.
		if (user == null) {
			logout();
		} else {
			initElement();
		}
	}

	private void initElement() {
		studentService = new StudentServiceImpl(activity);
		messageService = new MessageServiceImpl(activity);
		idMap = new HashMap<String, Integer>();
		// Students are read from the local store once; both the chips and the fallback filter in
		// initMessage use this list.
		studentList = studentService.queryAllStudentList();
		thisStudentList = new ArrayList<LoveMessagesActivity.ThisStudent>();
		messageList = messageService
				.queryMessageList("5", null, "", "");// 爱心型的消息类型
		// Sets the paging cursor from the cached list, so a pull-up continues from the oldest
		// cached row.
		if (messageList.size() > 0)
			startTime = messageList.get(messageList.size() - 1).getCreateTime();
		messageService.initMessageInfo(messageList);

		messagesAdapter = new LoveMessagesAdapter(activity, messageList);
		writeToStudentIds = new ArrayList<String>();
		showStudentIds = new ArrayList<String>();
		unionCheck = StringUtil.getUnicodeCheck(activity);
		pictureList = new ArrayList<XhPicture>();
		pictureAdapter = new AddMsgPictureAdapter(activity, pictureList);
		// Must run after messageList is loaded so that service failure notices can find rows by
		// id.
		initIdMap();
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		iv_more_operate = (ImageView) findViewById(R.id.iv_more_operate);
		iv_more_operate.setOnClickListener(this);
		et_message_content = (EditText) findViewById(R.id.et_message_content);
		gv_message_album = (GridView) findViewById(R.id.gv_message_album);
		ll_to_students = (LinearLayout) findViewById(R.id.ll_to_students);
		btn_writetohim = (Button) findViewById(R.id.btn_writetohim);
		btn_writetohim.setOnClickListener(this);
		iv_photograph = (ImageView) findViewById(R.id.iv_photograph);
        iv_photograph.setOnClickListener(this);

		lv_lovemsgs_list = (PullToRefreshListView) findViewById(R.id.lv_lovemsgs_list);
		lv_lovemsgs_list.setMode(PullToRefreshBase.Mode.BOTH); // 设置为上拉刷新下拉加载
		lv_lovemsgs_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		lv_lovemsgs_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		lv_lovemsgs_list.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
		lv_lovemsgs_list.setOnRefreshListener(this);
		gv_message_album.setAdapter(pictureAdapter);
		lv_lovemsgs_list.setAdapter(messagesAdapter);
		initStudentUI(); // 初始化显示宝宝列表
		// The service is started and also bound, so it keeps running on its own; the binding gives
		// mConnection the Messenger used to register cMessenger.
		messageServiceIntent = new Intent(activity, MessageService.class);
		activity.startService(messageServiceIntent);
		activity.bindService(messageServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	// 初始化messageId和索引的对应
	public void initIdMap() {
		// Maps each message id to its position in messageList and must be rerun after every
		// insert, removal or reload. Example: [A, B, C] gives A→0, B→1, C→2. If two rows share an
		// id, the later position wins.
		idMap.clear();
		int i = 0;
		if (messageList.size() > 0) {
			for (com.xh.home.bean.Message message : messageList) {
				idMap.put(message.getId(), i);
				i++;
			}
		}
	}

	private void initMessage(final String dealType) {
		// Only one request at a time; a pull made while one is running does nothing, and the
		// indicator it shows is not cleared by this call.
		if (!isRefreshing) {
			isRefreshing = true;
			String studentId = "";
			String studentIds = StringUtil.getStringFromList(showStudentIds, ",");
			// A single selected student is sent as studentId and the joined list is blanked, so
			// the request carries only one of the two parameters.
			if (showStudentIds.size() == 1) {
				studentId = showStudentIds.get(0);
				studentIds = "";
			}
			// With no filter set, all students are used: one student becomes studentId, several
			// are joined with commas, e.g. s1, s2, s3 gives "s1,s2,s3". If there are no students,
			// both values stay empty.
			if (TextUtils.isEmpty(studentId) && TextUtils.isEmpty(studentIds)) {
				if (studentList.size() == 1) {
					studentId = studentList.get(0).getId();
				} else {
					int index = 0;
					for (Student student : studentList) {
						if (index > 0)
							studentIds += ",";
						studentIds += student.getId();
						index++;
					}
				}
			}

			if ("1".equals(dealType)) { // 下拉刷新时，要设置startTime为""，这样获取到的数据就是最新的了
				startTime = "";
			}
			QueryMessageListTask messageTask = new QueryMessageListTask(activity, activity,
					user.getId(), null, null, studentId, studentIds, startTime, "", "",
					"5", null, isGetMyself);
			messageTask.setCallback(new BaseTask.CallBack<MessageListResult>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(MessageListResult messageListResult) {
					// The server result is merged into the local store first, then the rows from
					// the new cursor up to now are read back, so the list holds the stored rows
					// and not just the raw page.
					if ("1".equals(dealType)) { // 下拉刷新
						messageList = messageService.dealWithMessageListResult(messageListResult,
								dealType, "5", showStudentIds, "", "");
						String nowTime = XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss", new Date());
						if (messageList.size() > 0)
							startTime = messageList.get(messageList.size() - 1).getCreateTime();
						messageList = messageService.queryMessageList("5",
								showStudentIds, startTime, nowTime);
						messageService.initMessageInfo(messageList);
						messagesAdapter.dataChanged(messageList);
					} else if ("2".equals(dealType)) { // 上拉加载
						// For a pull-up, the old cursor is kept so that only rows between the new
						// page's oldest createTime and the previous cursor are read back and
						// appended. An empty page leaves the list and cursor unchanged.
						List<com.xh.home.bean.Message> list = messageService.dealWithMessageListResult(
								messageListResult, dealType, "5", showStudentIds,
								"", "");
						if (list.size() > 0) {
							String lastStartTime = startTime;
							startTime = list.get(list.size() - 1).getCreateTime();
							list = messageService.queryMessageList("5",
									showStudentIds, startTime, lastStartTime);
							messageService.initMessageInfo(list);
							messageList.addAll(list);
							messagesAdapter.dataChanged(messageList);
						}
					}
					// Sets the cursor again from the final list and rebuilds idMap before the
					// guard is released, so the next pull starts from the oldest row shown.
					if (messageList.size() > 0)
						startTime = messageList.get(messageList.size() - 1).getCreateTime();
					initIdMap();
					onLoad();
					isRefreshing = false;
				}

				// Failure and timeout only stop the indicator and release the guard; the list and
				// startTime are left as they were.
				@Override
				public void onFail(XhResult xhResult) {
					onLoad();
					isRefreshing = false;
				}

				@Override
				public void onNetworkTimeout() {
					onLoad();
					isRefreshing = false;
				}
			});
			messageTask.executeRequest();
		}
	}

	// 隐藏键盘
	public void hideSoft() {
		// Hides the keyboard only when the focused view is an EditText.
		View v = getCurrentFocus();
		if (v != null) {
			if (v instanceof EditText) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	// 删除照片
	public void deletePicture(int position) {
		pictureList.remove(position);
		pictureAdapter.dataChanged(pictureList);
		// Once the last photo is gone, delete mode ends, so the next back press leaves the screen.
		if (pictureList.size() == 0)
			isDeleteState = false;
	}

	// 切换为删除状态
	public void initState() {
		// Enters delete mode only once; further calls do not call the adapter again.
		if (!isDeleteState) { // 没有删除的显示就更改状态为删除状态
			isDeleteState = true;
			pictureAdapter.setDeleteState();
		}
	}

	@Override
	public void onBackPressed() {
		if (isDeleteState) {
			isDeleteState = false;
			pictureAdapter.setNormalState();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == iv_goback.getId()) {
			activity.finish();
		} else if (v.getId() == iv_more_operate.getId()) {
			showWhichPop();
		} else if (v.getId() == iv_photograph.getId()) {
			// The photo icon toggles the picture grid, and isPictureShowing tracks its visibility.
			if (!isPictureShowing) {
				gv_message_album.setVisibility(View.VISIBLE);
				isPictureShowing = true;
			} else {
				gv_message_album.setVisibility(View.GONE);
				isPictureShowing = false;
			}
		} else if (v.getId() == btn_writetohim.getId()) {
			writeToHim();
		}
	}

	// 初始化显示宝宝列表
	public void initStudentUI() {
		// Also clears the text box and all chip selections, which is why writeToHim calls it after
		// a successful send.
		et_message_content.setText("");
		thisStudentList.clear();
		ll_to_students.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);
		for (final Student student : studentList) {
			final TextView tvStu = new TextView(activity);
			tvStu.setLayoutParams(lp);
			tvStu.setText(student.getName());
			tvStu.setTextColor(0xffffffff);
			tvStu.setTextSize(16);

			// Each chip keeps its ThisStudent, so a click changes that student's flag: white text
			// means not chosen and grey means chosen.
			final ThisStudent ts = new ThisStudent(student, false, tvStu);
			thisStudentList.add(ts);
			tvStu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ts.isHaveChoosed) {
						ts.isHaveChoosed = false;
						tvStu.setTextColor(0xffffffff);
					} else {
						ts.isHaveChoosed = true;
						tvStu.setTextColor(0xffd3d5d5);
					}
				}
			});
			ll_to_students.addView(tvStu);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs one pull-down the first time the window gains focus: setRefreshing shows the
		// indicator, and the direct call starts the request.
		if (hasFocus && !isHaveGetData) {
			isHaveGetData = true;
			lv_lovemsgs_list.setRefreshing();
			onPullDownToRefresh(lv_lovemsgs_list);
		}
	}

	// 写给他
	public void writeToHim() {
		// The sending popup is shown before any check; each check that fails hides it again.
		showAttention();
		if (!isCanFinishAdd) {
			DialogUtil.showDialogWithClose(this, "提示", "提交中，请稍后......", "确定");
		} else {
			isCanFinishAdd = false;
			String content = et_message_content.getText().toString().trim();
			// Content is trimmed, so text made only of spaces counts as empty.
			if (TextUtils.isEmpty(content)) {
				DialogUtil.showDialogWithClose(this, "提示", "请填写内容", "确定");
				hideAttention();
				isCanFinishAdd = true;
			} else {
				writeToStudentIds.clear();
				List<MessageBaby> babyList = new ArrayList<MessageBaby>();
				for (ThisStudent ts : thisStudentList) {
					if (ts.isHaveChoosed) {
						writeToStudentIds.add(ts.student.getId());
						babyList.add(new MessageBaby(unionCheck, "", "5", ts
								.getStudent()));
					}
				}
				// Both checks must pass before anything is saved: non-empty content and at least
				// one chosen student.
				if (writeToStudentIds.size() == 0) {
					DialogUtil.showDialogWithClose(this, "提示", "请选择写给谁", "确定");
					hideAttention();
					isCanFinishAdd = true;
				} else {
					// The message gets its own copy of the photo list because pictureList is
					// cleared further down.
					List<XhPicture> picList = new ArrayList<XhPicture>();
					picList.addAll(pictureList);
					imm.hideSoftInputFromWindow(et_message_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					com.xh.home.bean.Message message = new com.xh.home.bean.Message(activity, user, "", "", "", "5",
							"", content, picList, "2", writeToStudentIds,
							unionCheck);
					messageService.save(message);
					messageService.saveList(babyList);
					hideAttention();
					isCanFinishAdd = true;
					initStudentUI();
					// A fresh key is made only after message and babyList are saved with the old
					// one, so the next message does not share their link.
					unionCheck = StringUtil.getUnicodeCheck(activity);
					messageService.initMessageInfo(message);
					// The new message goes on top and idMap is rebuilt, so a later failure notice
					// for its id finds position 0.
					messageList.add(0, message);
					initIdMap();
					messagesAdapter.dataChanged(messageList);
					lv_lovemsgs_list.getRefreshableView().setSelection(0);
					pictureList.clear();
					pictureAdapter.dataChanged(pictureList);
					gv_message_album.setVisibility(View.GONE);
					isPictureShowing = false;
				}
			}
		}
	}

	public void showAttention() {
		// The popup is created once and reused on later calls.
		if (attentionPop == null) {
			attentionPop = new AttentionPop(activity);
			attentionPop.setAttentionMsg("发送中，请稍候......");
		}
		attentionPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.TOP, 0, 0);
	}

	public void hideAttention() {
		if (attentionPop != null) {
			attentionPop.dismiss(true);
		}
	}

	@Override
	protected void onDestroy() {
		// 只有在initElement中绑定过服务时才解绑
		if (messageServiceIntent != null) {
			unbindService(mConnection);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the picture picker: SELECT_PICTURE appends the shared selection, and
		// DETAIL_PICTURE removes the positions that were deleted.
		if (requestCode == Config.Request.REQUEST_CODE.intValue()) {
			if (resultCode == Config.Result.SELECT_PICTURE.intValue()) {
				// Pictures are copied out of the shared Config list, which is then cleared so the
				// next pick starts empty.
				List<XhPicture> selectPictureList = Config.selectedPictureList;
				for (XhPicture picture : selectPictureList) {
					pictureList.add(new XhPicture(picture.getId(), picture.getPath(), picture
							.getAngle(), false));
				}
				pictureAdapter.dataChanged(pictureList);
				Config.clearSelectedPicture();
			} else if (resultCode == Config.Result.DETAIL_PICTURE.intValue()) {
				int[] orderArr = data.getIntArrayExtra("deletedOrderArr");
				// Removing from the end of the array keeps the positions still to be removed
				// valid, provided they are in ascending order. Example: [1, 3] removes index 3
				// first, then 1.
				for (int i = orderArr.length - 1; i >= 0; i--) {
					pictureList.remove(orderArr[i]);
				}
				pictureAdapter.dataChanged(pictureList);
			}
		} else if (requestCode == IMAGE_TAKE) {
			if (resultCode == RESULT_OK) {
				// After PictureUtil handles the photo, the UI thread waits two seconds before
				// outputFile is read into an XhPicture; a null result adds nothing.
				PictureUtil.dealWithTakePicture(this, outputUri);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				XhPicture picture = InitData.getPicture(activity, outputFile);
				if (picture != null) {
					pictureList.add(picture);
					pictureAdapter.dataChanged(pictureList);
				}
			} else {
				// If the camera was cancelled, the empty file made in takePicture is deleted and
				// the stored file and uri are cleared.
				if (outputFile != null) {
					FileUtil.deleteFile(outputFile.getAbsolutePath());
					outputFile = null;
					outputUri = null;
				}
			}
		}
	}

	public void showPicture() {
		// The popup and its callback are made once; "select" passes the current photo count to the
		// picker.
		if (selectPicturePopup == null) {
			selectPicturePopup = new SelectPicturePopup(this);
			selectPicturePopup.setCallBack(new SelectPicturePopup.CallBack() {

				@Override
				public void onTakePicture() {
					takePicture();
				}

				@Override
				public void onSelectPicture() {
					Intent selectIntent = new Intent(activity, SelectPicActivity.class);
					selectIntent.putExtra("selected_count", pictureList.size());
					startActivityForResult(selectIntent, Config.Request.REQUEST_CODE.intValue());
				}
			});
		}
		selectPicturePopup.showAtLocation((View) findViewById(R.id.pop_container), Gravity.BOTTOM, 0, 0);
	}

	public void takePicture() {
		// Needs mounted external storage; otherwise a toast is shown and the camera is not
		// started.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(FileUtil.getCameraPath());
			if (!dir.exists()) {
				dir.mkdir();
			}
			// The file name is a timestamp at one-second resolution, so two shots in the same
			// second share a name, and the existing file is reused.
			outputFile = new File(FileUtil.getCameraPath(), XhDateUtil.formatTime(
					"yyyyMMdd_HHmmss", new Date())
					+ ".jpg");
			// If the file cannot be created, the method returns without starting the camera.
			if (!outputFile.exists()) {
				try {
					outputFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			// outputFile and outputUri stay in fields because onActivityResult needs them when the
			// camera returns.
			outputUri = Uri.fromFile(outputFile);
			Intent intent = PictureUtil.getTakePictureIntent(outputUri);
			startActivityForResult(intent, IMAGE_TAKE);
		} else {
			Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	public void showWhichPop() {
		// The filter popup gets the student list when it is first created and is reused
		// afterwards.
		if (loveMsgPop == null) {
			loveMsgPop = new LoveMsgShowWhichPop(activity, studentList);
			loveMsgPop.setCallBack(new LoveMsgShowWhichPop.CallBack() {

				@Override
				public void onSure(boolean isSelectedStuChange, boolean isOnlyShowSelfChange,
						boolean isOnlyShowSelf, List<String> selectedStuIds) {
					// The list reloads only if the student choice or the "only mine" option
					// changed.
					if (isSelectedStuChange || isOnlyShowSelfChange) {
						if (isSelectedStuChange) {
							showStudentIds.clear();
							showStudentIds.addAll(selectedStuIds);
						}
						if (isOnlyShowSelfChange) {
							if (isOnlyShowSelf) {
								isGetMyself = "1";
							} else {
								isGetMyself = "0";
							}
						}
						// The local store is queried with the new filter and an empty time range;
						// the pull-down below then fetches the newest rows from the server.
						messageList = messageService.queryMessageList("5",
								showStudentIds, "", "");
						if (messageList.size() > 0)
							startTime = messageList.get(messageList.size() - 1).getCreateTime();
						messageService.initMessageInfo(messageList);
						initIdMap();
						messagesAdapter.dataChanged(messageList);
						lv_lovemsgs_list.setRefreshing();
						onPullDownToRefresh(lv_lovemsgs_list);
					}
				}

			});
		}
		loveMsgPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.TOP, 0, 0);
	}

	public void hidePopwhich() {
		if (loveMsgPop != null) {
			loveMsgPop.dismiss();
		}
	}

	private void onLoad() {
		lv_lovemsgs_list.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
		initMessage("1");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉加载
		initMessage("2");
	}

	/**
	 * Links a student to its chip and a chosen flag; the outer class reads the flag field
	 * directly.
	 */
	public class ThisStudent {
		private Student student;
		private boolean isHaveChoosed;
		private TextView textView;

		public ThisStudent() {
		}

		public ThisStudent(Student student, boolean isHaveChoosed, TextView textView) {
			super();
			this.student = student;
			this.isHaveChoosed = isHaveChoosed;
			this.textView = textView;
		}

		public Student getStudent() {
			return student;
		}

		public void setStudent(Student student) {
			this.student = student;
		}

		public boolean isHaveChoosed() {
			return isHaveChoosed;
		}

		public void setHaveChoosed(boolean isHaveChoosed) {
			this.isHaveChoosed = isHaveChoosed;
		}

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}

	}

	/**
	 * Lets other classes read and set delete mode; setting it here does not change the adapter.
	 */
	public boolean isDeleteState() {
		return isDeleteState;
	}

	public void setDeleteState(boolean isDeleteState) {
		this.isDeleteState = isDeleteState;
	}

	/**
	 * Handles replies from MessageService. Only what == 1 with arg1 == 2 is acted on, with obj
	 * holding the message id; any other message is ignored.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int httpType = msg.what;
			if (1 == httpType) {
				int httpResult = msg.arg1;
				if (2 == httpResult) { // 预处理
					final String preMessageId = (String) msg.obj;
					// Ids that are not in idMap are ignored, for example rows that were already
					// removed or dropped by a reload.
					if (idMap.containsKey(preMessageId)) {
						final int position = idMap.get(preMessageId);
						com.xh.home.bean.Message message = messageList.get(position);
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The row is looked up again: another removal or a refresh may
								// have moved or dropped it while the dialog was open.
								if (idMap.containsKey(preMessageId)) {
									messageList.remove((int) idMap.get(preMessageId));
									messagesAdapter.dataChanged(messageList);
									initIdMap();
								}
								dialog.dismiss();
							}
						};

						// The title shown is read when the notice arrives; removal waits until the
						// user confirms.
						DialogUtil.showDialog(activity, "提示", "消息'" + message.getTitle() + "'发送失败",
								"确定", clickListener);
					}
				}
			}
		}
	}

	private Messenger serverMessenger;
	/**
	 * Created with the activity, so the handler runs on the thread that built the activity.
	 */
	private Handler mHandler = new MessageHandler();
	/**
	 * Passed to the service as replyTo, so its replies arrive at mHandler.
	 */
	private Messenger cMessenger = new Messenger(mHandler);

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName className) {

		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Nothing is sent to the service until it connects; a disconnect clears nothing, so
			// serverMessenger keeps the old reference.
			serverMessenger = new Messenger(service);
			Message msg = Message.obtain();
			try {
				// Registers this screen with the service by sending its reply Messenger with what
				// = 3; a RemoteException is only printed, and no retry is made.
				msg.what = 3;
				msg.replyTo = cMessenger;
				serverMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
}
