/*
 * Shows a private chat partner's avatar and nickname, and lets the user open that partner's
 * profile or clear the conversation. The partner is looked up in the local friend store by the
 * "union_code" intent extra; if no friend matches, the avatar and nickname stay unset. Tapping the
 * avatar puts the friend into the GlobalValue slot and opens FriendInfoActivity, which reads it
 * from there. Clearing works through a popup whose callback deletes local messages and broadcasts
 * two refresh actions keyed by type "private" and the union code.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.Friend;
import com.xh.home.bean.User;
import com.xh.home.pop.ClearConversationDataPop;
import com.xh.home.service.IChatMsgService;
import com.xh.home.service.IFriendService;
import com.xh.home.service.impl.ChatMsgServiceImpl;
import com.xh.home.service.impl.FriendServiceImpl;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

public class DetailPrivateActivity extends AbstractActivity implements
		OnClickListener {
	private DetailPrivateActivity mActivity;

	private User user;
	private Intent fromIntent;
	private String unionCode;
	private Friend friend;
	private IFriendService friendService;
	private IChatMsgService chatMsgService;
	private BitmapUtils bitmapUtils;

	private ImageView iv_goback;
	private ImageView iv_head;
	private TextView tv_nickname;
	private RelativeLayout rl_clear_conversation;
	private ClearConversationDataPop clearPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_private);
		initElement();
	}

	private void initElement() {
		mActivity = this;
		user = GlobalValue.ins().getUser();
		// Without a global user the activity finishes before services, views or listeners exist.
		if (user == null) {
			finish();
			return;
		} else {
			fromIntent = getIntent();
			unionCode = fromIntent.getStringExtra("union_code");
			friendService = new FriendServiceImpl(mActivity);
			chatMsgService = new ChatMsgServiceImpl(mActivity);
			// May return null when the code matches no stored friend; the null check below then
			// skips filling the avatar and nickname.
			friend = friendService.queryFriendByUnioncode(unionCode);
			bitmapUtils = new BitmapUtils(mActivity);
			iv_goback = (ImageView) findViewById(R.id.iv_goback);
			iv_goback.setOnClickListener(this);
			iv_head = (ImageView) findViewById(R.id.iv_head);
			iv_head.setOnClickListener(this);
			tv_nickname=(TextView)findViewById(R.id.tv_nickname);
			rl_clear_conversation = (RelativeLayout) findViewById(R.id.rl_clear_conversation);
			rl_clear_conversation.setOnClickListener(this);
			if (friend != null) {
				// Loads the large avatar using the FILE_HEAD base and the friend's large image
				// path.
				XhBitmapUtil.displayImage(bitmapUtils, iv_head, HttpUrl.FILE_HEAD, friend.getImageLargePath());
				tv_nickname.setText(friend.getNickName());
			}
		}
	}
	public void showClearConversationDataPop() {
		// Created on first use and reused, so the callback is set only once.
		if (clearPop == null) {
			clearPop = new ClearConversationDataPop(this);
			clearPop.setOutsideTouchable(true);
			clearPop.setCallBack(new ClearConversationDataPop.CallBack() {
				@Override
				public void clearConvasationData() {
					// Deletes the current user's local messages with this partner. The two
					// broadcasts let the open conversation and the conversation list refresh the
					// entry identified by type and union code.
					chatMsgService.clearConversationData(user.getUnionCode(), "private", unionCode);
					Intent conversation = new Intent();
					conversation.setAction("refresh_conversation");
					conversation.putExtra("conversation_type_name", "private");
					conversation.putExtra("conversation_target_id", unionCode);
					mActivity.sendBroadcast(conversation);
					
					Intent conversationList = new Intent();
					conversationList.setAction("refresh_conversation_list");
					conversationList.putExtra("conversation_type_name", "private");
					conversationList.putExtra("conversation_target_id", unionCode);
					mActivity.sendBroadcast(conversationList);
				}
			});
		}
		clearPop.showAtLocation((View) findViewById(R.id.pop_container),
				Gravity.CENTER, 0, 0);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == iv_goback.getId()) {
			finish();
		} else if (v.getId() == iv_head.getId()) {
			// FriendInfoActivity takes its friend from this global slot, not from an intent extra,
			// and finishes at once when it is null, as here when no stored friend matched.
			GlobalValue.ins().setFriend(friend);
			Intent intent = new Intent(mActivity, FriendInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == rl_clear_conversation.getId()) {
			showClearConversationDataPop();
		}
	}
}
