/*
 * Builds a sectioned friend list for a ListView. initBeanData flattens the friends into Bean rows:
 * a fixed first entry that opens the friend-apply screen, then a letter header before each new
 * pinyin initial followed by its friends, and finally a "#" section for friends whose pinyin is
 * empty or does not start with a letter. beanMap records the row index of each header so
 * getPosition can jump straight to a section. getView builds each row once and caches it in
 * viewMap by position. dataChanged clears that cache before rebuilding the rows, and the apply-tip
 * methods change the cached row 0 directly.
 */
package com.xh.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.StringUtil;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.activity.FriendApplyListActivity;
import com.xh.home.activity.FriendInfoActivity;
import com.xh.home.bean.Friend;
import com.xh.home.service.IChatMsgService;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.service.impl.ChatMsgServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友列表Adapter
 */
public class FriendListAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Flattened rows in display order; index 0 is always the fixed apply entry added by
	 * initBeanData.
	 */
	private List<Bean> mBeanList;
	/**
	 * Friends collected for the trailing "#" section; emptied and refilled on each initBeanData
	 * call.
	 */
	private List<Friend> noFriendList;
	/**
	 * Maps a section key (first pinyin character or "#") to the row index of its header in
	 * mBeanList. Keys are compared exactly, so different cases of the same letter give separate
	 * sections.
	 */
	private Map<String, Integer> beanMap;
	private LayoutInflater inflater;
	/**
	 * Row views built so far, keyed by position. getView reuses these instead of the convertView
	 * it is given, so a row shows its data as it was when the row was first built.
	 */
	private Map<Integer, ViewHolder> viewMap;
	private BitmapUtils bitmapUtils;
	private IChatMsgService chatMsgService;
	private SharedPreferenceService preferenceService;

	public FriendListAdapter(Activity mActivity, List<Friend> mFriendList) {
		this.mActivity = mActivity;
		beanMap = new HashMap<String, Integer>();
		mBeanList = new ArrayList<Bean>();
		noFriendList = new ArrayList<Friend>();
		// Runs before the inflater and services are set up; it only needs the three collections
		// created just above.
		initBeanData(mFriendList);

		inflater = LayoutInflater.from(mActivity);
		viewMap = new HashMap<Integer, ViewHolder>();
		bitmapUtils = new BitmapUtils(this.mActivity);
		chatMsgService = new ChatMsgServiceImpl(this.mActivity);
		preferenceService = new SharedPreferenceService(this.mActivity);
	}

	/**
	 * 初始化Bean列表数据
	 * 
	 * @param mFriendList
	 *            好友列表
	 */
	public void initBeanData(List<Friend> mFriendList) {
		beanMap.clear();
		mBeanList.clear();

		noFriendList.clear();
		// The fixed entry goes in first so position 0 is always ITEM_NORMAL, which getView relies
		// on. Its click starts the apply list for a result, so the hosting activity's
		// onActivityResult receives Config.Request.FRIEND_APPLY_LIST_ACTIVITY.
		mBeanList.add(new Bean("\u65b0\u670b\u53cb", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, FriendApplyListActivity.class);
				mActivity.startActivityForResult(intent, Config.Request.FRIEND_APPLY_LIST_ACTIVITY);
			}
		}));
		// i tracks the index in mBeanList of the last row added, with the fixed entry at 0.
		// Example: friends A1, A2, B1 give header A at 1, A1 at 2, A2 at 3, header B at 4 and B1
		// at 5, so beanMap holds A->1 and B->4.
		int i = 0;
		// Input order is kept and nothing is sorted here. A header is added only the first time an
		// initial is seen, so friends sharing an initial form one section only if they are
		// adjacent in the list passed in.
		for (Friend friend : mFriendList) {
			// TextUtils.isEmpty is true for null as well as empty, so substring never runs on a
			// null or empty name.
			if (TextUtils.isEmpty(friend.getPinyinName()) || !StringUtil.isLetter(friend.getPinyinName().substring(0, 1))) {
				// 拼音首字符不是字母的朋友归入“#”分组
				noFriendList.add(friend);
			} else {
				String firstLetter = friend.getPinyinName().substring(0, 1);
				// Counts the header about to be added, or the friend row if that header already
				// exists.
				++i;
				if (!beanMap.containsKey(firstLetter)) {
					mBeanList.add(new Bean(firstLetter));
					beanMap.put(firstLetter, i);
					// Steps past the header so the friend row added next has index i.
					i++;
				}
				mBeanList.add(new Bean(friend));

			}
		}
		// The "#" section is always appended after every lettered section, whatever the input
		// order.
		if (noFriendList.size() > 0) {
			++i;
			mBeanList.add(new Bean("#"));
			beanMap.put("#", i);
			for (Friend friend : noFriendList) {
				++i;
				mBeanList.add(new Bean(friend));
			}
		}
	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Each position is inflated and bound only once; later calls return the cached view until
		// dataChanged clears viewMap.
		if (!viewMap.containsKey(position)) {
			final ViewHolder viewHoder = new ViewHolder();
			View view = inflater.inflate(R.layout.adapter_friend_list, null);
			viewHoder.convertView = view;
			viewHoder.ll_letter = (LinearLayout) view.findViewById(R.id.ll_letter);
			viewHoder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
			viewHoder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
			viewHoder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			viewHoder.iv_tip = (ImageView) view.findViewById(R.id.iv_tip);
			viewHoder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHoder.tv_line = (TextView) view.findViewById(R.id.tv_line);

			final Bean bean = mBeanList.get(position);
			// Position 0 is treated as the fixed entry without checking its type, relying on
			// initBeanData always adding it first.
			if (position == 0) {
				// 首项
				viewHoder.ll_letter.setVisibility(View.GONE);
				viewHoder.ll_root.setVisibility(View.VISIBLE);
				viewHoder.iv_head.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_friend_head_add));
				viewHoder.tv_name.setText(bean.getNormalName());
				viewHoder.ll_root.setOnClickListener(bean.getClickListener());
				// The tip flag is read from preferences only when row 0 is first built; after
				// that, setHasNewFriendApply and clearHasNewFriendApply change the cached view
				// directly.
				boolean isHasNewFriendApply = preferenceService.getBooleanMessage("xh_homeschool_home", "is_has_new_friend_apply", false);
				if(isHasNewFriendApply) {
					viewHoder.iv_tip.setVisibility(View.VISIBLE);
				}
				// The fixed entry never shows a bottom divider.
				viewHoder.tv_line.setVisibility(View.GONE);
			} else {
				// 朋友列表
				if (bean.getType() == Bean.ITEM_LETTER) {
					// 字母
					viewHoder.ll_letter.setVisibility(View.VISIBLE);
					viewHoder.ll_root.setVisibility(View.GONE);
					viewHoder.tv_letter.setText(bean.getLetter());
				} else if (bean.getType() == Bean.ITEM_FRIEND) {
					// 朋友
					viewHoder.ll_letter.setVisibility(View.GONE);
					viewHoder.ll_root.setVisibility(View.VISIBLE);
					Friend friend = bean.getFriend();
					XhBitmapUtil.displayImage(bitmapUtils, viewHoder.iv_head, HttpUrl.FILE_HEAD, friend.getImageLargePath());
					viewHoder.tv_name.setText(friend.getNickName());
					viewHoder.ll_root.setOnClickListener(bean.getClickListener());
				}
				// Hides the divider when the next row has a different type, such as a header
				// followed by its first friend or the last friend before the next header. The
				// final row keeps the layout's default divider.
				if (position < mBeanList.size() - 1) {
					if (mBeanList.get(position + 1).getType() != bean.getType()) {
						// 最后一项不显示底线
						viewHoder.tv_line.setVisibility(View.GONE);
					}
				}
			}
			viewMap.put(position, viewHoder);
		}
		return viewMap.get(position).convertView;
	}

	/**
	 * 设置全局有新的朋友申请标记
	 */
	public void setHasNewFriendApply() {
		// Only affects row 0 if it is already cached; a row 0 not yet built takes its tip state
		// from the preference flag when getView builds it.
		if (viewMap.containsKey(0)) {
			viewMap.get(0).iv_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清除全局有新的朋友申请标记
	 */
	public void clearHasNewFriendApply() {
		if (viewMap.containsKey(0)) {
			viewMap.get(0).iv_tip.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据字母得到朋友列表中的位置
	 * 
	 * @param letter
	 * @return
	 */
	public int getPosition(String letter) {
		// Returns the header row index recorded by initBeanData, or -1 when no section has that
		// key.
		if (beanMap.containsKey(letter)) {
			return beanMap.get(letter);
		}
		return -1;
	}

	public void dataChanged(List<Friend> friendList) {
		// The cache must be cleared first; otherwise getView would keep returning views bound to
		// the old rows.
		viewMap.clear();
		initBeanData(friendList);
		this.notifyDataSetChanged();
	}

	/**
	 * View元素持有对象
	 */
	public static class ViewHolder {
		private View convertView;
		private LinearLayout ll_letter;
		private TextView tv_letter;
		private LinearLayout ll_root;
		private ImageView iv_head;
		private ImageView iv_tip;
		private TextView tv_name;
		private TextView tv_line;
	}

	/**
	 * Bean
	 */
	public class Bean {

		/**
		 * Row kinds. getView branches on these and compares neighbouring rows' types to decide
		 * whether to show the divider.
		 */
		public static final int ITEM_NORMAL = 0;

		public static final int ITEM_LETTER = 2;

		public static final int ITEM_FRIEND = 1;

		private int type;

		private Friend mFriend;

		private String letter;

		private String normalName;

		private OnClickListener clickListener;

		/**
		 * Friend rows open FriendInfoActivity and hand the friend over through the GlobalValue
		 * singleton rather than through the intent.
		 */
		public Bean(Friend mFriend) {
			this.type = ITEM_FRIEND;
			this.mFriend = mFriend;
			this.clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					GlobalValue.ins().setFriend(Bean.this.mFriend);
					Intent intent = new Intent(mActivity, FriendInfoActivity.class);
					mActivity.startActivity(intent);
				}
			};
		}

		/**
		 * Header rows carry no click listener.
		 */
		public Bean(String letter) {
			this.type = ITEM_LETTER;
			this.letter = letter;
		}

		public Bean(String normalName, OnClickListener clickListener) {
			this.type = ITEM_NORMAL;
			this.normalName = normalName;
			this.clickListener = clickListener;
		}

		public Friend getFriend() {
			return mFriend;
		}

		public void setFriend(Friend mFriend) {
			this.mFriend = mFriend;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getNormalName() {
			return normalName;
		}

		public void setNormalName(String normalName) {
			this.normalName = normalName;
		}

		public String getLetter() {
			return letter;
		}

		public void setLetter(String letter) {
			this.letter = letter;
		}

		public OnClickListener getClickListener() {
			return clickListener;
		}

		public void setClickListener(OnClickListener clickListener) {
			this.clickListener = clickListener;
		}

	}

}
