/*
 * Supplies guide pages, one full-size ImageView per path, all loaded through XhBitmapUtil with one
 * shared BitmapUtils. Pages are built when the pager asks and removed when it destroys them.
 */
package com.xh.home.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;

import java.util.List;

/**
 * 引导页图片适配器，每页一张铺满的图片
 */
public class WelcomeGuideAdapter extends PagerAdapter {

	private Activity activity;
	private List<String> pathList;
	private BitmapUtils bitmapUtils;

	/**
	 * @param vp_picture 所在的ViewPager
	 * @param pathList 图片地址，如assets/img/welcome4.png
	 */
	public WelcomeGuideAdapter(Activity activity, ViewPager vp_picture, List<String> pathList) {
		this.activity = activity;
		this.pathList = pathList;
		bitmapUtils = new BitmapUtils(activity);
	}

	@Override
	public int getCount() {
		// The page count follows the list size at the moment it is asked.
		return pathList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 图片拉伸铺满，开始按钮的位置按图片的设计尺寸换算
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		XhBitmapUtil.displayImage(bitmapUtils, imageView, "", pathList.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed; a page that comes back into range is rebuilt and reloaded by
		// instantiateItem.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view == object;
	}
}
