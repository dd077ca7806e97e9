/*
 * LinearLayout that reports keyboard show and hide. onSizeChanged compares the old and new heights
 * and calls the registered listener; with no listener it behaves as a plain LinearLayout.
 */
package com.xh.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可监听软键盘弹出、收起的LinearLayout（窗口需为adjustResize）
 * 高度变小为弹出，变大为收起
 */
public class CustomLinearLayout extends LinearLayout {

	private OnSoftKeyboardListener onSoftKeyboardListener;

	/**
	 * 软键盘监听
	 */
	public interface OnSoftKeyboardListener {
		public void onShown();

		public void onHidden();
	}

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 首次布局(oldh为0)和宽度变化(如横竖屏切换)不算键盘事件
		if (onSoftKeyboardListener != null && oldh != 0 && w == oldw) {
			// For example, a height drop from 1800 to 1000 at the same width calls onShown, and an
			// equal height calls neither.
			if (h < oldh) {
				onSoftKeyboardListener.onShown();
			} else if (h > oldh) {
				onSoftKeyboardListener.onHidden();
			}
		}
	}

	public void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
		this.onSoftKeyboardListener = onSoftKeyboardListener;
	}
}
