/*
 * Supplies three fragments to a ViewPager: BabyFragment, MessageFragment and UserFragment at
 * positions 0 to 2. Every page counts as changed whenever notifyDataSetChanged is called.
 */
package com.xh.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.xh.home.fragment.BabyFragment;
import com.xh.home.fragment.MessageFragment;
import com.xh.home.fragment.UserFragment;

/**
 * 主界面ViewPager上的Fragment的Adapter
 * 
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * 标签页数量
	 */
	public static final int TAB_COUNT = 3;

	public MainFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		// Creates a new fragment each time. FragmentPagerAdapter calls this only when the
		// FragmentManager does not already hold a fragment for that position, and positions
		// outside 0 to 2 give null.
		if (position == 0) {
			return new BabyFragment();
		} else if (position == 1) {
			return new MessageFragment();
		} else if (position == 2) {
			return new UserFragment();
		}
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position == 0) {
			// The casts do not change the result; the fragment found or created by the superclass
			// is returned as is.
			return (BabyFragment) super.instantiateItem(container, position);
		} else if (position == 1) {
			return (MessageFragment) super.instantiateItem(container, position);
		} else if (position == 2) {
			return (UserFragment) super.instantiateItem(container, position);
		}
		return null;
	}
	
	/**
	 * 刷新页面
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
		// notifyDataSetChanged. FragmentPagerAdapter detaches and reattaches the existing
		// fragments, so their views are recreated.
		return POSITION_NONE;
	}
}
