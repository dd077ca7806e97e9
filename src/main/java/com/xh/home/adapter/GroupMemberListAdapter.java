/*
 * Lists group members with avatar and nickname, building each row once per position and caching it
 * in viewMap. Tapping an avatar wraps the member in a Friend, stores it in the GlobalValue
 * singleton and opens FriendInfoActivity. dataChanged swaps in a new member list and drops the
 * cached rows so they are rebuilt.
 */
package com.xh.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.activity.FriendInfoActivity;
import com.xh.home.bean.Friend;
import com.xh.home.bean.GroupMember;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员列表Adapter
 * 
 */
public class GroupMemberListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<GroupMember> mGroupMemberList;
	private Map<Integer, ViewHolder> viewMap;
	private BitmapUtils bitmapUtils;

	/**
	 * 群成员列表
	 * 
	 * @param mActivity
	 * @param mGroupMemberList
	 */
	public GroupMemberListAdapter(Activity mActivity, List<GroupMember> mGroupMemberList) {
		this.mActivity = mActivity;
		this.mGroupMemberList = mGroupMemberList;
		viewMap = new HashMap<Integer, ViewHolder>();
		// One BitmapUtils per adapter, shared by every row's avatar load.
		bitmapUtils = new BitmapUtils(mActivity);
	}

	@Override
	public int getCount() {
		return mGroupMemberList.size();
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
		if (!viewMap.containsKey(position)) {
			final ViewHolder viewHoder = new ViewHolder();
			final GroupMember member = mGroupMemberList.get(position);
			// Gets an inflater for each build; this runs at most once per position until
			// dataChanged clears the cache.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_group_member_list, null);
			viewHoder.rootView = view;
			viewHoder.iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
			viewHoder.tv_member_nickname = (TextView) view.findViewById(R.id.tv_member_nickname);

			XhBitmapUtil.displayImage(bitmapUtils, viewHoder.iv_picture, HttpUrl.FILE_HEAD, member.getImgLarge());
			viewHoder.tv_member_nickname.setText(member.getNickname());
			// Only the avatar is clickable, not the whole row.
			viewHoder.iv_picture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The member is converted to a Friend so FriendInfoActivity can be reused for
					// group members.
					GlobalValue.ins().setFriend(new Friend(member));
					Intent intent = new Intent(mActivity, FriendInfoActivity.class);
					mActivity.startActivity(intent);
				}
			});
			viewMap.put(position, viewHoder);
		}
		return viewMap.get(position).rootView;
	}

	public void dataChanged(List<GroupMember> groupMemberList) {
		// Clearing first stops getView from returning rows bound to the previous list.
		viewMap.clear();
		mGroupMemberList = groupMemberList;
		this.notifyDataSetChanged();
	};

	/**
	 * View元素持有对象
	 */
	public static class ViewHolder {
		public View rootView;
		public ImageView iv_picture;
		public TextView tv_member_nickname;
	}

}
