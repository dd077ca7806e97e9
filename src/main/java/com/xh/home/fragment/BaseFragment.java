/*
 * Base class for the main screen's fragments. onAttach keeps the host as mActivity, and
 * refreshFromLocal hands off to the subclass's refreshView only once both that host and the
 * fragment's view exist.
 */
package com.xh.home.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.xh.home.activity.MainActivity;

/**
 * 主界面Fragment基类
 * mActivity为所在的主界面；子类在onActivityCreated中调用initElement，refreshFromLocal由主界面调用
 */
public abstract class BaseFragment extends Fragment {

	protected MainActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any activity other than
		// MainActivity.
		mActivity = (MainActivity) activity;
	}

	/**
	 * 初始化元素
	 */
	protected abstract void initElement();

	/**
	 * 按标签刷新页面内容
	 */
	protected abstract void refreshView(String tag);

	/**
	 * 从本地刷新页面；页面视图尚未创建时不做处理，创建时initElement会读取本地数据
	 */
	public void refreshFromLocal(String type) {
		if (mActivity != null && getView() != null) {
			refreshView(type);
		}
	}
}
