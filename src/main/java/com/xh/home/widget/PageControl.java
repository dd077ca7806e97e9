/*
 * Shows a row of dot images marking the selected page. initDots rebuilds the dots for a given
 * count, with the first one focused. changeToPage swaps the focused image from the old index to
 * the new one. With fewer than two pages, no dots are drawn.
 */
package com.xh.home.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.home.util.Config;

import java.util.ArrayList;
import java.util.List;

public class PageControl extends LinearLayout{
	
	private Context context;
	private List<ImageView> dotimageList;
	private int pageCount; //总数
	private int mSelectedIndex = 0; //默认显示
	
	private int normalDrawable;
	private int forcusDrawable;

	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param pageCount 圆点个数
	 * @param forcusDrawable 选中状态背景
	 * @param normalDrawable 正常状态背景
	 */
	public PageControl(Context context, int pageCount, int forcusDrawable, int normalDrawable) {
		super(context);
		this.context = context;
		this.pageCount = pageCount;
		this.forcusDrawable = forcusDrawable;
		this.normalDrawable = normalDrawable;
		this.dotimageList = new ArrayList<ImageView>();
		initDots(pageCount);
	}
	
	/**
	 * 初始化图片位置
	 * @param _pageCount 总个数
	 */
	public void initDots(int _pageCount){
		dotimageList.clear();
		removeAllViews();
		pageCount = _pageCount;
		mSelectedIndex = 0;
		
		// Dot size scales with Config.density, so 10 means 10 dip. The 5-pixel margins are not
		// scaled, and weight 1 spreads the dots evenly.
		LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(10 * Config.density, 10 * Config.density, 1.0F);//dip
		dotLayoutParams.leftMargin = 5;
		dotLayoutParams.rightMargin = 5;
		
		// With one page the list stays empty. changeToPage(0) still never touches it, because 0
		// already equals mSelectedIndex.
		if (1 < pageCount){
			for (int j = 0;j < pageCount;j++){
				ImageView dotView = new ImageView(context);
				dotimageList.add(dotView);
				if (j == 0){
					dotView.setImageResource(forcusDrawable);//第一个为选中状态
				}else{
					dotView.setImageResource(normalDrawable);
				}
				addView(dotView, dotLayoutParams);
			}
		}
	}

	/**
	 * 滚动设置 
	 * @param selectedIndex 选中项
	 */
	public void changeToPage(int selectedIndex){
		// An out-of-range index, including any index when there are no pages, is ignored.
		if ((selectedIndex >= pageCount) || (selectedIndex < 0)){
			return;
		}
		
		if (mSelectedIndex != selectedIndex){
			// 将之前选中的item的状态改变成normal
			dotimageList.get(mSelectedIndex).setImageResource(normalDrawable);
			dotimageList.get(selectedIndex).setImageResource(forcusDrawable);
			mSelectedIndex = selectedIndex;
		}
	}	
}
