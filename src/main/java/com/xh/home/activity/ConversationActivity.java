/*
 * Runs one chat screen: it loads the stored messages of the conversation named by the type and
 * target id in the launching intent, shows them through ConversationAdapter, and lets the user
 * send text, emoji, recorded voice clips and pictures. Each send first writes the message to the
 * local store and reloads the list, then a SendMessageTask updates, deletes or flags that record
 * depending on its outcome. Voice recording is driven from dispatchTouchEvent, which starts
 * MediaRecorder on a press inside the voice area and sends or discards the clip on release. A
 * single MediaPlayer plays one clip at a time, keyed by list position. A broadcast receiver
 * reloads the list or clears a row's warning, and idMap maps message ids to list positions for
 * that.
 */
package com.xh.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.People;
import com.xh.common.http.BaseDownload;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.PictureUtil;
import com.xh.common.util.StringUtil;
import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.adapter.ConversationAdapter;
import com.xh.home.adapter.MyEmojiPagerAdapter;
import com.xh.home.bean.ChatMessage;
import com.xh.home.bean.FileData;
import com.xh.home.bean.Friend;
import com.xh.home.bean.User;
import com.xh.home.http.FileDownLoad;
import com.xh.home.http.SendMessageTask;
import com.xh.home.listener.MyEmojiListener;
import com.xh.home.model.SendMessageResult;
import com.xh.home.service.IChatMsgService;
import com.xh.home.service.IFriendService;
import com.xh.home.service.IHideDataService;
import com.xh.home.service.impl.ChatMsgServiceImpl;
import com.xh.home.service.impl.FriendServiceImpl;
import com.xh.home.service.impl.HideDataServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.EmojiUtil;
import com.xh.home.util.FileUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.xh.home.util.LogUtil;
import com.xh.home.widget.CustomRelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationActivity extends AbstractActivity implements MyEmojiListener, View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the camera result and the
	 * picker result apart by these values.
	 */
	private static final int IMAGE_TAKE = 1;
	private static final int IMAGE_SELECT = 2;

	private ConversationActivity mActivity;
	private User user;
	private IChatMsgService chatMsgService;
	private IFriendService friendService;
	private IHideDataService hideDataService;
	private Intent fromIntent;

	private String title;
	private String conversationTypeName;
	private String conversationTargetId;
	private Friend friend;

	private ViewPager vp_emoji;
	private TextView tv_chatmsg_title;

	private LinearLayout ll_extend_item;
	private LinearLayout ll_extend_item_image;
	private LinearLayout ll_extend_item_takephoto;

	private ListView lv_conversation;
	/**
	 * True while the hold-to-talk area replaces the text input; dispatchTouchEvent only handles
	 * recording gestures when this is set.
	 */
	private boolean isRecodeBtnShowing = false;
	private ImageView iv_goback;
	private ImageView iv_more_operate;
	private CustomRelativeLayout crl_root;
	private ImageView iv_voice;
	private EditText et_content;
	private EditText et_content_hidden;
	private ImageView iv_keyboard;
	private ImageView iv_emoji;
	private ImageView iv_extend;
	private Button btn_send;
	private Button btn_voice;
	private LinearLayout ll_input;
	private RelativeLayout rl_voice;
	private RelativeLayout rl_recode_tip;
	private RelativeLayout rl_recode_tip1;
	private RelativeLayout rl_recode_tip2;
	private LinearLayout ll_extend_emoji;

	// 保存照片路径的uri
	private Uri outputUri;
	private File outputFile;

	/**
	 * Recording state: fileName is the output of the current or last recording, mRecorder is
	 * non-null only between startRecord and stopRecord, isRecording becomes true once the handler
	 * has confirmed that bytes are being written, and startTime is the millisecond mark used to
	 * compute the clip length.
	 */
	private String fileName = null;
	private MediaRecorder mRecorder = null;
	private boolean isRecording = false;
	private boolean isRecordTouchout = false;
	private long startTime = 0;

	/**
	 * Window bounds of the voice area, captured on each ACTION_DOWN and reused by later MOVE and
	 * UP events of the same gesture.
	 */
	private int record_left = 0;
	private int record_right = 0;
	private int record_top = 0;
	private int record_bottom = 0;

	/**
	 * Window bounds of the text box, captured on ACTION_DOWN while a panel is open, so that the
	 * matching ACTION_UP can be tested against the same rectangle.
	 */
	private int input_left = 0;
	private int input_right = 0;
	private int input_top = 0;
	private int input_bottom = 0;

	/**
	 * Current messages in list order; it is replaced, not mutated, on each reload, and idMap must
	 * be rebuilt each time it changes.
	 */
	private List<ChatMessage> chatMessageList;
	private ConversationAdapter conversationAdapter;
	/**
	 * Only one of the two bottom panels is open at a time: showing one hides the other.
	 */
	private boolean isExtendLayoutShowing = false;
	private boolean isExtendEmojiShowing = false;

	private ChatMsgBroadcastReceiver mBroadcastReceiver;

	/**
	 * Message id to position in chatMessageList, used to tell the adapter which row should lose
	 * its warning.
	 */
	private Map<String,Integer> idMap;

	/**
	 * Runs on the main thread and receives what startRecord posts. A zero-length output file is
	 * treated as a refused microphone: the recording is discarded and a toast shown. Only arg1 ==
	 * 1, sent after a fresh start, starts the timer and shows the recording tip; arg1 == 2 runs
	 * the size check alone.
	 */
	private Handler timeHandler = new Handler() {// 用来接收消息的，处理消息的逻辑写在这里
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				File f = new File(fileName);
				long size = f.length();
				if (size == 0) {
					Config.toast(mActivity, "录音权限被禁止");
					stopRecord(true);
					isRecording = false;
				} else {
					//开始录音
					if (msg.arg1 == 1) {
						// The clip length in stopRecordAndSend is measured from here, not from the
						// touch.
						startTime = System.currentTimeMillis();
						LogUtil.i("开始录音：" + startTime);
						btn_voice.setBackground(getResources().getDrawable(R.drawable.xml_chat_recode_btn_click));
						rl_recode_tip.setVisibility(View.VISIBLE);
						rl_recode_tip1.setVisibility(View.VISIBLE);
						rl_recode_tip2.setVisibility(View.GONE);
						isRecording = true;
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		// The camera app may outlive this activity; the photo file comes back through the state.
		if (savedInstanceState != null && savedInstanceState.getString("outputFile") != null) {
			outputFile = new File(savedInstanceState.getString("outputFile"));
			outputUri = Uri.fromFile(outputFile);
		}

		// initElement runs after the saved photo path is restored, so outputFile is already set if
		// the camera was in use.
		initElement();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outputFile != null) {
			// Keeps the pending photo path across recreation; onActivityResult needs outputFile to
			// find the picture.
			outState.putString("outputFile", outputFile.getPath());
		}
	}

	/**
	 * 初始化基本信息
	 */
	private void initElement() {
		// Set before the user check because the finish override sends its broadcast through
		// mActivity.
		mActivity = this;
		user = GlobalValue.ins().getUser();
		// Without a logged-in user the screen closes at once; the services and the receiver stay
		// null, which is why onDestroy checks user and mBroadcastReceiver.
		if (user == null) {
			finish();
			return;
		}

		chatMsgService = new ChatMsgServiceImpl(mActivity);
		friendService = new FriendServiceImpl(mActivity);
		hideDataService = new HideDataServiceImpl(mActivity);
		idMap = new HashMap<>();

		fromIntent = getIntent();
		title = fromIntent.getStringExtra("conversation_title");
		conversationTypeName = fromIntent.getStringExtra("conversation_type_name");
		conversationTargetId = fromIntent.getStringExtra("conversation_target_id");
		// Only private conversations look up a friend; sendMessage uses it for the conversation's
		// avatar path and skips it when null.
		if ("private".equals(conversationTypeName)) {
			friend = friendService.queryFriendByUnioncode(conversationTargetId);
		}

		chatMessageList = chatMsgService.queryChatMessageList(user.getUnionCode(), conversationTypeName,
				conversationTargetId);
		// Built right after the query so each id maps to the row index the adapter will show.
		initIdMap();

		conversationAdapter = new ConversationAdapter(mActivity, user, chatMessageList);

		MyEmojiPagerAdapter emojiPagerAdapter = new MyEmojiPagerAdapter(mActivity, People.DATA, this);

		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		iv_more_operate = (ImageView) findViewById(R.id.iv_more_operate);
		iv_more_operate.setOnClickListener(this);
		tv_chatmsg_title = (TextView) findViewById(R.id.tv_chatmsg_title);
		crl_root = (CustomRelativeLayout) findViewById(R.id.crl_root);
		lv_conversation = (ListView) findViewById(R.id.lv_conversation);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		iv_voice.setOnClickListener(this);
		iv_keyboard = (ImageView) findViewById(R.id.iv_keyboard);
		iv_keyboard.setOnClickListener(this);
		iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
		iv_emoji.setOnClickListener(this);
		iv_extend = (ImageView) findViewById(R.id.iv_extend);
		iv_extend.setOnClickListener(this);
		et_content_hidden = (EditText) findViewById(R.id.et_content_hidden);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_voice = (Button) findViewById(R.id.btn_voice);
		btn_send.setOnClickListener(this);
		ll_input = (LinearLayout) findViewById(R.id.ll_input);
		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
		// Copies every edit into the hidden field and swaps the extend icon for the send button
		// once the box has text, so an empty box always shows the extend icon.
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				et_content_hidden.setText(s);
				if (TextUtils.isEmpty(s)) {
					iv_extend.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.GONE);
				} else {
					iv_extend.setVisibility(View.GONE);
					btn_send.setVisibility(View.VISIBLE);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});

		rl_recode_tip = (RelativeLayout) findViewById(R.id.rl_recode_tip);
		rl_recode_tip1 = (RelativeLayout) findViewById(R.id.rl_recode_tip1);
		rl_recode_tip2 = (RelativeLayout) findViewById(R.id.rl_recode_tip2);
		ll_extend_emoji = (LinearLayout) findViewById(R.id.ll_extend_emoji);
		ll_extend_item = (LinearLayout) findViewById(R.id.ll_extend_item);
		ll_extend_item_image = (LinearLayout) findViewById(R.id.ll_extend_item_image);
		ll_extend_item_image.setOnClickListener(this);
		ll_extend_item_takephoto = (LinearLayout) findViewById(R.id.ll_extend_item_takephoto);
		ll_extend_item_takephoto.setOnClickListener(this);
		vp_emoji = (ViewPager) findViewById(R.id.vp_emoji);

		tv_chatmsg_title.setText(title);
		lv_conversation.setAdapter(conversationAdapter);
		vp_emoji.setAdapter(emojiPagerAdapter);

		crl_root.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// A 0x0 old size means the first layout, which is ignored; later resizes, such as
				// the soft keyboard opening, reset the adapter and the scroll position.
				if (!(oldw == 0 && oldh == 0)) {
					lv_conversation.setAdapter(lv_conversation.getAdapter());
					lv_conversation.setSelection(130);
				}
			}
		});
		// Scrolls to the newest message; on an empty list this asks for position -1.
		lv_conversation.setSelection(chatMessageList.size() - 1);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_conversation");
		intentFilter.addAction("chat_message_submited");
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new ChatMsgBroadcastReceiver();
		}
		// Registered once per creation and unregistered in onDestroy.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Reloads the whole conversation from the store and rebuilds idMap before handing the new list
	 * to the adapter, so positions used by hideWarning stay in step with the rows.
	 */
	private void refreshListFromDatabase() {
		chatMessageList = chatMsgService.queryChatMessageList(user.getUnionCode(), conversationTypeName,
				conversationTargetId);
		initIdMap();
		conversationAdapter.dataChange(chatMessageList);
		lv_conversation.setSelection(130);
	}

	/**
	 * Ids missing from the current list are ignored, for example a broadcast for a message of
	 * another conversation.
	 */
	private void hideWarning(String chatMessageId){
		if(idMap.containsKey(chatMessageId)){
			conversationAdapter.hideWarning(idMap.get(chatMessageId));
		}
	}

	/**
	 * Maps ids to their index; for a list of ids a, b, c this gives a=0, b=1, c=2. A repeated id
	 * keeps the index of its last occurrence because put overwrites.
	 */
	private void initIdMap(){
		idMap.clear();
		int index = 0;
		for(ChatMessage chatMessage : chatMessageList){
			idMap.put(chatMessage.getId(),index);
			index ++;
		}
	}

	/**
	 * Playback state: mPlayer is non-null only while a clip plays, and the other fields name the
	 * row and icons to restore when it stops; listeningPosition is -1 when nothing plays.
	 */
	private MediaPlayer mPlayer = null;
	private Integer listeningPosition = -1;
	private ImageView listeningView = null;
	private ImageView listeningAnimView = null;
	private AnimationDrawable listeningAnimDrawable = null;

	/**
	 * Any clip already playing is stopped before anything else happens.
	 */
	public void clickVoice(Integer _position, ImageView _iv_voice, ImageView _iv_voice_anim, String localPath, String remotePath) {
		if (mPlayer != null) {
			// Read before stopPlayer, which resets listeningPosition.
			Integer playingPosition = listeningPosition;
			stopPlayer();
			if (playingPosition.equals(_position)) {
				checkVoicePath(_position, _iv_voice, _iv_voice_anim, localPath, remotePath);
			}
		} else {
			checkVoicePath(_position, _iv_voice, _iv_voice_anim, localPath, remotePath);
		}
	}

	/**
	 * Does nothing when localPath is empty. A local file is played at once; otherwise the clip is
	 * downloaded to localPath and played when the download succeeds, and a failed download is
	 * silent.
	 */
	public void checkVoicePath(Integer position, ImageView _iv_voice, ImageView _iv_voice_anim, final String localPath, String remotePath) {
		final Integer _position = position;
		if (!TextUtils.isEmpty(localPath)) {
			File voiceLocalFile = new File(localPath);
			LogUtil.i("voiceLocalPath:" + localPath);
			if (voiceLocalFile.exists()) {
				startPlayer(_position, _iv_voice, _iv_voice_anim, localPath);
			} else {
				// The remote path is relative and gets HttpUrl.FILE_HEAD as prefix.
				FileData fileData = new FileData(HttpUrl.FILE_HEAD + remotePath, localPath);
				FileDownLoad fdl = new FileDownLoad(mActivity, fileData);
				fdl.setCallback(new BaseDownload.CallBack() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						startPlayer(_position, _iv_voice, _iv_voice_anim, localPath);
					}

					@Override
					public void onFailure(HttpException error, String strMsg) {
					}
				});
				fdl.executeRequest();
			}
		}
	}

	/**
	 * Ignored while another player exists, so one clip plays at a time. The row's static icon is
	 * swapped for its animated one before playback starts.
	 */
	public void startPlayer(Integer _position, ImageView _iv_voice, ImageView _iv_voice_anim, String localPath) {
		if (mPlayer == null) {
			listeningPosition = _position;
			listeningView = _iv_voice;
			listeningAnimView = _iv_voice_anim;
			_iv_voice.setVisibility(View.GONE);
			_iv_voice_anim.setVisibility(View.VISIBLE);
			// The animated view's background must be an AnimationDrawable or this cast throws.
			listeningAnimDrawable = (AnimationDrawable) _iv_voice_anim.getBackground();
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(localPath);
				mPlayer.prepare();
				mPlayer.start();
				// Started through post so it runs on the view's message queue after the visibility
				// change.
				_iv_voice_anim.post(new Runnable() {
					@Override
					public void run() {
						listeningAnimDrawable.start();
					}
				});
				//监听音频播放完的代码
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						// Natural end of a clip goes through the same cleanup as a user stop.
						stopPlayer();
					}
				});
			} catch (IOException e) {
				// On a load error the player is released, the icons are restored and
				// listeningPosition reset.
				mPlayer.release();
				// Cleared so the next tap creates a fresh player.
				mPlayer = null;
				listeningPosition = -1;
				_iv_voice.setVisibility(View.VISIBLE);
				_iv_voice_anim.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Safe to call when nothing plays. Releases the player, then restores the icons saved by
	 * startPlayer and clears those references.
	 */
	public void stopPlayer() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
			listeningPosition = -1;
			// The drawable reference is read when the posted task runs, so it stays set after this
			// method returns.
			listeningAnimView.post(new Runnable() {
				@Override
				public void run() {
					listeningAnimDrawable.stop();
				}
			});
			listeningView.setVisibility(View.VISIBLE);
			listeningAnimView.setVisibility(View.GONE);
			listeningView = null;
			listeningAnimView = null;
		}
	}

	/**
	 * A second press while a recorder exists starts nothing new; it only triggers the handler's
	 * empty-file check.
	 */
	public void startRecord() {
		if (mRecorder != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.arg1 = 2;
			// 发送message
			timeHandler.sendMessage(msg);
		} else {
			// Named by second, yyyyMMdd_HHmmss plus .amr, so two recordings started in the same
			// second share a path.
			fileName = FileUtil.getLocalFileVoicePath() + "/" + XhDateUtil.formatTime("yyyyMMdd_HHmmss", new Date()) + ".amr";
			FileUtil.checkFile(fileName);
			mRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, output format, output file and encoder, then
			// prepare before start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setOutputFile(fileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				mRecorder.prepare();
				mRecorder.start();
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = 1;
				timeHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				stopRecord(true);
			}
		}
	}

	/**
	 * Acts only once the handler has confirmed recording. The length is whole seconds by integer
	 * division: 1999 ms gives 1 and is sent, 999 ms gives 0 and only shows the too-short toast;
	 * the file of a short clip is kept.
	 */
	public void stopRecordAndSend() {
		if (isRecording) {
			stopRecord(false);
			long endTime = System.currentTimeMillis();
			LogUtil.i("停止录音：" + endTime);
			Long time = (endTime - startTime) / 1000;
			startTime = 0;
			if (time >= 1) {
				sendMessageHandle("XH:VcMsg", "", time + "", "", fileName);
			} else {
				Config.toast(mActivity, "录音时间太短，无法发送");
			}
			btn_voice.setBackground(getResources().getDrawable(R.drawable.xml_chat_recode_btn));
			isRecording = false;
			rl_recode_tip.setVisibility(View.GONE);
		}
	}

	/**
	 * Always releases the recorder when one exists. With true the file is deleted and the
	 * recording UI reset here; with false the caller keeps the file and resets the UI itself.
	 */
	public void stopRecord(boolean is_delete_filename) {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop throws when nothing was recorded or the recorder never started.
			}
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
			if (is_delete_filename) {
				FileUtil.deleteFile(new File(fileName));
				btn_voice.setBackground(getResources().getDrawable(R.drawable.xml_chat_recode_btn));
				isRecording = false;
				rl_recode_tip.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Chooses how to build the attachment: pictures are first rotated and recompressed into a
	 * temporary jpg, other files are sent as given, and no path means a plain text message. The
	 * picture path is asynchronous, so sendMessage runs later from the load callback.
	 */
	public void sendMessageHandle(final String objectName, final String content, final String duration, final String extra,
			final String filesPath) {
		final StringBuffer buffer = new StringBuffer("");
		if (!TextUtils.isEmpty(filesPath)) {
			if ("XH:ImgMsg".equals(objectName)) {
				// This local name hides the recording field of the same name.
				final String fileName = FileUtil.getLocalFileTempPath() + "/" + FileUtil.createFileName() + ".jpg";
				// 压缩图片到临时文件
				FileUtil.checkFile(fileName);
				final File file = new File(fileName);
				// The rotation is read from the original file, before decoding, so the copy can be
				// turned upright.
				final int angle = XhBitmapUtil.readPictureDegree(filesPath);
				// The bitmap is loaded asynchronously; nothing is sent if loading fails.
				bitmapUtils.display(display_image, filesPath, new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container, String uri, android.graphics.Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						try {
							Bitmap bitmapOri = bitmap;
							if (angle != 0) {
								bitmapOri = XhBitmapUtil.rotateBitmap(bitmap, angle);
							}
							// Written at quality 100 into the temporary file, which sendMessage
							// deletes after a successful upload.
							XhBitmapUtil.compressImage(mActivity, bitmapOri, file, 100);
							buffer.append(fileName);
							sendMessage(objectName, content, duration, extra, buffer.toString());
						} catch (FileNotFoundException e) {
							LogUtil.i("没有此文件:" + fileName);
						}
					}

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					}
				});
			} else {
				buffer.append(filesPath);
				sendMessage(objectName, content, duration, extra, buffer.toString());
			}
		}else{
			sendMessage(objectName, content, duration, extra, buffer.toString());
		}
	}

	/**
	 * Stores the message locally and shows it before the network call, then lets the task outcome
	 * decide its fate.
	 */
	public void sendMessage(final String objectName, final String content, final String duration, final String extra,
							final String filesPath){
		final ChatMessage chatMessage = new ChatMessage(user, user.getUnionCode(), StringUtil.getUnicodeCheck(mActivity),
				conversationTypeName, conversationTargetId, title, objectName, content, extra, filesPath, duration);
		// Stays empty for groups and for private chats whose friend was not found.
		StringBuffer converImageHead = new StringBuffer("");
		if ("private".equals(chatMessage.getConversationType()) && friend != null) {
			converImageHead.append(friend.getImageLargePath());
		}
		chatMsgService.addChatMessage(user.getUnionCode(), converImageHead.toString(), chatMessage);
		// The list is reloaded here so the new message appears at once and idMap contains its id
		// for hideWarning.
		refreshListFromDatabase();
		// Only text sends clear the input; voice and picture sends leave any typed text in place.
		if("XH:TxtMsg".equals(chatMessage.getObjectName())){
			et_content.setText("");
			et_content_hidden.setText("");
		}
		hideExtendLayout();
		hideExtendEmoji();
		noticeList();

		SendMessageTask sm = new SendMessageTask(mActivity, mActivity, chatMessage);
		sm.setCallback(new BaseTask.CallBack<SendMessageResult>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(SendMessageResult xhResult) {
				// Merges the server's answer into the local record and removes its pending
				// warning; only pictures are deleted afterwards because only they use a temporary
				// copy.
				chatMessage.updateChatMessage(xhResult.returnResult);
				chatMsgService.update(chatMessage);
				hideWarning(chatMessage.getId());
				if("XH:ImgMsg".equals(chatMessage.getObjectName())){
					FileUtil.deleteFile(filesPath);
				}
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(mActivity, xhResult.msg);
				chatMsgService.deleteChatMessage(user.getUnionCode(), chatMessage);
				refreshListFromDatabase();
				noticeList();
			}

			@Override
			public void onNetworkTimeout() {
				hideDataService.addHideData(user.getId(), user.getUnionCode(), "chat_message", chatMessage.getId(), "submit", "1");
			}
		});
		sm.executeRequest();
	}

	/**
	 * Tells the conversation list which conversation changed so it can refresh that entry.
	 */
	private void noticeList() {
		Intent in = new Intent();
		in.setAction("refresh_conversation_list");
		in.putExtra("conversation_type_name", conversationTypeName);
		in.putExtra("conversation_target_id", conversationTargetId);
		mActivity.sendBroadcast(in);
	}

	/**
	 * Each panel toggle also resets the adapter and scroll position so the list re-lays out
	 * against the new height.
	 */
	private void hideExtendLayout() {
		if (isExtendLayoutShowing) {
			lv_conversation.setAdapter(lv_conversation.getAdapter());
			lv_conversation.setSelection(130);
			ll_extend_item.setVisibility(View.GONE);
			isExtendLayoutShowing = false;
		}
	}

	/**
	 * Closes the emoji panel and the keyboard first, keeping one bottom area open at a time.
	 */
	private void showExtendLayout() {
		hideExtendEmoji();
		hideSoftInput(et_content.getWindowToken());
		if (!isExtendLayoutShowing) {
			lv_conversation.setAdapter(lv_conversation.getAdapter());
			lv_conversation.setSelection(130);
			ll_extend_item.setVisibility(View.VISIBLE);
			isExtendLayoutShowing = true;
		}
	}

	private void hideExtendEmoji() {
		if (isExtendEmojiShowing) {
			lv_conversation.setAdapter(lv_conversation.getAdapter());
			lv_conversation.setSelection(130);
			ll_extend_emoji.setVisibility(View.GONE);
			isExtendEmojiShowing = false;
		}
	}

	/**
	 * Mirror of showExtendLayout: closes the extend panel and the keyboard before opening emoji.
	 */
	private void showExtendEmoji() {
		hideExtendLayout();
		hideSoftInput(et_content.getWindowToken());
		if (!isExtendEmojiShowing) {
			lv_conversation.setAdapter(lv_conversation.getAdapter());
			lv_conversation.setSelection(130);
			ll_extend_emoji.setVisibility(View.VISIBLE);
			isExtendEmojiShowing = true;
		}
	}

	private void hideSoftInput(IBinder token) {
		imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Panels are closed before the keyboard opens so they do not stack.
	 */
	private void showSoftInput(View view) {
		hideExtendLayout();
		hideExtendEmoji();
		imm.showSoftInput(view, 0);
	}

	/**
	 * 拍照
	 */
	public void takePicture() {
		// Needs mounted external storage; only the last directory level is created, so
		// getCameraPath's parent must already exist.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = new File(FileUtil.getCameraPath());
			if (!path.exists()) {
				path.mkdir();
			}
			outputFile = new File(FileUtil.getCameraPath(), XhDateUtil.formatTime("yyyyMMdd_HHmmss", new Date()) + ".jpg");
			// The empty file is created before the camera starts; a cancelled capture deletes it
			// again in onActivityResult.
			if (!outputFile.exists()) {
				try {
					outputFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			// Both path and uri are kept, since onActivityResult needs the file and
			// onSaveInstanceState keeps only its path.
			outputUri = Uri.fromFile(outputFile);
			Intent intent = PictureUtil.getTakePictureIntent(outputUri);
			startActivityForResult(intent, IMAGE_TAKE);
		} else {
			Config.toast(mActivity, "请确认已经插入SD卡");
		}
	}

	/**
	 * 选择图片
	 */
	public void selectPicture() {
		// The chosen file returns in the path extra of the result.
		Intent intent = new Intent(mActivity, PickOnePicActivity.class);
		mActivity.startActivityForResult(intent, IMAGE_SELECT);
	}

	@Override
	public void finish() {
		// Every close, including the early one in initElement, tells other screens to clear this
		// conversation's unread count.
		Intent in_con = new Intent();
		in_con.setAction("clear_conversation_unread");
		in_con.putExtra("conversation_type_name", conversationTypeName);
		in_con.putExtra("conversation_target_id", this.conversationTargetId);
		mActivity.sendBroadcast(in_con);
		super.finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vp_emoji.getLayoutParams();
		// Sizes the emoji pager to three sevenths of Config.width; with a width of 1080 this gives
		// 3240 / 7, truncated to 462.
		lp.height = Config.width * 3 / 7;
		vp_emoji.setLayoutParams(lp);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// The hidden field is updated by hand as well, keeping it equal to the visible text.
		EmojiUtil.input(et_content, emojicon);
		et_content_hidden.setText(et_content.getText().toString());
	}

	@Override
	public void onEmojiconBackspaceClicked() {
		EmojiUtil.backspace(et_content);
		et_content_hidden.setText(et_content.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == IMAGE_SELECT) {
			if (resultCode == RESULT_OK) {
				// Pictures from the picker are sent as picture messages through the same compress
				// path as camera shots.
				String path = data.getStringExtra("path");
				sendMessageHandle("XH:ImgMsg", null, null, null, path);
			}
		} else if (requestCode == IMAGE_TAKE) {
			if (resultCode == RESULT_OK) {
				PictureUtil.dealWithTakePicture(mActivity, outputUri); // 写入耗时
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The two-second pause sits between writing the photo and looking the file up in
				// the media store.
				PictureUtil.getTakePictureUriInMedia(mActivity, outputFile);
				String path = outputFile.getPath();
				// Cleared before sending so a later state save does not keep the used path.
				outputFile = null;
				outputUri = null;
				sendMessageHandle("XH:ImgMsg", null, null, null, path);
			} else {
				// 解决拍照未保存情况下产生的空文件影响媒体数据库的问题，应该删除该空文件
				if (outputFile != null) {
					FileUtil.deleteFile(new File(outputFile.getAbsolutePath()));
					outputFile = null;
				}
				outputUri = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id in turn; clicks from any other view do nothing.
		if (v.getId() == iv_goback.getId()) {
			finish();
		} else if (v.getId() == iv_more_operate.getId()) {
			// Opens the details screen for private or group chats; any other type does nothing.
			if (conversationTypeName.equals("private")) {
				Intent intent = new Intent(mActivity, DetailPrivateActivity.class);
				intent.putExtra("union_code", conversationTargetId);
				startActivity(intent);
			} else if (conversationTypeName.equals("group")) {
				Intent intent = new Intent(mActivity, DetailGroupActivity.class);
				intent.putExtra("group_id", conversationTargetId);
				startActivity(intent);
			}
		} else if (v.getId() == btn_send.getId()) {
			String content = et_content.getText().toString().trim();
			sendMessageHandle("XH:TxtMsg", content, null, null, null);
		} else if (v.getId() == iv_voice.getId()) {
			iv_voice.setVisibility(View.GONE);
			iv_keyboard.setVisibility(View.VISIBLE);
			ll_input.setVisibility(View.GONE);
			rl_voice.setVisibility(View.VISIBLE);
			isRecodeBtnShowing = true;
			hideSoftInput(et_content.getWindowToken());
			hideExtendLayout();
			hideExtendEmoji();
		} else if (v.getId() == iv_keyboard.getId()) {
			iv_voice.setVisibility(View.VISIBLE);
			iv_keyboard.setVisibility(View.GONE);
			rl_voice.setVisibility(View.GONE);
			ll_input.setVisibility(View.VISIBLE);
			isRecodeBtnShowing = false;
		} else if (v.getId() == iv_extend.getId()) {
			if (isExtendLayoutShowing) {
				hideExtendLayout();
			} else {
				showExtendLayout();
			}
		} else if (v.getId() == iv_emoji.getId()) {
			if (isExtendEmojiShowing) {
				hideExtendEmoji();
			} else {
				showExtendEmoji();
			}
		} else if (v.getId() == ll_extend_item_image.getId()) {
			selectPicture();
		} else if (v.getId() == ll_extend_item_takephoto.getId()) {
			takePicture();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isRecodeBtnShowing) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				int[] l = { 0, 0 };
				// The voice area's window rectangle is compared with the event's x and y; a press
				// inside starts recording.
				rl_voice.getLocationInWindow(l);
				record_left = l[0];
				record_top = l[1];
				record_right = record_left + rl_voice.getWidth();
				record_bottom = record_top + rl_voice.getHeight();
				if (ev.getX() > record_left && ev.getX() < record_right && ev.getY() > record_top
						&& ev.getY() < record_bottom) {
					startRecord();
					return true;
				}
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (isRecording) {
					// Sliding more than 50 pixels above the area's top shows the cancel tip and
					// sliding back restores the normal tip; only these two changes consume the
					// event.
					if (ev.getY() <= record_top - 50) {
						if (!isRecordTouchout) {
							isRecordTouchout = true;
							rl_recode_tip1.setVisibility(View.GONE);
							rl_recode_tip2.setVisibility(View.VISIBLE);
							return true;
						}
					} else if (ev.getY() > record_top - 50) {
						if (isRecordTouchout) {
							isRecordTouchout = false;
							rl_recode_tip1.setVisibility(View.VISIBLE);
							rl_recode_tip2.setVisibility(View.GONE);
							return true;
						}
					}
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (isRecording) {
					// Release within the band from 50 pixels above the area to its bottom sends
					// the clip; anywhere else discards it.
					if (ev.getY() > record_top - 50 && ev.getY() < record_bottom) {
						stopRecordAndSend();
					} else {
						stopRecord(true);
					}
					return true;
				}
			}
		}
		// In text mode with a panel open, a tap on the input box is taken over: the press is
		// consumed and the release opens the keyboard, which closes the panels.
		if (isExtendLayoutShowing || isExtendEmojiShowing) {
			if (!isRecodeBtnShowing) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					int[] l = { 0, 0 };
					et_content.getLocationInWindow(l);
					input_left = l[0];
					input_top = l[1];
					input_right = input_left + et_content.getWidth();
					input_bottom = input_top + et_content.getHeight();
					if (ev.getX() > input_left && ev.getX() < input_right && ev.getY() > input_top
							&& ev.getY() < input_bottom) {
						return true;
					}
				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					// Uses the rectangle saved at ACTION_DOWN.
					if (ev.getX() > input_left && ev.getX() < input_right && ev.getY() > input_top
							&& ev.getY() < input_bottom) {
						showSoftInput(et_content);
						return true;
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen mid-recording discards the clip instead of sending it.
		if (isRecording) {
			stopRecord(true);
			isRecording = false;
			startTime = 0;
		}
	}

	@Override
	protected void onDestroy() {
		// Also reached after an early finish in initElement, where the receiver and user are null.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (user != null) {
			chatMsgService.clearConversationUnreadCount(user.getId(), conversationTypeName, conversationTargetId);
		}
		// Both stop methods check for null, so they can run even if nothing was recording or
		// playing.
		stopRecord(true);
		stopPlayer();
		super.onDestroy();
	}

	/**
	 * Reacts to refresh broadcasts only for this conversation's type and target id, and to
	 * delivery broadcasts by hiding the warning of that message id.
	 */
	private class ChatMsgBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refresh_conversation")) {
				String _conversationTypeName = intent.getStringExtra("conversation_type_name");
				String _conversationTargetId = intent.getStringExtra("conversation_target_id");
				if (conversationTypeName.equals(_conversationTypeName)
						&& conversationTargetId.equals(_conversationTargetId)) {
					refreshListFromDatabase();
				}
			} else if (action.equals("chat_message_submited")) {
				String _chatmessage_id = intent.getStringExtra("chat_message_id");
				hideWarning(_chatmessage_id);
			}
		}
	}
}
