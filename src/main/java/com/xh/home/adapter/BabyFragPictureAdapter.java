/*
 * Pages the picture wall in a ViewPager: one page per message showing the original-size URL of its
 * first picture, or a single background page from assets when there are no messages. Pages are
 * built in instantiateItem, cached in viewMap while attached, and removed from it in destroyItem.
 * Taps and long presses route to BabyFragment and MainActivity to toggle the delete view or open
 * the picture-wall popup. dataChanged clears the cache and sets a counter for getItemPosition so
 * the pager discards its current pages and rebuilds them.
 */
package com.xh.home.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.activity.MainActivity;
import com.xh.home.bean.Message;
import com.xh.home.fragment.BabyFragment;
import com.xh.home.util.HttpUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宝宝墙图片适配器
 * 
 * 
 */
public class BabyFragPictureAdapter extends PagerAdapter {

	private MainActivity activity;
	private BabyFragment babyFragment;
	private ViewPager vp_picture;
	private List<Message> pictureMessageList;
	private BitmapUtils bitmapUtils;
	private Map<Integer, View> viewMap;
	/**
	 * Number of pending getItemPosition calls that should still answer POSITION_NONE; dataChanged
	 * sets it.
	 */
	private int mChildCount = 0;

	public BabyFragPictureAdapter(MainActivity activity,
			BabyFragment babyFragment, ViewPager vp_picture,
			List<Message> pictureMessageList) {
		this.activity = activity;
		this.babyFragment = babyFragment;
		this.vp_picture = vp_picture;
		this.pictureMessageList = pictureMessageList;
		bitmapUtils = new BitmapUtils(activity);
		viewMap = new HashMap<Integer, View>();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);
		// Dropping the page from the cache means the next instantiateItem for this position builds
		// a new ImageView.
		viewMap.remove(position);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// An empty list still yields one page, so the placeholder background can be shown.
		return pictureMessageList.size() == 0 ? 1 : pictureMessageList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (!viewMap.containsKey(position)) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(lp);
			// With no messages, page 0 shows the bundled wall background; a message whose picture
			// list is empty gets an ImageView with no image.
			if (pictureMessageList.size() == 0 && position == 0) {
				XhBitmapUtil.displayImage(bitmapUtils, imageView, "", "assets/img/img_wall_bg.png");
			} else if (pictureMessageList.get(position).getPictureList().size() > 0) {
				XhBitmapUtil.displayImage(bitmapUtils, imageView, HttpUrl.FILE_HEAD, pictureMessageList.get(position).getPictureList().get(0).getUrlOriginal());
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While the delete view is showing, a tap calls initDeletePicture; otherwise
					// it opens the picture-wall popup.
					if (babyFragment.isDeletePicShowing()) {
						babyFragment.initDeletePicture();
					} else {
						activity.showPictureWallPop();
					}
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean consumed = false;
					// A long press acts only when there are real pictures and no delete view yet;
					// returning false in other cases leaves the press unconsumed.
					if (pictureMessageList.size() > 0 && !babyFragment.isDeletePicShowing()) {
						babyFragment.initDeletePicture();
						consumed = true;
					}
					return consumed;
				}
			});
			viewMap.put(position, imageView);
		}
		View view = viewMap.get(position);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the ImageView itself, so the view is compared directly with
		// the key.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so the pager has nothing to restore after recreation.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	public void dataChanged(List<Message> pictureMessageList) {
		this.pictureMessageList = pictureMessageList;
		viewMap.clear();
		// Sets the counter to the new page count before notifying, so that many getItemPosition
		// calls answer POSITION_NONE and the pager drops its existing pages.
		mChildCount = getCount();
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // For example, after dataChanged with 3 messages the counter is 3: the first three queries
	    // return POSITION_NONE, and later ones get the PagerAdapter default of POSITION_UNCHANGED.
	    if (mChildCount > 0) {
	        mChildCount--;
	        return PagerAdapter.POSITION_NONE;
	    }
	    return super.getItemPosition(object);
	}
	

}
