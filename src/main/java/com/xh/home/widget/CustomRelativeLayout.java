/*
 * RelativeLayout that forwards every onSizeChanged call, unfiltered, to one optional listener
 * after the framework's own handling. The first layout and width changes are passed on as well, so
 * the listener must tell keyboard resizes from other resizes itself.
 */
package com.xh.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可监听尺寸变化（如软键盘弹出、收起）的RelativeLayout
 */
public class CustomRelativeLayout extends RelativeLayout {

	private OnSizeChangedListener onSizeChangedListener;

	/**
	 * 尺寸变化监听
	 */
	public interface OnSizeChangedListener {
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListener != null) {
			onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/**
	 * Only one listener is kept: a new one replaces the old, and null stops the callbacks.
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}
}
