/*
 * Transparent full-screen popup asking whether to clear conversation data: the clear button calls
 * the host's clearConvasationData hook if one is set, and both buttons then close the popup.
 * Because the window fills the whole screen, a touch listener on the root view treats any touch
 * outside the ll_root panel as a request to close.
 */
package com.xh.home.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.home.R;

public class ClearConversationDataPop extends PopupWindow{

	private View rootView;
	private LinearLayout ll_root;
	private TextView tv_cancel,tv_clear;
	public ClearConversationDataPop(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_clear_conversation_data, null);
		ll_root=(LinearLayout)rootView.findViewById(R.id.ll_root);
		tv_cancel=(TextView)rootView.findViewById(R.id.tv_cancel);
		tv_clear=(TextView)rootView.findViewById(R.id.tv_clear);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callBack!=null) {
					callBack.clearConvasationData();
				}
				dismiss();
			}
		});
		
		// 设置弹出窗体的View
		this.setContentView(rootView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// A fully transparent colour, so nothing behind the panel is dimmed.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		
		// rootView添加OnTouchListener监听事件，点击ll_root以外区域时关闭
		rootView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Builds the panel's box from its window location and size; a touch
						// strictly inside does nothing, and any other touch, one on the edge
						// included, dismisses. Example: top 1500 and height 420 give bottom 1920,
						// so a touch at y 900 closes the popup.
						int location[] = { 0, 0 };
						ll_root.getLocationInWindow(location);
						int left = location[0];
						int top = location[1];
						int bottom = top + ll_root.getHeight();
						int right = left + ll_root.getWidth();
						if ((event.getX() > left)
								&& (event.getX() < right)
								&& (event.getY() > top)
								&& (event.getY() < bottom)) {

						} else {
							dismiss();
						}
						// Returns true for every event, so the root view consumes the whole
						// gesture.
						return true;
					}
				});
	}
	
	/**
	 * Optional; without it the clear button just closes the popup.
	 */
	private CallBack callBack;
	
	public void setCallBack(CallBack callBack){
		this.callBack=callBack;
	}
	
	public static interface CallBack{
		public void clearConvasationData();
	}

}
