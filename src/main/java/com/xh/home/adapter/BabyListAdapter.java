/*
 * Feeds a list view one row per Student, showing avatar, name and nickname. The adapter keeps the
 * caller's list by reference and reads it on every getCount and getView, so it shows whatever that
 * list holds at that moment. Rows are inflated once, and their child views are cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip findViewById.
 */
package com.xh.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.Student;
import com.xh.home.util.HttpUrl;

import java.util.List;

/**
 * 宝宝列表Adapter：头像、姓名、昵称
 * 列表由调用者持有，改动后调用notifyDataSetChanged
 */
public class BabyListAdapter extends BaseAdapter {

	private List<Student> studentList;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	/**
	 * @param type 列表类型，1为我的宝宝（目前只有这一种）
	 */
	public BabyListAdapter(Activity mActivity, int type, List<Student> studentList) {
		this.studentList = studentList;
		inflater = LayoutInflater.from(mActivity);
		// One BitmapUtils serves every row of this adapter.
		bitmapUtils = new BitmapUtils(mActivity);
	}

	@Override
	public int getCount() {
		return studentList.size();
	}

	@Override
	public Object getItem(int position) {
		return studentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the student id, so it changes when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated against the parent but not attached to it, because the list attaches
		// it itself; the views are looked up only on this first pass.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_baby_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row always carries the holder set in the branch above.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Student student = studentList.get(position);
		// Every bind sets all three views, so a recycled row never keeps the previous student's
		// text.
		viewHolder.tv_name.setText(student.getName());
		viewHolder.tv_nickname.setText(student.getNickname());
		XhBitmapUtil.displayImage(bitmapUtils, viewHolder.iv_head, HttpUrl.FILE_HEAD, student.getImgLarge());
		return convertView;
	}

	/**
	 * View元素持有对象
	 */
	public static class ViewHolder {
		private ImageView iv_head;
		private TextView tv_name;
		private TextView tv_nickname;
	}
}
