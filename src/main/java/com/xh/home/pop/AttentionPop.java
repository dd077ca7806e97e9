/*
 * Full-screen dimmed popup that shows one message set through setAttentionMsg, pushed down by
 * adding Config.topHeight to the layout's own top margin. Showing it closes a dismiss gate, so
 * back presses and outside touches leave it open until dismiss(true) or setCanDismiss(true) is
 * called.
 */
package com.xh.home.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.home.R;
import com.xh.home.util.Config;

public class AttentionPop extends PopupWindow {

	private Activity activity;
	/**
	 * Starts true, but showAtLocation sets it to false, so the gate only holds the popup open once
	 * it has been shown.
	 */
	private boolean isCanDismiss = true;
	private View rootView;
	private RelativeLayout rl_rootview;
	private TextView tv_attention_msg;

	public AttentionPop(Activity con) {
		super(con);
		activity = con;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(R.layout.pop_attention, null);
		rl_rootview = (RelativeLayout) rootView.findViewById(R.id.rl_rootview);
		tv_attention_msg=(TextView)rootView.findViewById(R.id.tv_attention_msg);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_rootview.getLayoutParams();
		// Adds the top area height to the margin taken from the layout instead of replacing it.
		lp.topMargin = Config.topHeight + lp.topMargin;
		rl_rootview.setLayoutParams(lp);
		this.setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x9f000000);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Opens the gate and closes in one call.
	 */
	public void dismiss(boolean isCanDismiss) {
		this.isCanDismiss = isCanDismiss;
		this.dismiss();
	}

	@Override
	public void dismiss() {
		if (isCanDismiss) {
			super.dismiss();
		}
	}
	
	public void setAttentionMsg(String message){
		tv_attention_msg.setText(message);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		isCanDismiss = false;
		super.showAtLocation(parent, gravity, x, y);
	}

	public void setCanDismiss(boolean isCanDismiss) {
		this.isCanDismiss = isCanDismiss;
	}

}
