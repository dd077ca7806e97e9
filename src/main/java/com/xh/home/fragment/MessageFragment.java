/*
 * Shows the home screen's message area as switchable tabs: a conversation list, a friend list and
 * a group list. Each list is filled first from local storage through the chat, friend and group
 * services, then synced from server tasks. initElement runs once after the activity is created. It
 * loads the three lists, binds the adapters, wires the tab clicks and the letter strip, and starts
 * a combined server sync. Server results are written back through the services, and the lists are
 * then re-read from local storage. Other parts of the app push updates through refreshView tags,
 * and the red-dot tips follow unread conversation messages and a stored new-friend-apply flag.
 */
package com.xh.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.common.http.BaseTask.CallBack;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.activity.AddFriendActivity;
import com.xh.home.adapter.ConversationListAdapter;
import com.xh.home.adapter.FriendListAdapter;
import com.xh.home.adapter.GroupListAdapter;
import com.xh.home.bean.ChatConversation;
import com.xh.home.bean.Friend;
import com.xh.home.bean.Group;
import com.xh.home.bean.User;
import com.xh.home.http.QueryGroupListTask;
import com.xh.home.http.QueryMyChatListTask;
import com.xh.home.http.QueryMyFollowListTask;
import com.xh.home.model.QueryGroupListResult;
import com.xh.home.model.QueryMyChatListResult;
import com.xh.home.model.QueryMyFollowListResult;
import com.xh.home.service.IChatMsgService;
import com.xh.home.service.IFriendApplyService;
import com.xh.home.service.IFriendService;
import com.xh.home.service.IGroupService;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.service.impl.ChatMsgServiceImpl;
import com.xh.home.service.impl.FriendServiceImpl;
import com.xh.home.service.impl.GroupServiceImpl;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.LetterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页消息fragment
 * 包括：会话列表(conversationListAdapter)、好友列表(friendListAdapter)、群组列表(groupListAdapter)
 */
public class MessageFragment extends BaseFragment implements OnClickListener {

	private static final int REQ_TOADD_FRIEND = 1;

	/**
	 * Index into the four parallel view lists below. Tab clicks compare against it to hide the old
	 * tab, and the letter strip only reacts while it is 1.
	 */
	private int currentIndex = 0;// 默认显示列表索引位置：0会话列表，1好友列表，2群组列表

	private View rootView;

	/**
	 * The four lists rl_list_items, ll_items, lv_itemViews and tv_lines are parallel. Entry i of
	 * each belongs to tab i, in the order initElement adds them, so the tab click handler can
	 * index all of them with the same currentIndex.
	 */
	private List<RelativeLayout> rl_list_items = new ArrayList<RelativeLayout>();
	private List<LinearLayout> ll_items = new ArrayList<LinearLayout>();
	private List<ListView> lv_itemViews = new ArrayList<ListView>();
	private List<TextView> tv_lines = new ArrayList<TextView>();

	private ImageView iv_add_item2;
	private ImageView iv_tip_item_1;// 会话列表紫色小红点提示
	private ImageView iv_tip_item_2;// 好友列表紫色小红点提示
	private LinearLayout ll_letter2;// 好友列表首字母选择控件
	private TextView tv_selected_letter2;// 当前选中的首字母，在好友列表中弹出来一个大字母提醒

	// 以下数据存储全部在内存中
	private int conversationUnreadCount = 0;// 会话列表未读消息数，如果大于0，显示小红点，否则不显示

	private List<String> conversationTypeList;// 聊天类型：private私信，group群聊
	private List<ChatConversation> conversationList;// 会话列表
	private List<Friend> friendList;// 好友列表
	private List<Group> groupList;// 群组列表

	// 以下为好友列表的ListView首字母选择控件计算相关
	private boolean isGetFriendList = false;
	/**
	 * isGetFriendList and isGetGroupList are set before the request on the first switch to tab 1
	 * or 2. Tab switching therefore fetches each list at most once per fragment instance, even
	 * when that request fails or times out.
	 */
	private boolean isGetGroupList = false;
	/**
	 * Window coordinates of ll_letter2, captured on the first touch of the friends tab and reused
	 * afterwards. Only their difference, the strip height, is used to split the strip into letter
	 * slots.
	 */
	private int let2_left;
	private int let2_top;
	private int let2_right;
	private int let2_bottom;
	private boolean isGetLetter2Location = false;
	private boolean isOnLetter = false;

	private User user;
	private ConversationListAdapter conversationListAdapter;
	private FriendListAdapter friendListAdapter;
	private GroupListAdapter groupListAdapter;
	private IChatMsgService chatMsgService;
	private IFriendService friendService;
	private IGroupService groupService;
	private IFriendApplyService friendApplyService;
	private SharedPreferenceService preferenceService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_message, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has set rootView, which initElement reads for every view lookup.
		initElement();
	}

	@Override
	protected void initElement() {
		// 获取当前用户对象
		user = GlobalValue.ins().getUser();
		// Without a user nothing else is set up: no services, adapters or views. The other methods
		// here depend on initElement having passed this check.
		if (user == null) {
			mActivity.logout();
			return;
		}

		preferenceService = mActivity.getPreferenceService();
		// 初始化对象
		chatMsgService = new ChatMsgServiceImpl(mActivity);
		// 初始化会话类型：private私信，group群聊
		conversationTypeList = new ArrayList<String>();
		conversationTypeList.add("private");
		conversationTypeList.add("group");

		// 获取db-service对象
		chatMsgService = new ChatMsgServiceImpl(mActivity);
		friendService = new FriendServiceImpl(mActivity);
		groupService = new GroupServiceImpl(mActivity);

		// 初始化3个列表的存储数据结果list
		conversationList = chatMsgService.queryConversationList(
				GlobalValue.ins().getUser().getUnionCode(),
				conversationTypeList);// 会话列表

		friendList = friendService.queryFriendList();// 好友列表
		groupList = groupService.queryAllGroup();

		// 创建3个列表的Adapter，用于页面渲染
		conversationListAdapter = new ConversationListAdapter(mActivity, 1,
				conversationList);
		// The adapters are built from the locally loaded lists, so the tabs have content before
		// any server sync returns.
		friendListAdapter = new FriendListAdapter(mActivity, friendList);
		groupListAdapter = new GroupListAdapter(mActivity, groupList);

		// 初始化xml中的页面对象，并指定监听器
		ll_items.add((LinearLayout) rootView.findViewById(R.id.ll_item_1));
		ll_items.add((LinearLayout) rootView.findViewById(R.id.ll_item_2));
		ll_items.add((LinearLayout) rootView.findViewById(R.id.ll_item_3));
		ll_items.add((LinearLayout) rootView.findViewById(R.id.ll_item_4));

		tv_lines.add((TextView) rootView.findViewById(R.id.tv_line_1));
		tv_lines.add((TextView) rootView.findViewById(R.id.tv_line_2));
		tv_lines.add((TextView) rootView.findViewById(R.id.tv_line_3));
		tv_lines.add((TextView) rootView.findViewById(R.id.tv_line_4));

		rl_list_items
				.add((RelativeLayout) rootView.findViewById(R.id.rl_list_item1));// 会话列表
		rl_list_items
				.add((RelativeLayout) rootView.findViewById(R.id.rl_list_item2));// 好友列表
		rl_list_items
				.add((RelativeLayout) rootView.findViewById(R.id.rl_list_item3));// 群组列表
		rl_list_items
				.add((RelativeLayout) rootView.findViewById(R.id.rl_list_item4));

		lv_itemViews.add((ListView) rootView.findViewById(R.id.lv_view1));// 会话列表
		lv_itemViews.add((ListView) rootView.findViewById(R.id.lv_view2));// 好友列表
		lv_itemViews.add((ListView) rootView.findViewById(R.id.lv_view3));// 群组列表
		lv_itemViews.add((ListView) rootView.findViewById(R.id.lv_view4));

		iv_tip_item_1 = (ImageView) rootView.findViewById(R.id.iv_tip_item_1);
		iv_tip_item_2 = (ImageView) rootView.findViewById(R.id.iv_tip_item_2);
		iv_add_item2 = (ImageView) rootView.findViewById(R.id.iv_add_item2);
		ll_letter2 = (LinearLayout) rootView.findViewById(R.id.ll_letter2);
		tv_selected_letter2 = (TextView) rootView
				.findViewById(R.id.tv_selected_letter2);

		iv_add_item2.setOnClickListener(this);
		ll_letter2.setOnTouchListener(new LetterTouchListener());

		// 有新的好友申请时显示好友列表提示
		if (preferenceService.getBooleanMessage("xh_homeschool_home",
				"is_has_new_friend_apply", false)) {
			// The dot reflects the stored flag, which clearHasNewFriendApply resets to false.
			iv_tip_item_2.setVisibility(View.VISIBLE);
		}
		// 更新用户未读会话消息数量
		initConversationUnreadCount();

		// 初始化列表切换监听器
		for (int i = 0; i < ll_items.size(); i++) {
			// Copies the loop variable into a final local so each anonymous listener keeps its own
			// tab index.
			final int index = i;
			ll_items.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking the current tab does nothing. Otherwise the old tab's list and
					// underline are hidden with GONE, currentIndex moves, and the new ones are
					// shown. For example, tapping tab 2 from tab 0 hides rl_list_item1 and
					// tv_line_1 and shows rl_list_item3 and tv_line_3.
					if (index != currentIndex) {
						rl_list_items.get(currentIndex).setVisibility(
								View.GONE);
						tv_lines.get(currentIndex).setVisibility(View.GONE);
						currentIndex = index;
						rl_list_items.get(currentIndex).setVisibility(
								View.VISIBLE);
						tv_lines.get(currentIndex).setVisibility(View.VISIBLE);

						// The flag is set before the request, so only the first switch to friends
						// or groups fetches from the server. Later switches show the data already
						// loaded.
						if (currentIndex == 1 && !isGetFriendList) {
							isGetFriendList = true;
							getFriendListFromNetwork();
						}

						if (currentIndex == 2 && !isGetGroupList) {
							isGetGroupList = true;
							getGroupListFromNetwork();
						}
					}
				}

			});
		}

		// Only the first three ListViews get adapters here; the fourth tab's list is left without
		// one.
		lv_itemViews.get(0).setAdapter(conversationListAdapter);
		lv_itemViews.get(1).setAdapter(friendListAdapter);
		lv_itemViews.get(2).setAdapter(groupListAdapter);

		// 首次进入时从服务器同步好友和群组列表
		getChatUnifiedFromNetwork();

	}

	/**
	 * 显示新好友申请提示
	 */
	public void setHasNewFriendApply() {
		// Shows the dot and tells the adapter, but unlike clearHasNewFriendApply it does not write
		// the stored flag.
		iv_tip_item_2.setVisibility(View.VISIBLE);
		friendListAdapter.setHasNewFriendApply();
	}

	public void clearHasNewFriendApply() {
		// INVISIBLE keeps the dot's space in the layout. The stored flag is reset so that
		// initElement will not show the dot again.
		iv_tip_item_2.setVisibility(View.INVISIBLE);
		friendListAdapter.clearHasNewFriendApply();
		preferenceService.saveBooleanMessage("xh_homeschool_home",
				"is_has_new_friend_apply", false);
	}

	/**
	 * 去服务器拉取好友和群组列表
	 */
	public void getChatUnifiedFromNetwork() {
		// mActivity is passed both as the context and as the in-process argument, and the escaped
		// string is passed as the tip argument.
		QueryMyChatListTask task = new QueryMyChatListTask(mActivity,// context
				mActivity,// inProcess
				"\u540c\u6b65\u4e2d\uff0c\u8bf7\u7a0d\u5019...");// tip
		task.setCallback(new CallBack<QueryMyChatListResult>() {

			@Override
			public void onStart() {

			}

			// Friends are stored before the friend tab is re-queried, and only then are groups
			// stored and refreshed. Each refresh reads back from local storage, so storing must
			// come before refreshing for each list.
			@Override
			public void onSuccess(QueryMyChatListResult xhResult) {
				// 获取list
				// 存储到本地好友表
				friendService.addFriend(xhResult.returnResult.friendFollowList);
				// 通知刷新页面好友列表
				refreshFriendList();

				// 获取list
				// 存储到本地群组表
				groupService.addGroup(xhResult.returnResult.groupList);
				// 通知刷新页面群组列表
				refreshGroupList();
			}

			// Failure and timeout are ignored here and in the two single-list tasks below, leaving
			// the locally loaded lists on screen.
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
	 * 去服务器拉取好友列表
	 */
	public void getFriendListFromNetwork() {
		QueryMyFollowListTask task = new QueryMyFollowListTask(mActivity,// context
				mActivity,// inProcess
				"\u597d\u53cb\u540c\u6b65\u4e2d\uff0c\u8bf7\u7a0d\u5019...");// tip
		task.setCallback(new CallBack<QueryMyFollowListResult>() {

			@Override
			public void onStart() {

			}

			// Same store-then-requery pattern as the combined sync, but here returnResult is the
			// friend list itself.
			@Override
			public void onSuccess(QueryMyFollowListResult xhResult) {
				// 获取list
				// 存储到本地好友表
				friendService.addFriend(xhResult.returnResult);
				// 通知刷新页面好友列表
				refreshFriendList();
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
	 * 去服务器拉取群组列表
	 */
	public void getGroupListFromNetwork() {
		QueryGroupListTask task = new QueryGroupListTask(mActivity,// context
				mActivity,// inProcess
				"\u7fa4\u7ec4\u540c\u6b65\u4e2d\uff0c\u8bf7\u7a0d\u5019...");// tip
		task.setCallback(new CallBack<QueryGroupListResult>() {

			@Override
			public void onStart() {

			}

			// returnResult is the group list itself; it is stored first so that refreshGroupList
			// reads it back.
			@Override
			public void onSuccess(QueryGroupListResult xhResult) {
				// 获取list
				// 存储到本地群组表
				groupService.addGroup(xhResult.returnResult);
				// 通知刷新页面群组列表
				refreshGroupList();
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
	 * 刷新会话列表
	 */
	public void refreshConversationList() {
		// 查询列表数据
		List<ChatConversation> tempConversationList = chatMsgService
				.queryConversationList(
						GlobalValue.ins().getUser().getUnionCode(),
						conversationTypeList);
		// 刷新列表数据和显示
		conversationList.clear();
		// The existing list object is cleared and refilled rather than reassigned. It stays the
		// same object that was given to the adapter's constructor and that is notified below.
		conversationList.addAll(tempConversationList);

		conversationListAdapter.notifyDataSetChanged();

		// 更新未读消息提示
		initConversationUnreadCount();
	}

	/**
	 * 更新用户未读消息数量
	 */
	public void initConversationUnreadCount() {
		// Reset before summing so repeated calls do not accumulate. For example, conversations
		// with 2, 0 and 3 unread give 5 and show the dot, while a null or empty list gives 0 and
		// hides it with INVISIBLE.
		conversationUnreadCount = 0;
		if (conversationList != null) {
			for (ChatConversation conversation : conversationList) {
				conversationUnreadCount += conversation
						.getUnreadMessageCount();
			}
		}

		if (conversationUnreadCount > 0) {
			iv_tip_item_1.setVisibility(View.VISIBLE);
		} else {
			iv_tip_item_1.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新好友列表列表
	 */
	public void refreshFriendList() {
		// 查询列表数据
		friendList = friendService.queryFriendList();
		// 刷新数据和显示
		friendListAdapter.dataChanged(friendList);
	}

	/**
	 * 刷新群组列表列表
	 */
	public void refreshGroupList() {
		// 查询列表数据
		groupList = groupService.queryAllGroup();
		// 刷新数据和显示
		groupListAdapter.dataChanged(groupList);

	}

	@Override
	public void onClick(View v) {
		// 跳转至“添加好友”页面
		if (v.getId() == iv_add_item2.getId()) {
			// Only iv_add_item2 registers this fragment as its click listener, since the tabs use
			// their own anonymous listeners, so this branch is the only path taken.
			Intent intent = new Intent(mActivity, AddFriendActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Handles touches on the letter strip only while the friends tab is shown, consuming them so
	 * the strip can follow a drag. On other tabs it returns false and the event is not consumed.
	 */
	private class LetterTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (currentIndex == 1) {
				// The strip's bounds are measured once, on the first touch after layout has given
				// it a size, and cached for later touches.
				if (!isGetLetter2Location) {
					isGetLetter2Location = true;
					int[] position = { 0, 0 };
					ll_letter2.getLocationInWindow(position);
					let2_left = position[0];
					let2_top = position[1];
					let2_right = let2_left + ll_letter2.getWidth();
					let2_bottom = let2_top + ll_letter2.getHeight();
				}

				// UP, CANCEL and any other action hide the big letter.
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					showLetter(event);
				} else if (action == MotionEvent.ACTION_MOVE) {
					showLetter(event);
				} else {
					hideLetter();
				}

				// 拦截事件
				return true;
			}
			return false;

		}

		/**
		 * Marks the strip as active, then maps the touch's Y position to one of 27 equal slots.
		 * MotionEvent gives this Y relative to the strip.
		 */
		public void showLetter(MotionEvent event) {
			isOnLetter = true;

			ll_letter2.setBackgroundResource(R.drawable.bg_letter_selected);

			// 根据触摸位置计算选中的字母
			for (int i = 0; i < 27; i++) {
				// For example, a 540-pixel strip gives slots of 20. A touch at Y=45 fails for i=0
				// and i=1 and matches i=2 because 40 < 45 < 60. A Y exactly on a slot border, or
				// outside the strip, matches no slot, so the shown letter and list position stay
				// as they were.
				float item_h = (float) (let2_bottom - let2_top + 0)
						/ (float) 27;
				if (i * item_h < event.getY() && (i + 1) * item_h > event.getY()) {
					String selectLetter = LetterUtil.getLetter(i);

					tv_selected_letter2.setText(selectLetter);
					tv_selected_letter2.setVisibility(View.VISIBLE);

					// A result of -1 from the adapter means no friend is found for that letter, so
					// the list is not scrolled.
					int position = friendListAdapter.getPosition(selectLetter);
					if (position != -1) {
						lv_itemViews.get(1).setSelection(position);
					}

					break;
				}
			}
		}

		/**
		 * Restores the unselected background, empties the big letter and removes it from layout
		 * with GONE.
		 */
		public void hideLetter() {
			ll_letter2.setBackgroundResource(R.drawable.bg_letter_noselected);
			tv_selected_letter2.setText("");
			tv_selected_letter2.setVisibility(View.GONE);
			isOnLetter = false;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void refreshView(String tag) {
		// Dispatches update requests by tag. The literal is the receiver of equals, so a null or
		// unknown tag is simply ignored.
		if ("2_friends_from_net".equals(tag)) {
			getFriendListFromNetwork();
		} else if ("2_friends".equals(tag)) {
			refreshFriendList();
		} else if ("2_conversations".equals(tag)) {
			refreshConversationList();
		} else if ("2_new_friend_apply".equals(tag)) {
			setHasNewFriendApply();
		} else if ("2_clear_new_friend_apply".equals(tag)) {
			clearHasNewFriendApply();
		}
	}

}
