/*
 * Shows groups in a ListView, one row per Group with its name, and tapping a row opens that
 * group's conversation through RongyunUtil. Rows are inflated once per position and cached in
 * viewMap. dataChanged swaps in a new list and clears the cache so every row is rebuilt.
 */
package com.xh.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.home.R;
import com.xh.home.bean.Group;
import com.xh.home.util.RongyunUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群列表Adapter
 * 
 */
public class GroupListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<Group> mGroupList;
	private LayoutInflater inflater;
	private Map<Integer, ViewHolder> viewMap;

	/**
	 * 群列表Adapter
	 * 
	 * @param mActivity
	 * @param mGroupList
	 */
	public GroupListAdapter(Activity mActivity, List<Group> mGroupList) {
		this.mActivity = mActivity;
		// Keeps a reference to the caller's list; getCount and getView read it directly.
		this.mGroupList = mGroupList;

		inflater = LayoutInflater.from(mActivity);
		viewMap = new HashMap<Integer, ViewHolder>();
	}

	@Override
	public int getCount() {
		return mGroupList.size();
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
		// The convertView passed in is not used; each position is built once and then served from
		// viewMap.
		if (!viewMap.containsKey(position)) {
			final ViewHolder viewHoder = new ViewHolder();
			View view = inflater.inflate(R.layout.adapter_group_list, null);
			viewHoder.convertView = view;
			viewHoder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
			viewHoder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			viewHoder.iv_tip = (ImageView) view.findViewById(R.id.iv_tip);
			viewHoder.tv_name = (TextView) view.findViewById(R.id.tv_name);

			final Group group = mGroupList.get(position);
			// 群
			viewHoder.tv_name.setText(group.getName());
			viewHoder.ll_root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the Group captured when the row was built, with "group" as the
					// conversation type and the group's id as the target.
					RongyunUtil.gotoConversation(mActivity, group.getName(), "group", group.getId());
				}
			});

			viewMap.put(position, viewHoder);
		}
		return viewMap.get(position).convertView;
	}

	public void dataChanged(List<Group> groupList) {
		// Clearing must happen before notifying, or cached rows built from the old list would be
		// returned for the same positions.
		viewMap.clear();
		mGroupList = groupList;
		this.notifyDataSetChanged();
	};

	/**
	 * View元素持有对象
	 */
	public static class ViewHolder {
		private View convertView;
		private LinearLayout ll_root;
		private ImageView iv_head;
		private ImageView iv_tip;
		private TextView tv_name;
	}

}
