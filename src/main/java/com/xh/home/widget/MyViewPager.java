/*
 * ViewPager whose swiping can be switched off. With parentTouch false, both interception and its
 * own touch handling return false, so events go to the page's children instead.
 */
package com.xh.home.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager
 * setParentTouch(false)时不再拦截、处理滑动，由页面中的图片处理（如放大后拖动）
 */
public class MyViewPager extends ViewPager {

	private boolean parentTouch = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置ViewPager是否响应滑动翻页
	 */
	public void setParentTouch(boolean parentTouch) {
		this.parentTouch = parentTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When parentTouch is false, short-circuiting skips the ViewPager's own handler entirely,
		// so it does not follow the gesture at all.
		return parentTouch && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return parentTouch && super.onTouchEvent(ev);
	}
}
