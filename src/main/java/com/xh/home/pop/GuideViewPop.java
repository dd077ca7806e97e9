/*
 * Steps through a list of guide pages in a dimmed full-screen popup, showing one inflated layout
 * at a time. initList supplies the pages and the bitmaps for each page. showAtLocation shows the
 * first page. After that, each touch release either stays on the page, when it lands on a
 * clickable circle, or advances; going past the last page dismisses. Circle buttons report to
 * GuideListener and then dismiss, and dismiss reports the page being left. The field position is
 * the shared cursor all of these read.
 */
package com.xh.home.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.home.R;
import com.xh.home.bean.Guide;
import com.xh.home.listener.GuideListener;
import com.xh.home.util.Config;

import java.util.List;
import java.util.Map;

public class GuideViewPop extends PopupWindow {
	private View rootView;
	private LinearLayout ll_rootview;
	private Activity activity;
	
	private GuideListener guideListener;
	
	private ImageView iv_guide_circle1;
	private ImageView iv_guide_circle2;
	private ImageView iv_guide_circle3;
	
	private Button btn_guide_circle1;
	private Button btn_guide_circle2;
	private Button btn_guide_circle3;
	
	private TextView tv_guide_message;
	
	private View parentView;
	
	private List<Guide> guideList;
	private Map<Integer, List<Bitmap>> bitmapMap;
	
	/**
	 * -1 means no page is shown yet. changeView increments it before inflating, so its first call
	 * shows index 0.
	 */
	private  int position = -1;
	
	public GuideViewPop(Activity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_guide_view, null);

		ll_rootview = (LinearLayout) rootView.findViewById(R.id.ll_rootview);

		// The cast requires ll_rootview's layout params to be RelativeLayout.LayoutParams. The
		// page area is pushed down by Config.topHeight on top of its layout margin.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_rootview
				.getLayoutParams();
		lp.topMargin = lp.topMargin + Config.topHeight;
		ll_rootview.setLayoutParams(lp);

		this.setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);

		// The alpha byte 0x9F dims the screen with partly transparent black.
		ColorDrawable dw = new ColorDrawable(0x9F000000);
		this.setBackgroundDrawable(dw);

		rootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP advances, so one tap moves exactly one page rather than one per
				// down or move event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					changeView(event);
				}
				return true;
			}
		});
	}

	
	
	/**
	 * Edges are exclusive. The event's coordinates are compared with v's window-relative bounds.
	 */
	public boolean isClickView(View v, MotionEvent event) {
		int[] location = new int[] { 0, 0 };
		v.getLocationInWindow(location);
		int left = location[0];
		int top = location[1];
		int bottom = top + v.getHeight();
		int right = left + v.getWidth();
		if (event.getX() > left && event.getX() < right && event.getY() > top
				&& event.getY() < bottom) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	@Override
	public void dismiss() {
		// Reports the page being left; nothing is reported when no page is shown (an empty list,
		// or a dismiss before the first page).
		if(guideListener != null && position >= 0 && position < guideList.size()) {
			guideListener.onGuideDissmiss(guideList.get(position).getClassesName(), position);
		}
		super.dismiss();
	}



	/**
	 * A null event, as on the first show, skips the circle hit test and always advances.
	 */
	public void changeView(MotionEvent event) {
		boolean isDissmiss = true;
		// Example with a two-page list. At position 0, a release outside every circle leaves
		// isDissmiss true, so position becomes 1 and page 1 is built. The next release makes
		// position 2, which fails the size check, so position drops back to 1 and dismiss reports
		// page 1.
		if (position >= 0) {
			if (event != null) {
				if (iv_guide_circle1 != null
						&& guideList.get(position).isCircleCanClick1()) {
					if (isClickView(iv_guide_circle1, event)) {
						isDissmiss = false;
					}
				}

				if (iv_guide_circle2 != null
						&& guideList.get(position).isCircleCanClick2()) {
					if (isClickView(iv_guide_circle2, event)) {
						isDissmiss = false;
					}
				}

				if (iv_guide_circle3 != null
						&& guideList.get(position).isCircleCanClick3()) {
					if (isClickView(iv_guide_circle3, event)) {
						isDissmiss = false;
					}
				}
			}
			if (isDissmiss == false) {
				return;
			}

		}

		position++;
		if (position >= 0 && position < guideList.size()) {

			int count = ll_rootview.getChildCount();
			if (count > 0) {
				// The previous page is removed first, so ll_rootview holds only the current page.
				ll_rootview.removeViews(0, count);
			}

			View subView = LayoutInflater.from(activity).inflate(
					Integer.parseInt(guideList.get(position).getLayout()), null);

			// A page layout may lack any of these views. findViewById then returns null, and the
			// null checks below skip that part.
			iv_guide_circle1 = (ImageView) subView
					.findViewById(R.id.iv_guide_circle1);
			iv_guide_circle2 = (ImageView) subView
					.findViewById(R.id.iv_guide_circle2);
			iv_guide_circle3 = (ImageView) subView
					.findViewById(R.id.iv_guide_circle3);
			btn_guide_circle1 = (Button) subView
					.findViewById(R.id.btn_guide_circle1);
			btn_guide_circle2 = (Button) subView
					.findViewById(R.id.btn_guide_circle2);
			btn_guide_circle3 = (Button) subView
					.findViewById(R.id.btn_guide_circle3);
			tv_guide_message = (TextView) subView
					.findViewById(R.id.tv_guide_message);

			// bitmapMap needs a list for every page index, with bitmaps 0, 1 and 2 matching
			// circles 1, 2 and 3, for each circle the layout contains.
			if (iv_guide_circle1 != null) {
				iv_guide_circle1.setImageBitmap(bitmapMap.get(position).get(0));
			}

			if (iv_guide_circle2 != null) {
				iv_guide_circle2.setImageBitmap(bitmapMap.get(position).get(1));
			}

			if (iv_guide_circle3 != null) {
				iv_guide_circle3.setImageBitmap(bitmapMap.get(position).get(2));
			}

			if (tv_guide_message != null) {
				tv_guide_message.setText(guideList.get(position).getMessage());
			}


			// Button listeners are attached only if a GuideListener is already set when the page
			// is built. Each click reads position at click time, which is the page on screen.
			if (guideListener != null) {
				if (btn_guide_circle1 != null
						&& guideList.get(position).isCircleCanClick1()) {
					btn_guide_circle1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							guideListener.onGuideClick1(guideList.get(position).getClassesName(), position);
							dismiss();
						}
					});
				}
				if (btn_guide_circle2 != null
						&& guideList.get(position).isCircleCanClick2()) {
					btn_guide_circle2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							guideListener.onGuideClick2(guideList.get(position).getClassesName(), position);
							dismiss();
						}
					});
				}
				if (btn_guide_circle3 != null
						&& guideList.get(position).isCircleCanClick3()) {
					btn_guide_circle3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							guideListener.onGuideClick3(guideList.get(position).getClassesName(), position);
							dismiss();
						}
					});
				}

			}

			LinearLayout.LayoutParams lp_sub = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			ll_rootview.addView(subView, lp_sub);
		} else {
			// This restores the last valid index so dismiss can still report it. For an empty
			// list, position goes from -1 to 0 and back to -1, so nothing is reported.
			position--;
			dismiss();
		}
	}

	public void initList(List<Guide> guideList, Map<Integer, List<Bitmap>> bitmapMap) {
		this.guideList = guideList;
		this.bitmapMap = bitmapMap;
		// For an empty or null list, position keeps its old value. A null list makes the first
		// changeView throw on guideList.size().
		if(guideList != null && guideList.size() > 0) {
			position = -1;
		}
	}

	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Builds the first page right after the window is shown, so initList must come before
		// showing.
		changeView(null);
	}

	public GuideListener getGuideListener() {
		return guideListener;
	}

	public void setGuideListener(GuideListener guideListener) {
		this.guideListener = guideListener;
	}



	/**
	 * parentView is only stored and returned; nothing else here reads it.
	 */
	public View getParentView() {
		return parentView;
	}



	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
}
