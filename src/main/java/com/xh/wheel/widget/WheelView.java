/*
 * Draws a vertical picker wheel itself. Item views come from an AbstractWheelTextAdapter and sit
 * in a detached LinearLayout holding the current item plus visibleItems/2+1 rows on each side.
 * onDraw shifts that layout so the current item lands in the center band, offset by
 * scrollingOffset. Drags call scrollBy directly; flings drive a Scroller that scrollTick feeds
 * into scrollBy each frame, and justify then animates to the nearest item.
 */
package com.xh.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.xh.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示visibleItems项，当前项在中间；上下拖动、快速滑动选择，松手后停在最近的一项
 * 项视图由适配器提供，放在一个不挂到窗口上的LinearLayout里，按滚动位置画出
 */
public class WheelView extends View {

	/**
	 * Length in milliseconds of the snap animation started by justify.
	 */
	private static final int SCROLL_DURATION = 300;

	private AbstractWheelTextAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private boolean isCyclic = false;

	/** 项高，测量后得到 */
	private int itemHeight = 0;
	/** 滚动偏移（像素），正数为内容向下移动；绝对值始终小于一项高 */
	private int scrollingOffset = 0;

	private LinearLayout itemsLayout;
	/** itemsLayout中第一项的序号（可为负或超出总数，循环时取模） */
	private int firstItem;
	private List<View> recycle = new ArrayList<View>();

	private Drawable centerDrawable;
	/**
	 * Colors for both edge shadows, from the edge inward; onDraw builds the GradientDrawables
	 * lazily from this array.
	 */
	private int[] shadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller position already applied, so scrollTick passes only the change since the previous
	 * frame.
	 */
	private int lastScrollY;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching the wheel stops any running fling or snap, so the finger takes over
				// from the current position.
				stopScrolling();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, hence the minus sign.
				// Dragging down by 10 gives distanceY -10 and scrollBy(10).
				scrollBy((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts from 0, matching lastScrollY reset above, so scrollTick's
				// deltas begin at the current position.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				postOnAnimation(scrollTick);
				return true;
			}
		});
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Old views were made by the previous adapter, so the pool and the layout are emptied
		// before the new adapter supplies views.
		recycle.clear();
		itemsLayout.removeAllViews();
		rebuildItems();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// visibleItems sets both the rows built and the measured height, itemHeight times
		// visibleItems, hence requestLayout.
		rebuildItems();
		requestLayout();
		invalidate();
	}

	/**
	 * 选中第index项；循环时取模，否则限制在0到总数-1之间
	 */
	public void setCurrentItem(int index) {
		// With no adapter or no items, the call is ignored and currentItem keeps its old value.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (isCyclic) {
			// The double modulo keeps negatives in range: index -1 with 10 items gives ((-1 % 10)
			// + 10) % 10 = 9.
			index = ((index % count) + count) % count;
		} else {
			// For example, with 10 items, 12 becomes 9 and -3 becomes 0.
			index = Math.max(0, Math.min(count - 1, index));
		}
		// A running fling would otherwise keep calling scrollBy and move away from the chosen
		// item.
		stopScrolling();
		scrollingOffset = 0;
		currentItem = index;
		rebuildItems();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuildItems();
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/**
	 * 画在当前项上的前景
	 */
	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/**
	 * 上下两端渐变阴影的颜色（从边缘到中间）
	 */
	public void setShadowColor(int start, int middle, int end) {
		shadowColors = new int[] { start, middle, end };
		// Nulling the shadows makes onDraw rebuild them with the new colors.
		topShadow = null;
		bottomShadow = null;
		invalidate();
	}

	/**
	 * 重新放入当前项上下各visibleItems/2+1项，越界的项（不循环时）占位但不显示
	 */
	private void rebuildItems() {
		// Children are pushed from last to first and popped from the end below, so each new row is
		// offered the view that held the same position before.
		for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
			recycle.add(itemsLayout.getChildAt(i));
			itemsLayout.removeViewAt(i);
		}
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// With visibleItems 5, half is 3, so rows currentItem-3 through currentItem+3 are built.
		// That is one row more than visible on each side, so a partly scrolled row is already
		// present.
		int half = visibleItems / 2 + 1;
		firstItem = currentItem - half;
		for (int i = firstItem; i <= currentItem + half; i++) {
			// In a non-cyclic wheel, rows out of range still take a view, set INVISIBLE, so rows
			// keep their positions relative to firstItem.
			boolean valid = count > 0 && (isCyclic || (i >= 0 && i < count));
			// For example, row -1 with 10 items maps to adapter index 9, which is shown only when
			// cyclic.
			int index = count > 0 ? ((i % count) + count) % count : 0;
			View cached = recycle.isEmpty() ? null : recycle.remove(recycle.size() - 1);
			View view = count > 0 ? viewAdapter.getItem(index, cached, itemsLayout) : null;
			if (view != null) {
				view.setVisibility(valid ? View.VISIBLE : View.INVISIBLE);
				itemsLayout.addView(view);
			}
		}
		layoutItems();
	}

	private void layoutItems() {
		// Before the first layout the width is 0, so this step is skipped and onLayout repeats it
		// once the width is known.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width > 0) {
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// itemsLayout is never attached to the window, so it must be measured and laid out
			// here before its children can be drawn.
			itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int padding = getPaddingLeft() + getPaddingRight();

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// Without an exact width, the widest item, measured unconstrained, decides the width,
			// capped by an AT_MOST limit.
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(itemsLayout.getMeasuredWidth() + padding, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - padding), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Every row is taken to have the first row's height; scrolling and drawing use this single
		// itemHeight.
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;

		// For example, items 40 high, 5 visible and 10 padding top and bottom give 220, then
		// resolveSize applies the parent's limit.
		int height = Math.max(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				getSuggestedMinimumHeight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutItems();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int contentTop = getPaddingTop();
		int contentBottom = getHeight() - getPaddingBottom();
		// Top of the center band: with content from 0 to 200 and itemHeight 40 it is 80, so the
		// band spans 80 to 120.
		int centerTop = (contentTop + contentBottom - itemHeight) / 2;

		if (itemHeight > 0) {
			canvas.save();
			canvas.clipRect(getPaddingLeft(), contentTop, width - getPaddingRight(), contentBottom);
			// The current row is child currentItem - firstItem (3 when visibleItems is 5). The
			// layout is raised by that many item heights from centerTop, then lowered by
			// scrollingOffset.
			canvas.translate(getPaddingLeft(), centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
			itemsLayout.draw(canvas);
			canvas.restore();
		}

		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerTop, width, centerTop + itemHeight);
			centerDrawable.draw(canvas);
		}

		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
		}
		// The shadows cover all space above and below the center band, over the items drawn before
		// them.
		topShadow.setBounds(0, 0, width, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + itemHeight, width, getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes events even when disabled or without an adapter, so views behind
		// the wheel do not receive them.
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Once the finger moves, the parent is asked not to intercept, so a vertical drag
			// inside a scrolling container stays with the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// On release it snaps only if no fling started. After a fling, scrollTick calls justify
		// when the fling ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/**
	 * 移动dy像素；每移过一项高，当前项变化一项
	 */
	private void scrollBy(int dy) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		// For example, with itemHeight 40, offset 10 and dy 75: the offset becomes 85 and steps is
		// 2. currentItem drops by 2 and the offset becomes 5, so a positive dy moves to earlier
		// items.
		scrollingOffset += dy;
		int steps = scrollingOffset / itemHeight;
		int newItem = currentItem - steps;
		scrollingOffset -= steps * itemHeight;
		if (isCyclic) {
			newItem = ((newItem % count) + count) % count;
		} else if (newItem <= 0) {
			if (newItem < 0 || scrollingOffset > 0) {
				scrollingOffset = 0;
			}
			newItem = 0;
		} else if (newItem >= count - 1) {
			if (newItem > count - 1 || scrollingOffset < 0) {
				scrollingOffset = 0;
			}
			newItem = count - 1;
		}
		// Rows are rebuilt only when the current item changes; otherwise only the offset moved and
		// a redraw suffices.
		if (newItem != currentItem) {
			currentItem = newItem;
			rebuildItems();
		}
		invalidate();
	}

	/**
	 * 滚到最近的一项
	 */
	private void justify() {
		if (scrollingOffset == 0 || itemHeight == 0) {
			return;
		}
		int distance;
		// With itemHeight 40, an offset of 25 moves 15 onward, and scrollBy rolls to the previous
		// item with offset 0. An offset of 15 moves -15 back, and -25 moves -15 to the next item.
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		} else {
			distance = -scrollingOffset;
		}
		lastScrollY = 0;
		// The scroller starts at 0 and lastScrollY is reset, so the deltas sent through scrollTick
		// add up to exactly distance.
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		postOnAnimation(scrollTick);
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		// A tick still queued would otherwise run after forceFinished and call justify, starting a
		// new snap.
		removeCallbacks(scrollTick);
	}

	private final Runnable scrollTick = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset advances the scroller to the current time and returns false once
			// it has ended.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				scrollBy(delta);
			}
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else {
				// When a fling or snap ends, justify snaps to the nearest item. After a snap the
				// offset is already 0, so justify returns at once and the loop stops.
				justify();
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		// Stops the animation loop so no ticks are posted for a view that has left the window.
		stopScrolling();
		super.onDetachedFromWindow();
	}
}
