/*
 * Shows one message's detail screen: header, content, a picture grid, a praise count and a
 * threaded reply list built from the local message service. From here the user can praise or
 * unpraise (recorded as hide-data entries), post a comment or reply (saved locally, then the list
 * is rebuilt), or send a reward (a network task, then the replies are re-queried). It binds
 * MessageService and, through a Messenger pair, receives notices that a posted reply failed; each
 * notice refreshes the list and shows a toast. A touch outside the open comment box closes it and
 * stores that touch's coordinates, and every click handler then compares them with the clicked
 * view so the touch that closed the box does not also trigger a click. On finish it returns the
 * reply and praise flags plus the message id, then clears the shared message.
 */
package com.xh.home.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.StringUtil;
import com.xh.common.util.UiUtil;
import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.adapter.AlbumGridItemImageAdapter;
import com.xh.home.bean.MessagePicture;
import com.xh.home.bean.ReplyMessage;
import com.xh.home.bean.UpsMessage;
import com.xh.home.bean.User;
import com.xh.home.http.QueryReplyMessageListTask;
import com.xh.home.http.RewardTask;
import com.xh.home.model.ReplyMessageListResult;
import com.xh.home.model.RewardResult;
import com.xh.home.pop.RewardPop;
import com.xh.home.service.IHideDataService;
import com.xh.home.service.IMessageService;
import com.xh.home.service.MessageService;
import com.xh.home.service.impl.HideDataServiceImpl;
import com.xh.home.service.impl.MessageServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.DialogUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.xh.home.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageInfoActivity extends AbstractActivity implements View.OnClickListener {
	private ImageView iv_goback;
	private MessageInfoActivity activity;
	private User user;
	private com.xh.home.bean.Message message;
	private IMessageService messageService;
	private BitmapUtils bitmapUtils;
	private Intent messageServiceIntent;
	private LinearLayout ll_message_title, ll_message_comment, ll_messgage_album, ll_msg_comment, ll_msg_reward,
			ll_lv_comment, ll_comment,ll_album_space;
	private ImageView iv_head;
	private TextView tv_message_title, tv_message_time, tv_message_content, tv_creator_name, tv_praise_count,
			tv_comment_count, tv_reward_count, tv_comment;
	private EditText et_comment;
	private List<ReplyMessage> rootReplyList;
	private String rootId;
	private ReplyMessage parentReply;
	private String unionCheck;
	private List<ReplyMessage> rewardCommentList;
	/**
	 * Reentry guard for replyMessage: false only while one submission is in progress, so a second
	 * tap shows a "please wait" toast instead of saving twice.
	 */
	private boolean isCanFinishReply = true;
	/**
	 * Set once a reply has been saved here; finish passes it back as "isReplyChange" in the
	 * result.
	 */
	private boolean isReplyChange = false;
	/**
	 * Set once praise has been toggled; finish passes it back as "isUpsMessage".
	 */
	private boolean isUpsMessage = false;
	private RewardPop rewardPop;
	private MyGridView gv_message_album;
	/**
	 * Full-size picture paths handed to MessagePictureActivity, in the same order as pictureList
	 * so the clicked grid position selects the right one.
	 */
	private ArrayList<String> picturePathList;
	private List<MessagePicture> pictureList;
	private AlbumGridItemImageAdapter adapter;
	// 本地localService消息的接收器
	private Handler mHandler = new MessageHandler();
	/**
	 * Sent as replyTo in the first message to the service, so anything the service sends back
	 * through it is handled by MessageHandler.
	 */
	private Messenger cMessenger = new Messenger(mHandler);
	// 远程remoteService消息的发送器
	private Messenger serverMessenger;
	/**
	 * As soon as the service is connected, sends it a message with what 2 and replyTo set to
	 * cMessenger; the disconnect callback does nothing, so serverMessenger keeps its last value.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// 实例化remoteService消息的发送器
			serverMessenger = new Messenger(service);
			// 传递一个WHAT给remoteService
			Message msg = new Message();
			try {
				msg.what = 2;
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
	private IHideDataService hideDataService;
	/**
	 * Window coordinates of the ACTION_DOWN that closed the comment box, or null when no such
	 * touch is pending; getIsClick reads them and the click handlers clear them.
	 */
	private Float hideEventX;
	private Float hideEventY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_info);
		initElement();
	}

	/**
	 * Needs both a user and a message in GlobalValue: with no user it logs out, with no message it
	 * finishes before the service is started, so messageServiceIntent stays null and onDestroy
	 * skips the unbind.
	 */
	private void initElement() {
		this.activity = this;
		this.user = GlobalValue.ins().getUser();
		this.message = GlobalValue.ins().getMessage();
		if (user == null) {
			logout();
		} else if (message == null) {
			finish();
		} else {
			this.messageService = new MessageServiceImpl(activity);
			this.hideDataService = new HideDataServiceImpl(activity);
			pictureList = message.getPictureList();
			picturePathList = new ArrayList<String>();
			// A null picture list is replaced with an empty one, so the loop, the adapter and the
			// grid checks below all work without null checks.
			if (pictureList == null) {
				pictureList = new ArrayList<MessagePicture>();
			}
			for (MessagePicture messagePicture : pictureList) {
				// For a message whose submitStatus is "1" each path is prefixed with
				// HttpUrl.FILE_HEAD; for any other status the stored value is passed on unchanged.
				if ("1".equals(message.getSubmitStatus())) {
					picturePathList.add(HttpUrl.FILE_HEAD + messagePicture.getUrlOriginal());
				}else {
					picturePathList.add(messagePicture.getUrlOriginal());
				}
			}
			this.rootReplyList = message.getRootReplyList();
			// Replies of type "1" are read separately so initReplyListView can show their count
			// apart from the plain comment count.
			this.rewardCommentList = messageService.queryReplyMessageListByType(message.getId(), "1");
			this.bitmapUtils = new BitmapUtils(activity);
			// 设置头部
			iv_goback = (ImageView) findViewById(R.id.iv_goback);
			iv_head = (ImageView) findViewById(R.id.iv_head);
			ll_message_title = (LinearLayout) findViewById(R.id.ll_message_title);
			tv_message_title = (TextView) findViewById(R.id.tv_message_title);
			tv_message_time = (TextView) findViewById(R.id.tv_message_time);
			tv_message_content = (TextView) findViewById(R.id.tv_message_content);
			gv_message_album = (MyGridView) findViewById(R.id.gv_message_album);
			ll_messgage_album = (LinearLayout) findViewById(R.id.ll_messgage_album);
			ll_album_space = (LinearLayout) findViewById(R.id.ll_album_space);
			tv_creator_name = (TextView) findViewById(R.id.tv_creator_name);
			tv_praise_count = (TextView) findViewById(R.id.tv_praise_count);
			ll_message_comment = (LinearLayout) findViewById(R.id.ll_message_comment);
			ll_msg_comment = (LinearLayout) findViewById(R.id.ll_msg_comment);
			ll_msg_reward = (LinearLayout) findViewById(R.id.ll_msg_reward);
			tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
			tv_reward_count = (TextView) findViewById(R.id.tv_reward_count);
			// 设置底部
			ll_lv_comment = (LinearLayout) findViewById(R.id.ll_lv_comment);
			ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
			et_comment = (EditText) findViewById(R.id.et_comment);
			tv_comment = (TextView) findViewById(R.id.tv_comment);
			adapter = new AlbumGridItemImageAdapter(this, message, pictureList);
			tv_message_title.setText(message.getTitle());
			tv_creator_name.setText("来自于 " + message.getNickname());
			tv_message_time.setText(XhDateUtil.getMessageTime(message.getCreateTime()));
			UiUtil.intUrl(activity, tv_message_content, message.getContent(),
					activity.getResources().getColor(R.color.message_word_blue));
			gv_message_album.setAdapter(adapter);
			initListener();
			// 显示消息类型
			if ("4".equals(message.getType())) {
				iv_head.setImageDrawable(activity.getResources().getDrawable(R.drawable.message_icon_notice_atte));

			} else if ("1".equals(message.getType())) {
				iv_head.setImageDrawable(activity.getResources().getDrawable(R.drawable.message_icon_notice_leave));

			} else if ("2".equals(message.getType())) {
				if (TextUtils.isEmpty(message.getImgLarge())) {
					iv_head.setImageDrawable(activity.getResources().getDrawable(R.drawable.message_icon_message));
				} else {
					XhBitmapUtil.displayImage(bitmapUtils, iv_head, HttpUrl.FILE_HEAD,
							message.getImgLarge());
				}
			} else if ("3".equals(message.getType())) {
				iv_head.setImageDrawable(activity.getResources().getDrawable(R.drawable.message_icon_annoucement));
			}
			// 根据消息类型显示是否有回复、赞
			if ("4".equals(message.getType())) {

				ll_message_comment.setVisibility(View.GONE);
			} else if ("1".equals(message.getType())) {

				ll_message_comment.setVisibility(View.GONE);
			}
			// 如果有图片资源那么展示图片
			if (pictureList != null && pictureList.size() > 0) {
				ll_messgage_album.setVisibility(View.VISIBLE);
				// Four pictures give a 2-by-2 grid with the spacer shown; any other count, for
				// example 3 or 5, uses three columns without the spacer.
				if(message.getPictureList().size()==4){
					ll_album_space.setVisibility(View.VISIBLE);
					gv_message_album.setNumColumns(2);
				}else{
					ll_album_space.setVisibility(View.GONE);
					gv_message_album.setNumColumns(3);	
				}
				gv_message_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// getIsClick returns false when this tap is the touch that just closed the
						// comment box; the stored coordinates are then cleared and the picture
						// viewer is not opened.
						boolean flag = activity.getIsClick(view);
						if(!flag){
							activity.setHideEventX(null);
							activity.setHideEventY(null);
						}else{
						Intent pictureIntent = new Intent(activity, MessagePictureActivity.class);
						pictureIntent.putExtra("picture_selected_position", position);
						pictureIntent.putStringArrayListExtra("picture_path_list", picturePathList);
						activity.startActivity(pictureIntent);
						}
					}
				});
			}
			setUpsCount(tv_praise_count);

			// The service is both started and bound, so it can keep running after this screen
			// unbinds in onDestroy.
			messageServiceIntent = new Intent(MessageInfoActivity.this, MessageService.class);
			this.startService(messageServiceIntent);
			bindService(messageServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
			initReplyListView();
		}
	}

	/**
	 * Returns false only when a hide touch is pending and lies strictly inside v's window bounds.
	 * Example: v at left 100, top 200, size 50 by 40 gives the box 100..150 by 200..240; a touch
	 * at (120, 220) returns false, while (100, 220) lies on the edge and returns true. Returning
	 * true leaves the stored coordinates in place, because only callers clear them, and only when
	 * the result is false.
	 */
	public boolean getIsClick(View v) {
		boolean flag = true;
		if (activity.getHideEventX() != null) {
			int l[] = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int right = left + v.getWidth();
			int bottom = top + v.getHeight();
			if ((activity.getHideEventX() > left && activity.getHideEventX() < right)
					&& (activity.getHideEventY() > top && activity.getHideEventY() < bottom)) {
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	public void showReply() {
		ll_comment.setVisibility(View.VISIBLE);
		et_comment.requestFocus();
		imm.showSoftInput(et_comment, 0);
	}

	/**
	 * Closes the box and resets the reply target: rootId goes back to "" and parentReply to null,
	 * so the next submission is a top-level comment unless toReplyMessage sets a target again. The
	 * given coordinates are stored for getIsClick; replyMessage passes nulls so no later click is
	 * suppressed.
	 */
	public void hideReply(Float hideEventX, Float hideEventY) {
		imm.hideSoftInputFromWindow(et_comment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		et_comment.setText("");
		this.rootId = "";
		this.parentReply = null;
		this.hideEventX = hideEventX;
		this.hideEventY = hideEventY;
		ll_comment.setVisibility(View.GONE);
	}

	public void initListener() {
		iv_goback.setOnClickListener(this);
		tv_praise_count.setOnClickListener(this);
		ll_msg_comment.setOnClickListener(this);
		ll_msg_reward.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
	}

	/**
	 * Whether the screen closes normally or during initElement, the result always carries both
	 * flags, and it carries messageId only when a message was loaded.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("isReplyChange", isReplyChange);
		intent.putExtra("isUpsMessage", isUpsMessage);
		// message is null when the activity finishes without a selected message
		if (message != null) {
			intent.putExtra("messageId", message.getId());
		}
		setResult(Config.Result.MESSAGE_INFO, intent);
		GlobalValue.ins().clearMessage();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// messageServiceIntent is null when the screen closed before binding.
		if (messageServiceIntent != null) {
			unbindService(mConnection);
		}
		super.onDestroy();
	}

	/**
	 * Reloads root replies and type "1" replies from the service, writes the root list back onto
	 * the shared message, then redraws everything.
	 */
	private void initReplyCount() {
		rootReplyList = messageService.queryRootReplyMessageList(message.getId());
		message.setRootReplyList(rootReplyList);
		rewardCommentList = messageService.queryReplyMessageListByType(message.getId(), "1");
		initReplyListView();
	}

	/**
	 * Rebuilds the reply area from scratch on every call. The counters show root replies minus
	 * type "1" replies as comments, for example 7 root and 2 type "1" give "(5)" comments and
	 * "(2)" rewards.
	 */
	public void initReplyListView() {
		tv_comment_count.setText("(" + (rootReplyList.size() - rewardCommentList.size()) + ")");
		tv_reward_count.setText("(" + rewardCommentList.size() + ")");
		// Removes the old rows first; without this, every refresh would append a second copy of
		// the list.
		int count = ll_lv_comment.getChildCount();
		if (count > 0) {
			ll_lv_comment.removeViews(0, count);
		}
		final int size = rootReplyList.size();
		if (size == 0) {
			ll_lv_comment.setVisibility(View.GONE);
		} else {
			ll_lv_comment.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < size; i++) {
			final ReplyMessage rootReply = rootReplyList.get(i);
			View rootView = LayoutInflater.from(activity).inflate(R.layout.adapter_reply_message_list, null);
			TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
			LinearLayout ll_sub_reply = (LinearLayout) rootView.findViewById(R.id.ll_sub_reply);

			StringBuffer rootContent = new StringBuffer("");
			// A root reply of type "1" is drawn as one grey system-notice line; any other type is
			// drawn as a blue nickname followed by " : " and the content.
			if (rootReply.getReplyType().equals("1")) {
				rootContent.append("<font color='#9d9d9d' size='12'>系统通知：" + rootReply.getCreatorNickname()
						+ rootReply.getContent() + "。</font>");
			} else {
				rootContent.append("<font color='#26427A' size='14'>" + rootReply.getCreatorNickname() + "</font>");
				rootContent.append(" : " + rootReply.getContent());
			}

			CharSequence rootSequence = Html.fromHtml(rootContent.toString());
			tv_content.setText(rootSequence);
			// Replies written by the current user get no click listener, so the user cannot open a
			// reply to their own entry.
			if (!user.getId().equals(rootReply.getCreatorId())) {
				tv_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean flag = activity.getIsClick(v);
						if(!flag){
							activity.setHideEventX(null);
							activity.setHideEventY(null);
						}else{
						toReplyMessage(rootReply.getId(), rootReply);
						}
					}
				});
			}

			// Sub-replies are loaded per root, by the root's message id and the root's own id, and
			// added under that root's row.
			List<ReplyMessage> subReplyList = messageService.queryReplyMessageListByRootId(rootReply.getMessageId(),
					rootReply.getId());
			int subReplySize = subReplyList.size();
			for (int j = 0; j < subReplySize; j++) {
				final ReplyMessage subReply = subReplyList.get(j);
				View subRootView = LayoutInflater.from(activity).inflate(R.layout.other_subreply, null);
				TextView text = (TextView) subRootView.findViewById(R.id.tv_content);
				StringBuffer buf = new StringBuffer("");
				buf.append("<font color='#26427A' size='14'>" + subReply.getCreatorNickname() + "</font>");
				buf.append(" 回复  ");
				buf.append("<font color='#26427A' size='14'>" + subReply.getTargetNickname() + "</font>");
				buf.append(":" + subReply.getContent());
				CharSequence charSequence = Html.fromHtml(buf.toString());
				text.setText(charSequence);
				if (!user.getId().equals(subReply.getCreatorId())) {
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean flag = activity.getIsClick(v);
							if(!flag){
								activity.setHideEventX(null);
								activity.setHideEventY(null);
							}else{
							// A reply to a sub-reply keeps the thread's root id and uses the
							// sub-reply itself as the parent.
							toReplyMessage(rootReply.getId(), subReply);
							}
						}
					});
				}
				ll_sub_reply.addView(subRootView);
			}
			ll_lv_comment.addView(rootView);
			// Adds an 8-pixel spacer between root rows; none follows the last one.
			if (i < size - 1) {
				TextView tv = new TextView(activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
				tv.setLayoutParams(lp);
				ll_lv_comment.addView(tv);
			}
		}
	}

	/**
	 * Returns "1" for any message, whatever is passed in.
	 */
	public String getIsParentSubmit(com.xh.home.bean.Message _message) {
		return "1";
	}

	/**
	 * Returns "1" only when the reply's submitStatus is exactly "1"; any other value, including
	 * null, gives "0".
	 */
	public String getIsParentSubmit(ReplyMessage _reply) {
		String isParentSubmit = "0";
		if ("1".equals(_reply.getSubmitStatus())) {
			isParentSubmit = "1";
		}
		return isParentSubmit;
	}

	/*
	 * 赞和取消赞
	 */
	public void upsMessage() {
		// The ups map is read before any change, so containsKey tells whether the current user had
		// already praised. Pending "cancle_ups" and "ups" entries are deleted first, then exactly
		// one of the two is added, chosen by that result, and the count label is recounted from
		// the service.
		Map<String, UpsMessage> upsMaps = messageService.getUpsMaps(user, message.getId());
		String isParentSubmit = getIsParentSubmit(message);
		hideDataService.deleteHideData("message", message.getId(), "cancle_ups", "0");
		hideDataService.deleteHideData("message", message.getId(), "ups", "0");
		if (upsMaps.containsKey(user.getId())) {
			hideDataService.addHideData(user.getId(), user.getUnionCode(), "message", message.getId(),
					"cancle_ups", isParentSubmit);
			setUpsCount(tv_praise_count);
		} else {
			hideDataService.addHideData(user.getId(), user.getUnionCode(), "message", message.getId(),
					"ups", isParentSubmit);
			setUpsCount(tv_praise_count);
		}
		isUpsMessage = true;
	}

	/**
	 * 回复某条评论
	 */
	public void toReplyMessage(String rootId, ReplyMessage parentReply) {
		this.rootId = rootId;
		this.parentReply = parentReply;
		unionCheck = StringUtil.getUnicodeCheck(activity);
		ll_comment.setVisibility(View.VISIBLE);
		et_comment.requestFocus();
		imm.showSoftInput(et_comment, 0);
	}

	/**
	 * The label shows the number of entries in the ups map and reads "取消赞" when the current user's
	 * id is one of the keys, otherwise "赞"; for example 3 entries including the user give
	 * "取消赞(3)".
	 */
	public void setUpsCount(TextView tv_praise_count) {
		Map<String, UpsMessage> upsMaps = messageService.getUpsMaps(user, message.getId());
		List<UpsMessage> upsList = new ArrayList<UpsMessage>();
		Set<String> upsKey = upsMaps.keySet();
		for (String userId : upsKey) {
			upsList.add(upsMaps.get(userId));
		}

		if (upsMaps.containsKey(user.getId())) {
			tv_praise_count.setText("取消赞(" + upsMaps.size() + ")");
		} else {
			tv_praise_count.setText("赞(" + upsMaps.size() + ")");
		}
	}

	@Override
	public void onClick(View v) {
		// The same gate as the other handlers: the touch that closed the comment box is swallowed
		// here and only clears the stored coordinates.
		boolean flag = activity.getIsClick(v);
		if(!flag){
			activity.setHideEventX(null);
			activity.setHideEventY(null);
		}else{
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.ll_msg_comment:
			toReplyMessage("", null);
			break;
		case R.id.tv_praise_count:
			upsMessage();
			break;
		case R.id.ll_msg_reward:
			// The reward popup is placed using the reward button's window position, passed to
			// showRewardPop as top first, then left.
			int l[] = { 0, 0 };
			ll_msg_reward.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			showRewardPop(top, left);
			break;
		case R.id.tv_comment:
			replyMessage();
			break;
		default:
			break;
		}
		}
	}

	public void showRewardPop(int top, int left) {
		// The popup and its callback are created once and reused; each call only updates the
		// message id and position. The callback does not read its messageId argument; rewardTask
		// always uses the current message.
		if (rewardPop == null) {
			rewardPop = new RewardPop(mActivity);
			rewardPop.setCallBack(new RewardPop.CallBack() {
				@Override
				public void resward(String messageId, int rewardBeanCount) {
					rewardTask(rewardBeanCount);
					rewardPop.dismiss();
				}
			});
		}
		rewardPop.setMessageId(message.getId());
		rewardPop.setLocation(top, left);
		rewardPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.TOP, 0, 0);
	}

	/**
	 * Reacts only when what is 2 and arg1 is 2. obj is read as "replyId,messageId", for example
	 * "r1,m9" gives reply "r1" on message "m9". When the id matches the shown message, it
	 * refreshes the list, then looks up that reply locally and shows a toast that its content
	 * failed to send.
	 */
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int httpType = msg.what;
			if (2 == httpType) {
				int httpResult = msg.arg1;
				if (2 == httpResult) {
					String[] idsStr = ((String) msg.obj).split(",");
					String preReplyId = idsStr[0];
					String messageId = idsStr[1];
					if (messageId.equals(message.getId())) {
						initReplyCount();
						ReplyMessage reply = messageService.findById(preReplyId, ReplyMessage.class);
						Config.toast(activity, "评论'" + reply.getContent() + "'发送失败");
					}

				}
			}
		}
	}

	// 打赏
	public void rewardTask(int rewardBeanCount) {
		RewardTask task = new RewardTask(mActivity, mActivity, null, message.getId(), rewardBeanCount);
		task.setCallback(new BaseTask.CallBack<RewardResult>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(RewardResult xhResult) {
				queryReplyMessageTask();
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

	// 消息的数据
	public void queryReplyMessageTask() {
		QueryReplyMessageListTask task = new QueryReplyMessageListTask(mActivity, mActivity, message.getId(), null,
				null);
		task.setCallback(new BaseTask.CallBack<ReplyMessageListResult>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ReplyMessageListResult xhResult) {
				messageService.dealWithReplyMessageListResult(xhResult, message.getId());
				initReplyCount();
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
	 * 评论或回复信息
	 */
	public void replyMessage() {
		if (isCanFinishReply) {
			isCanFinishReply = false;
			String content = et_comment.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				DialogUtil.showDialogWithClose(this, "提示", "请填写发表内容", "确定");
				isCanFinishReply = true;
				return;
			}
			if (TextUtils.isEmpty(unionCheck)) {
				unionCheck = StringUtil.getUnicodeCheck(activity);
			}
			ReplyMessage _replyMessage = new ReplyMessage(activity, user, message.getId(), rootId, parentReply, content,
					unionCheck);
			messageService.save(_replyMessage);
			isReplyChange = true;
			initReplyCount();
			hideReply(null, null);
			isCanFinishReply = true;
		} else {
			Config.toast(activity, "评论中，请稍后...");
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
        {  
            View v = getCurrentFocus();  
            if (v!=null && v.getId()==et_comment.getId()) 
            {   
                int l[] = { 0, 0 };
    			et_comment.getLocationInWindow(l);
    			int top = l[1];
    			int bottom = top + et_comment.getHeight();
                if (event.getY() < top || event.getY() > bottom)  
                { 
                    hideReply(event.getX(),event.getY());
                  }  
            }  
        }  
		return super.dispatchTouchEvent(event);
	}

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

}
