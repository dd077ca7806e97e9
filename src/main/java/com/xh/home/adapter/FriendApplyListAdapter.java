/*
 * Lists friend requests; each row shows the applicant's head image, nickname and extra text, plus
 * either two action buttons or a result label depending on status. Each row is built once, its
 * holder cached in viewMap by position, and the cached view is returned on later calls.
 * dataChanged clears that cache, swaps in the new list and notifies. Button taps call the
 * activity's agreeFriendApply with the row position and an operation code.
 */
package com.xh.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.activity.FriendApplyListActivity;
import com.xh.home.bean.FriendApply;
import com.xh.home.util.HttpUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendApplyListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Position-keyed cache of built rows; convertView is ignored, so a row reflects its request as
	 * of its first display until dataChanged.
	 */
	private Map<Integer, ViewHolder> viewMap;
	private List<FriendApply> mFriendApplyList;
	private BitmapUtils bitmapUtils;
    private FriendApplyListActivity mActivity;
	
	public FriendApplyListAdapter(FriendApplyListActivity activity, List<FriendApply> friendApplyList) {
        this.mActivity = activity;
		// The list is held by reference, so changes to it affect getCount at once but not rows
		// already cached.
		mFriendApplyList = friendApplyList;
		inflater = LayoutInflater.from(activity);
		viewMap = new HashMap<Integer, ViewHolder>();
		bitmapUtils = new BitmapUtils(mActivity);
	}
	
	@Override
	public int getCount() {
		return mFriendApplyList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the boxed position, not a FriendApply.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (!viewMap.containsKey(position)) {
			final ViewHolder viewHoder = new ViewHolder();
			View view = inflater.inflate(R.layout.adapter_friend_apply_list, null);
			viewHoder.convertView = view;
			viewHoder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
			viewHoder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			viewHoder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
			viewHoder.tv_extra = (TextView) view.findViewById(R.id.tv_extra);
			viewHoder.btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
			viewHoder.btn_apply = (Button) view.findViewById(R.id.btn_apply);
            viewHoder.tv_added = (TextView) view.findViewById(R.id.tv_added);
            viewHoder.tv_refused = (TextView) view.findViewById(R.id.tv_refused);
            
			FriendApply friendApply = mFriendApplyList.get(position);
			
            XhBitmapUtil.displayImage(bitmapUtils, viewHoder.iv_head, HttpUrl.FILE_HEAD, friendApply.getImgLarge());
			viewHoder.tv_nick_name.setText(friendApply.getFnickName());
			viewHoder.tv_extra.setText(friendApply.getFextra());
			// Status "0" shows both buttons and wires them, "1" shows the added label and "2" the
			// refused label; any other status leaves all four views as inflated.
			if ("0".equals(friendApply.getStatus())) {
                viewHoder.btn_refuse.setVisibility(View.VISIBLE);
                viewHoder.btn_apply.setVisibility(View.VISIBLE);
				// btn_refuse sends "op3" and btn_apply sends "op2", each with the position
				// captured when the row was built.
				viewHoder.btn_refuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.agreeFriendApply(position, "op3");
					}
				});
				viewHoder.btn_apply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.agreeFriendApply(position, "op2");
					}
				});
			} else if ("1".equals(friendApply.getStatus())) {
				viewHoder.tv_added.setVisibility(View.VISIBLE);
			} else if ("2".equals(friendApply.getStatus())) {
				viewHoder.tv_refused.setVisibility(View.VISIBLE);
			}
			
			viewMap.put(position, viewHoder);
		} 
		return viewMap.get(position).convertView;
	}
	
	public void dataChanged(List<FriendApply> friendApplyList) {
		// Clearing first makes every row rebuild from the new list; otherwise cached views for old
		// positions would be returned.
		viewMap.clear();
		mFriendApplyList = friendApplyList;
		notifyDataSetChanged();
	}
	
	/**
	 * convertView holds the row's inflated root, which getView returns for that position.
	 */
	public static class ViewHolder {
		private LinearLayout ll_root;
		private ImageView iv_head;
		private TextView tv_nick_name;
		private TextView tv_extra;
		private Button btn_refuse;
		private Button btn_apply;
		private TextView tv_added;
		private TextView tv_refused;
		
		private View convertView;
	}
}
