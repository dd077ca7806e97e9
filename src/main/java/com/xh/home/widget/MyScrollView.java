/*
 * Wraps its content in a ScrollView and adds a pull-to-refresh header above it. The header is
 * hidden by a negative top padding equal to its measured height, and children declared in XML are
 * moved into the ScrollView once inflation finishes. A touch listener on the ScrollView turns half
 * of a downward drag, made at the top of the scroll, into header padding. It switches between
 * PULL_To_REFRESH and RELEASE_To_REFRESH as the padding crosses 0. Releasing in RELEASE_To_REFRESH
 * enters REFRESHING, shows the whole header, detaches the listener and calls onRefresh. The owner
 * must then call stopRefresh to hide the header and re-attach the listener.
 */
package com.xh.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xh.home.R;

public class MyScrollView extends LinearLayout {
	private static final int DONE = 3;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_To_REFRESH = 0;
	/**
	 * This is set on each finger-down and is the reference point for measuring drag distance.
	 */
	private int beginY;
	private boolean isBack;
	private LayoutInflater inflater;
	private LinearLayout header;
	private int headerHeight;
	private int headerState = DONE;
	/**
	 * This is the header's current top padding. A value of -headerHeight means fully hidden; 0 or
	 * more means fully shown.
	 */
	private int lastHeaderPadding;
	private Context context;
	private ScrollView sv;
	private TouchListenerImpl touchListener;
	private OnMyScrollListener scrollListener;
	private TextView tv_head_tip;

	/**
	 * 监听滚动状态接口
	 */
	public interface OnMyScrollListener {
		public void onRefresh();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 初始化动作
	 */
	private void init(){
		//创建ScrollView
		sv = new ScrollView(context);
		LayoutParams lparams_sc = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		sv.setLayoutParams(lparams_sc);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);
		// The header is also added at index 0 below, which pushes the ScrollView to index 1.
		// onFinishInflate relies on that order.
		addView(sv, 0);
		
		//创建header
		inflater = LayoutInflater.from(context);
		header = (LinearLayout)inflater.inflate(R.layout.header_scroll, null);
		tv_head_tip = (TextView)header.findViewById(R.id.tv_head_tip);
		// The header is measured here, before any layout, so its height is known for the hiding
		// padding. It is measured against an unbounded parent and so reports its natural size.
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		lastHeaderPadding = headerHeight * -1;
		header.setPadding(0, lastHeaderPadding, 0, 0);
		header.invalidate();
		addView(header, 0);
		
		//创建事件
		touchListener = new TouchListenerImpl();
		sv.setOnTouchListener(touchListener);
	}
	
	/**
	 * 根据状态进行更改动作
	 */
	private void changeHeaderViewByState() {
		switch (headerState) {
		case PULL_To_REFRESH:
			tv_head_tip.setText("下拉刷新");
			break;
		case RELEASE_To_REFRESH:
			tv_head_tip.setText("松开刷新");
			break;
		case DONE: //完成
			lastHeaderPadding = headerHeight * -1;
			header.setPadding(0, lastHeaderPadding, 0, 0);
			header.invalidate();
			tv_head_tip.setText("下拉刷新");
			break;
		case REFRESHING:
			refreshing();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新动作
	 */
	public void refreshing(){
		lastHeaderPadding = 0;
		header.setPadding(0, lastHeaderPadding, 0, 0);
		header.invalidate();
		tv_head_tip.setText("正在刷新...");
		// Detaching the listener means drags during a refresh go to the ScrollView alone until
		// stopRefresh re-attaches it.
		sv.setOnTouchListener(null);
	}
	
	/**
	 * 停止刷新动作
	 */
	public void stopRefresh(){
		headerState = DONE;
		changeHeaderViewByState();
		sv.setOnTouchListener(touchListener);
	}
	
	/**
	 * 监听事件实现
	 */
	public class TouchListenerImpl implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int eventAction =  event.getAction();
			if(eventAction == MotionEvent.ACTION_MOVE){
				// A drag only moves the header when the content is scrolled to the top or the
				// header is already partly shown.
				if(sv.getScrollY() == 0 || lastHeaderPadding > headerHeight * -1){
					if(headerState !=REFRESHING) {
						int interval = (int)(event.getY()-beginY);
						if(interval > 0){
							// Only half the finger distance is applied. With a 100-pixel header, a
							// 260-pixel drag gives padding -100 + 130 = 30, which is past 0 and so
							// means release to refresh.
							interval /= 2;
							lastHeaderPadding = (headerHeight * -1) + interval;
							header.setPadding(0, lastHeaderPadding, 0, 0);
							
							if(lastHeaderPadding > 0) {  // header已完全拉出，松开即刷新
								headerState = RELEASE_To_REFRESH;
								// isBack stops the tip text being reset on every move. It is
								// cleared on release and when the header goes back under the line.
								if(!isBack) {  //只在首次进入该状态时更新提示
									isBack = true;
									changeHeaderViewByState();
								}
							}else{ //header未完全拉出
								headerState = PULL_To_REFRESH;
								isBack = false;
								changeHeaderViewByState();
							}
						}
					}
				}
			}else if(eventAction ==MotionEvent.ACTION_DOWN){ //按住屏幕动作
				// 按下时的y坐标加上1.5倍的滚动距离
				beginY = (int)((int)event.getY() + sv.getScrollY() * 1.5);
			}else if(eventAction ==MotionEvent.ACTION_UP){ // 放开屏幕时动作
				if(headerState != REFRESHING){
					switch (headerState) {
					case PULL_To_REFRESH:
						headerState = DONE;
						
						// The padding is reset here before changeHeaderViewByState resets it again
						// in its DONE case.
						lastHeaderPadding = headerHeight *-1;
						header.setPadding(0, lastHeaderPadding, 0, 0);
						changeHeaderViewByState();
						break;
					case RELEASE_To_REFRESH: //松开刷新
						isBack = false;
						headerState = REFRESHING;
						changeHeaderViewByState();
						
						if(scrollListener != null) {
							scrollListener.onRefresh();
						}
						break;
					default:
						break;
					}
				}
			}
			// True consumes the event, so the ScrollView does not scroll while the header is out.
			// When the header is hidden or a refresh is running, the ScrollView handles the touch
			// as usual.
			return !(lastHeaderPadding <= headerHeight * -1 || headerState ==REFRESHING);
		}
	}

	/**
	 * 设置滚动接口
	 * @param scrollListener 滚动监听事件
	 */
	public void setScrollListener(OnMyScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * 预先测量子VIEW的大小
	 * @param childView
	 */
	private void measureView(View childView) {
		ViewGroup.LayoutParams p = childView.getLayoutParams();
		// A header inflated without a parent has no layout params, so it gets full width and
		// wrap-content height for measuring.
		if(p == null) p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height = p.height;
		int childHeightSpec;
		
		if(height > 0){
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);  //指定子項view大小 。
		}else{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); 
		}
		childView.measure(childWidthSpec, childHeightSpec);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// At this point the header is child 0, the ScrollView is child 1, and the XML children
		// follow from index 2.
		int count = getChildCount();
		
		int i=1;
		// Each removal shifts the next child into index 2, so the loop stops when only the header
		// and the ScrollView remain. ScrollView accepts a single child, so this layout allows only
		// one XML child.
		while(count>2){
			View view = getChildAt(i);
			if(view != sv){//如果不是scrollview就移除到scrollview上
				removeView(view);
				sv.addView(view);
				count = getChildCount();
				continue; //removeview view会顶上去  所以下标应该不动
			}
			i = 2;
		}	
	}
}
