/*
 * Lists incoming friend applications and lets the user answer them, keeping a local store in step
 * with the server. The list is first read from the local apply store. After that, each window
 * focus change and each "refresh_friend_apply_list" broadcast fetches applications from the
 * server, merges them into the store and reloads the adapter from it. Answering an application
 * sends the chosen operation, updates its status in the store and reloads the list. If an answer
 * yields a friendship, the friend is also stored and a flag is set, so finish broadcasts a
 * friend-list refresh before it sets its result code.
 */
package com.xh.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.adapter.FriendApplyListAdapter;
import com.xh.home.bean.Friend;
import com.xh.home.bean.FriendApply;
import com.xh.home.http.QueryMyFriendApplyTask;
import com.xh.home.http.SendFriendApplyTask;
import com.xh.home.model.QueryMyFriendApplyResult;
import com.xh.home.model.SendFriendApplyResult;
import com.xh.home.service.IFriendApplyService;
import com.xh.home.service.IFriendService;
import com.xh.home.service.impl.FriendApplyServiceImpl;
import com.xh.home.service.impl.FriendServiceImpl;
import com.xh.home.util.BinaryComputeUtil;
import com.xh.home.util.Config;

import java.util.List;

public class FriendApplyListActivity extends AbstractActivity {
	private FriendApplyListActivity mActivity;
	private ChatBroadcastReceiver broadcastReceiver;

	private List<FriendApply> mFriendApplyList;
	private FriendApplyListAdapter applyListAdapter;
	private IFriendApplyService friendApplyService;
	private IFriendService friendService;
	/**
	 * Set only after an answer adds a friend; finish reads it to decide whether to broadcast a
	 * friend-list refresh.
	 */
	private boolean isFriendsChanged = false;
	
	@ViewInject(R.id.iv_goback)
	private ImageView iv_goback;

	@ViewInject(R.id.lv_friend_apply)
	private ListView lv_friend_apply;

	@ViewInject(R.id.iv_add)
	private ImageView iv_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_apply_list);
		mActivity = this;
		// Fills the @ViewInject fields and binds the @OnClick method; it must run after
		// setContentView and before initElement uses lv_friend_apply.
		ViewUtils.inject(mActivity);
		initElement();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, whether gained or lost, so each return to this screen sends
		// another server query.
		queryFriendApplyList();
	}

	private void initElement() {
		friendApplyService = new FriendApplyServiceImpl(mActivity);
		friendService = new FriendServiceImpl(mActivity);
		mFriendApplyList = friendApplyService.queryFriendApplyList();
		applyListAdapter = new FriendApplyListAdapter(mActivity,
				mFriendApplyList);
		lv_friend_apply.setAdapter(applyListAdapter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_friend_apply_list");

		// The receiver is created once and registered here; onDestroy unregisters it.
		if (broadcastReceiver == null) {
			broadcastReceiver = new ChatBroadcastReceiver();
		}
		registerReceiver(broadcastReceiver, intentFilter);
	}

	private void queryFriendApplyList() {
		// The query passes an empty string. The callback merges the server rows into the local
		// store and reloads from the store, so the adapter shows stored rows, not the raw
		// response.
		QueryMyFriendApplyTask task = new QueryMyFriendApplyTask(mActivity,
				this, "");
		task.setCallback(new BaseTask.CallBack<QueryMyFriendApplyResult>() {
			@Override
			public void onSuccess(QueryMyFriendApplyResult xhResult) {
				friendApplyService.addFriendApply(xhResult.returnResult);
				mFriendApplyList = friendApplyService.queryFriendApplyList();
				applyListAdapter.dataChanged(mFriendApplyList);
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

	/**
	 * position indexes mFriendApplyList, which must match the adapter's current list. With "op2",
	 * the returned user is stored as a friend only if BinaryComputeUtil.isFriend accepts its
	 * relation; the application then gets status "1" and the list reloads. With "op3", status
	 * becomes "2" and the list reloads. Any other value changes nothing locally.
	 */
	public void agreeFriendApply(int position, final String operation) {// 同意好友申请
		// Captured by the callback and changed in place before friendApplyService.update writes it
		// back.
		final FriendApply friendApply = mFriendApplyList.get(position);
		SendFriendApplyTask task = new SendFriendApplyTask(mActivity, this,
				null, friendApply.getApplyUserId(), operation, "");
		task.setCallback(new BaseTask.CallBack<SendFriendApplyResult>() {
			@Override
			public void onSuccess(SendFriendApplyResult xhResult) {
				if("op2".equals(operation)){
					Friend friends = new Friend(xhResult.returnResult);
					// If the relation check fails, nothing is stored and the list is not
					// refreshed.
					if(BinaryComputeUtil.isFriend(friends.getRelation())){
						friendService.addFriend(friends);
						isFriendsChanged = true;
						friendApply.setStatus("1");
						friendApplyService.update(friendApply);
						refreshFriendApplyList();
					}
				}else if("op3".equals(operation)){
					friendApply.setStatus("2");
					friendApplyService.update(friendApply);
					refreshFriendApplyList();
				}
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

	public void refreshFriendApplyList() {
		mFriendApplyList = friendApplyService.queryFriendApplyList();
		applyListAdapter.dataChanged(mFriendApplyList);
	}

	@Override
	public void finish() {
		// Other screens are told to reload friends from the database only when an answer here
		// added one; the result code is set on every finish.
		if (isFriendsChanged) {
			Intent in_con = new Intent();
			in_con.setAction("refresh_friend_list_from_database");
			sendBroadcast(in_con);
		}
		setResult(Config.Result.FRIEND_APPLY_LIST_ACTIVITY);
		super.finish();
	}

	@OnClick({ R.id.iv_goback, R.id.iv_add })
	public void onClick(View v) {
		if (v.getId() == iv_goback.getId()) {
			finish();
		} else if (v.getId() == iv_add.getId()) {
			Intent intent = new Intent(mActivity, AddFriendActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	private class ChatBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the one action in the registered filter reaches this receiver; it triggers a
			// fresh server query.
			if (intent.getAction().equals("refresh_friend_apply_list")) {
				queryFriendApplyList();
			}
		}

	}
}
