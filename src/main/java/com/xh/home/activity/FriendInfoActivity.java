/*
 * Shows another user's profile from the friend held in the GlobalValue slot and offers actions
 * that depend on the relation. Both the global user and that friend must be present, or the
 * activity finishes, and finish clears the slot. For anyone other than the user, either the friend
 * layout or the non-friend layout is made visible. Adding a friend either sends the application
 * directly or first opens a verify screen for a result. Cancelling a friendship updates the stored
 * friend, drops the conversation when they are no longer friends, and broadcasts refreshes.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.Friend;
import com.xh.home.bean.User;
import com.xh.home.http.ManagerFriendShipTask;
import com.xh.home.http.SendFriendApplyTask;
import com.xh.home.model.ManagerFriendShipResult;
import com.xh.home.model.SendFriendApplyResult;
import com.xh.home.service.IChatMsgService;
import com.xh.home.service.IFriendService;
import com.xh.home.service.impl.ChatMsgServiceImpl;
import com.xh.home.service.impl.FriendServiceImpl;
import com.xh.home.util.BinaryComputeUtil;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.xh.home.util.RongyunUtil;

import java.util.ArrayList;

public class FriendInfoActivity extends AbstractActivity implements
		OnClickListener {
	
	/**
	 * Request code for the verify screen, matched in onActivityResult.
	 */
	private static final int REQ_ADDFRIEND_VERIFY = 0x1;
	
	private AbstractActivity mActivity;
	private User user;
	private Friend friend;
	private IFriendService friendService;
	private IChatMsgService chatMsgService;
	private ImageView iv_goback;
	private ImageView iv_head;
	private TextView tv_nick_name;
	private TextView tv_name;
	private Button btn_add_friend;
	private Button btn_send_message;
	private Button btn_cancel_friend;
	private LinearLayout ll_no_friend;
	private LinearLayout ll_friend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_info);
		initElement();
	}

	private void initElement() {
		mActivity = this;
		user = GlobalValue.ins().getUser();
		friend = GlobalValue.ins().getFriend();
		// The caller must put the friend into GlobalValue before starting this screen, as
		// DetailPrivateActivity does on an avatar tap.
		if (user == null|| friend==null) {
			finish();
			return;
		} else {
			friendService = new FriendServiceImpl(mActivity);
			chatMsgService = new ChatMsgServiceImpl(mActivity);
			iv_goback = (ImageView) findViewById(R.id.iv_goback);
			iv_goback.setOnClickListener(this);
			iv_head = (ImageView) findViewById(R.id.iv_head);
			iv_head.setOnClickListener(this);
			tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
			tv_name = (TextView) findViewById(R.id.tv_name);
			ll_no_friend=(LinearLayout)findViewById(R.id.ll_no_friend);
			ll_friend=(LinearLayout)findViewById(R.id.ll_friend);
			btn_add_friend = (Button) findViewById(R.id.btn_add_friend);
			btn_add_friend.setOnClickListener(this);
			btn_send_message = (Button) findViewById(R.id.btn_send_message);
			btn_send_message.setOnClickListener(this);
			btn_cancel_friend=(Button)findViewById(R.id.btn_cancel_friend);
			btn_cancel_friend.setOnClickListener(this);
			XhBitmapUtil.displayImage(bitmapUtils, iv_head, HttpUrl.FILE_HEAD,
					friend.getImageLargePath());
			tv_nick_name.setText(friend.getNickName());
			tv_name.setText(friend.getName());
			// When the profile is the user's own, neither layout is made visible, so no action
			// buttons show. The ids are compared with equals, so user.getId() must not be null.
			if(!user.getId().equals(friend.getId())){//不是自己
				if(BinaryComputeUtil.isFriend(friend.getRelation())){//是好友
					ll_friend.setVisibility(View.VISIBLE);
				}else{//不是好友
					ll_no_friend.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void sendFriendApply() {
		// Sends "op1" with this friend's id. On success the returned user is stored only when its
		// relation passes the friend check, but the friend-list broadcast and finish happen either
		// way.
		SendFriendApplyTask sendFriendApplyTask = new SendFriendApplyTask(
				mActivity, this, null, friend.getId(), "op1", "");
		sendFriendApplyTask.setCallback(new BaseTask.CallBack<SendFriendApplyResult>() {
			@Override
			public void onSuccess(SendFriendApplyResult xhResult) {
				Friend friends = new Friend(xhResult.returnResult);
				if(BinaryComputeUtil.isFriend(friends.getRelation())){
					friendService.addFriend(friends);
				}
				Intent in_con = new Intent();
				in_con.setAction("refresh_friend_list_from_database");
				mActivity.sendBroadcast(in_con);
				mActivity.finish();
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(mActivity, xhResult.msg);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onNetworkTimeout() {
			}
		});
		sendFriendApplyTask.executeRequest();
	}
	
	private void cancelFriendShip() {
		// Sends "1" for this friend. The returned user replaces the stored one through update. If
		// its relation no longer counts as a friend, the private conversation is deleted and the
		// conversation list is told to refresh that entry.
		ManagerFriendShipTask task = new ManagerFriendShipTask(
				mActivity, this, "提交中...", friend.getId(), "1");
		task.setCallback(new BaseTask.CallBack<ManagerFriendShipResult>() {
			@Override
			public void onSuccess(ManagerFriendShipResult xhResult) {
				Friend friends = new Friend(xhResult.returnResult);
				friendService.update(friends);
				if (!BinaryComputeUtil.isFriend(friends.getRelation())) {
					chatMsgService.deleteConversation(user.getUnionCode(),
							"private", friends.getUnionCode());
					Intent intent = new Intent();
					intent.setAction("refresh_conversation_list");
					intent.putExtra("conversation_type_name", "private");
					intent.putExtra("conversation_target_id", friends.getUnionCode());
					mActivity.sendBroadcast(intent);
				}
				// Sent whether or not the friendship ended, so friend lists reload the updated
				// record.
				Intent in_con = new Intent();
				in_con.setAction("refresh_friend_list_from_database");
				mActivity.sendBroadcast(in_con);
				mActivity.finish();
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(mActivity, xhResult.msg);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onNetworkTimeout() {
			}
		});
		task.executeRequest();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the verify screen closes this one; only ADD_FRIEND_APPLY_SUCCESS is
		// passed on as this activity's result.
		if(requestCode==REQ_ADDFRIEND_VERIFY){
			if(resultCode==Config.Result.ADD_FRIEND_APPLY_SUCCESS){
				setResult(resultCode);
			}
			mActivity.finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == iv_goback.getId()) {
			finish();
		} else if (v.getId() == btn_add_friend.getId()) {
			// The check uses the other side's relation, not friend.getRelation(). When it passes,
			// the application is sent at once; otherwise the verify screen runs first and its
			// result is handled in onActivityResult.
			if(BinaryComputeUtil.isFriend(friend.getRelationOfTheOther())){//若为好友
				sendFriendApply();
			}else{
				Intent intent = new Intent(mActivity,AddFriendVerifyActivity.class);
				mActivity.startActivityForResult(intent, REQ_ADDFRIEND_VERIFY);
			}
		} else if (v.getId() == btn_send_message.getId()) {
			// Opens the private conversation by union code with the nickname, then closes this
			// profile.
			RongyunUtil.gotoConversation(mActivity, friend.getNickName(), "private", friend.getUnionCode());
			finish();
		}else if (v.getId() == btn_cancel_friend.getId()) {
			cancelFriendShip();
		}else if (v.getId() == iv_head.getId()) {
			ArrayList<String> picturePathList = new ArrayList<String>();
			// An empty or null large image path gives no URL, so the list is set to null and no
			// viewer opens. Otherwise the viewer gets the single full URL at position 0.
			if (!TextUtils.isEmpty(friend.getImageLargePath())) {
				picturePathList.add(HttpUrl.FILE_HEAD
						+ friend.getImageLargePath());
			} else {
				picturePathList = null;
			}
			if (picturePathList != null) {
				Intent pictureIntent = new Intent(mActivity,
						MessagePictureActivity.class);
				pictureIntent.putExtra("picture_selected_position", 0);
				pictureIntent.putStringArrayListExtra("picture_path_list",
						picturePathList);
				mActivity.startActivity(pictureIntent);
			}
		}
	}

	@Override
	public void finish() {
		// Clearing the slot on each finish means the next launch of this screen needs a friend
		// freshly set by its caller.
		GlobalValue.ins().setFriend(null);
		super.finish();
	}
	
}
