/*
 * Shows one conversation's title in a full-screen, transparent popup with a delete action. The
 * caller sets the conversation with setChatConversation. Tapping delete hands that same
 * conversation to the registered CallBack and closes the popup. A touch anywhere outside ll_root
 * also closes it.
 */
package com.xh.home.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.home.R;
import com.xh.home.bean.ChatConversation;

public class ConversationListPop extends PopupWindow {
	private View rootView;
	private LinearLayout ll_root;
	private TextView tv_title;
	private TextView tv_delete;
	
	private ChatConversation chatConversation;
	
	private CallBack callBack;
	
	public ConversationListPop(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(  
		        Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_conversation_list, null);	
		ll_root = (LinearLayout) rootView.findViewById(R.id.ll_root);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_delete = (TextView) rootView.findViewById(R.id.tv_delete);
		// The callback gets whichever conversation was last set, which is null if
		// setChatConversation was never called. The popup closes even when no callback is
		// registered.
		tv_delete.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				if(callBack != null ) {
					callBack.deleteConvasation(chatConversation);
				}
				dismiss();
			}
		});
		this.setContentView(rootView);		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        rootView.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Event coordinates, taken relative to rootView, are compared with ll_root's
				// window-relative bounds. The edges are exclusive, so a touch exactly on the
				// border dismisses. Returning true consumes every event, and any event outside the
				// box, including the first ACTION_DOWN, dismisses.
				int[] location = new int[]{0,0};
				ll_root.getLocationInWindow(location);								
				int left = location[0];
				int top = location[1];
				int bottom = top+ll_root.getHeight();
				int right = left+ll_root.getWidth();
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {					
					
				}else {
					dismiss();
				}
				return true;
			}
		});
	}
	
	public ChatConversation getChatConversation() {
		return chatConversation;
	}

	public void setChatConversation(ChatConversation chatConversation) {
		// The title is read before the field is assigned, so a null argument throws here and the
		// field is left unchanged.
		tv_title.setText(chatConversation.getConversationTitle());
		this.chatConversation = chatConversation;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Implemented by the owner to carry out the deletion; this popup removes nothing itself.
	 */
	public interface CallBack {
		public void deleteConvasation(ChatConversation chatConversation);
	}
	
}
