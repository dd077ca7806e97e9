/*
 * Shows a group's name and a grid of its members, and lets the user clear the group's
 * conversation. On create it needs the global logged-in user, reads "group_id" from the launching
 * intent and fills the grid from the local group store. The first time the window gains focus, it
 * fetches the member list from the network, writes it through the group service and reloads the
 * grid from the store. Clearing goes through a popup. Its callback wipes the local messages and
 * broadcasts two refresh actions keyed by type "group" and the group id.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.adapter.GroupMemberListAdapter;
import com.xh.home.bean.Group;
import com.xh.home.bean.GroupMember;
import com.xh.home.bean.User;
import com.xh.home.http.QueryGroupMemberListTask;
import com.xh.home.model.QueryGroupMemberListResult;
import com.xh.home.pop.ClearConversationDataPop;
import com.xh.home.service.IChatMsgService;
import com.xh.home.service.IGroupService;
import com.xh.home.service.impl.ChatMsgServiceImpl;
import com.xh.home.service.impl.GroupServiceImpl;
import com.xh.home.util.GlobalValue;

import java.util.List;

public class DetailGroupActivity extends AbstractActivity implements
		OnClickListener {
	private DetailGroupActivity mActivity;

	private User user;
	private Intent fromIntent;
	private String groupId;
	private Group group;
	private IGroupService groupService;
	private IChatMsgService chatMsgService;
	private List<GroupMember> groupMemberList;
	private GroupMemberListAdapter memberListAdapter;
	/**
	 * Set on the first focus gain and never reset, so the network fetch runs once per activity
	 * instance.
	 */
	private boolean isGetFromNetwork = false;

	private ImageView iv_goback;
	private GridView gv_group_member_list;
	private TextView tv_groupname;
	private RelativeLayout rl_clear_conversation;
	private ClearConversationDataPop clearPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_group);
		initElement();
	}

	private void initElement() {
		mActivity = this;
		// Without a global user the activity finishes and returns before any service, view or
		// listener is set up.
		user = GlobalValue.ins().getUser();
		if (user == null) {
			finish();
			return;
		} else {
			fromIntent = getIntent();
			groupId = fromIntent.getStringExtra("group_id");
			groupService = new GroupServiceImpl(mActivity);
			chatMsgService = new ChatMsgServiceImpl(mActivity);
			// Group and members come from the local store, so the first render shows stored data;
			// the network copy arrives later through getGroupMemberListFromNetwork.
			group = groupService.findById(groupId, Group.class);
			groupMemberList = groupService.queryGroupMemberList(groupId);
			// The adapter is built once with the stored list; later refreshes pass it new lists
			// through dataChanged instead of replacing it.
			memberListAdapter = new GroupMemberListAdapter(mActivity,
					groupMemberList);
			iv_goback = (ImageView) findViewById(R.id.iv_goback);
			iv_goback.setOnClickListener(this);
			gv_group_member_list = (GridView) findViewById(R.id.gv_group_member_list);
			tv_groupname = (TextView) findViewById(R.id.tv_groupname);
			rl_clear_conversation = (RelativeLayout) findViewById(R.id.rl_clear_conversation);
			rl_clear_conversation.setOnClickListener(this);
			gv_group_member_list.setAdapter(memberListAdapter);
			tv_groupname.setText(group.getName());
		}

	}

	public void showClearConversationDataPop() {
		// The popup is created on first use and reused afterwards, so its callback is registered
		// only once.
		if (clearPop == null) {
			clearPop = new ClearConversationDataPop(this);
			clearPop.setOutsideTouchable(true);
			clearPop.setCallBack(new ClearConversationDataPop.CallBack() {
				@Override
				public void clearConvasationData() {
					// Deletes the current user's local messages for this group. Both broadcasts
					// carry the same type name and target id, so the open conversation and the
					// conversation list can each find the affected entry.
					chatMsgService.clearConversationData(user.getUnionCode(),
							"group", groupId);
					Intent conversation = new Intent();
					conversation.setAction("refresh_conversation");
					conversation.putExtra("conversation_type_name", "group");
					conversation.putExtra("conversation_target_id", groupId);
					mActivity.sendBroadcast(conversation);

					Intent conversationList = new Intent();
					conversationList.setAction("refresh_conversation_list");
					conversationList.putExtra("conversation_type_name", "group");
					conversationList.putExtra("conversation_target_id", groupId);
					mActivity.sendBroadcast(conversationList);
				}
			});
		}
		// Shown centred over the pop_container view with zero offsets.
		clearPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.CENTER,
				0, 0);
	}

	/**
	 * Reloads from the local store rather than taking the network result directly, so the grid
	 * shows what the group service holds after merging.
	 */
	public void refreshGroupMemberList() {
		groupMemberList = groupService.queryGroupMemberList(groupId);
		memberListAdapter.dataChanged(groupMemberList);
	}

	public void getGroupMemberListFromNetwork() {
		QueryGroupMemberListTask task = new QueryGroupMemberListTask(mActivity,
				this, groupId);
		task.setCallback(new BaseTask.CallBack<QueryGroupMemberListResult>() {
			@Override
			public void onSuccess(QueryGroupMemberListResult xhResult) {
				// Network members are written into the local store first, then the grid is rebuilt
				// from the store. Failure, start and timeout are ignored, and the grid keeps the
				// stored list.
				groupService.addGroupMember(groupId, xhResult.returnResult);
				refreshGroupMemberList();
			}

			@Override
			public void onFail(XhResult xhResult) {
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
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The fetch waits for focus rather than running in onCreate, so the stored members are
		// already on screen when the request starts.
		if (hasFocus) {
			// 防止重复从网络获取数据
			if (isGetFromNetwork == false) {
				isGetFromNetwork = true;
				getGroupMemberListFromNetwork();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id; a click on any other view does nothing.
		if (v.getId() == iv_goback.getId()) {
			finish();
		} else if (v.getId() == rl_clear_conversation.getId()) {
			showClearConversationDataPop();
		}
	}
}
