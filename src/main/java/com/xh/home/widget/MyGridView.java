/*
 * GridView whose onMeasure always asks for its full content height, so it can sit inside a
 * scrolling parent and show every row at once.
 */
package com.xh.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ListView或ScrollView中的GridView，高度按全部行展开，自身不滚动
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The size is shifted right by two so it fits the size bits of a MeasureSpec, whose top two
	 * bits hold the mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST加上足够大的高度，GridView就按全部行的高度测量
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
