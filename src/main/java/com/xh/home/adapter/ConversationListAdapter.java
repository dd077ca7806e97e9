/*
 * Shows one row per chat conversation, with avatar, title, last-message time, an unread marker and
 * a one-line preview based on the last message type. Rows are recycled through convertView with
 * the holder stored as its tag, so each call resets the row's contents and listeners. A tap clears
 * the conversation's unread count through the chat message service, opens the conversation and
 * broadcasts refresh_conversation_list with its type and target id. A long press asks the main
 * activity to show its popup for that conversation.
 */
package com.xh.home.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.activity.MainActivity;
import com.xh.home.bean.ChatConversation;
import com.xh.home.service.IChatMsgService;
import com.xh.home.service.impl.ChatMsgServiceImpl;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.xh.home.util.LogUtil;
import com.xh.home.util.RongyunUtil;

import java.util.List;

public class ConversationListAdapter extends ArrayAdapter<ChatConversation> {

	private LayoutInflater inflater;
	private MainActivity mActivity;
    private IChatMsgService chatMsgService;
    private BitmapUtils bitmapUtils;
	
	public ConversationListAdapter(MainActivity activity, int textViewResourceId, List<ChatConversation> conversationList) {
		super(activity, textViewResourceId, conversationList);
		this.mActivity = activity;
		this.chatMsgService = new ChatMsgServiceImpl(mActivity);
		this.bitmapUtils = new BitmapUtils(mActivity);
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		// A new view is inflated only when none is recycled; a recycled view already carries its
		// holder as its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_conversation_list, null);
			viewHolder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.iv_tip = (ImageView) convertView.findViewById(R.id.iv_tip);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ChatConversation conversation = getItem(position);
		// Group conversations get the fixed multi-person drawable; other conversations load their
		// head image from the file host.
		if ("group".equals(conversation.getConversationType())) {
            viewHolder.iv_head.setImageResource(R.drawable.head_more_portrait);
        } else {
            XhBitmapUtil.displayImage(bitmapUtils, viewHolder.iv_head, HttpUrl.FILE_HEAD, conversation.getConversationImgHead());
        }
		viewHolder.tv_name.setText(conversation.getConversationTitle());
		LogUtil.i("time:" + conversation.getLastTime());
		viewHolder.tv_time.setText(XhDateUtil.getMessageTime(conversation.getLastTime()));

		// Both branches set visibility because a recycled row may come from a conversation with a
		// different unread state.
		if (conversation.getUnreadMessageCount() > 0) {
            viewHolder.iv_tip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_tip.setVisibility(View.GONE);
        }
		
		// Text and friend-invitation messages preview their content, voice and image messages get
		// a bracketed placeholder, and any other type leaves the preview empty.
		String content = "";
        if ("XH:TxtMsg".equals(conversation.getLastObjectName())) {
            content = conversation.getLastContent();
        } else if ("XH:VcMsg".equals(conversation.getLastObjectName())) {
            content = "[语音]";
        } else if ("XH:ImgMsg".equals(conversation.getLastObjectName())) {
            content = "[图片]";
        } else if ("XH:FriendInvationMsg".equals(conversation.getLastObjectName())) {
            content = conversation.getLastContent();
        }
        viewHolder.tv_content.setText(content);
        
        // Listeners are reassigned on each bind so a recycled row acts on its current
        // conversation. The unread count is cleared before the conversation opens, and the
        // broadcast names the conversation by type and target id.
        viewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                chatMsgService.clearConversationUnreadCount(GlobalValue.ins().getUser().getUnionCode(), conversation.getConversationType(), conversation.getTargetId());
				RongyunUtil.gotoConversation(mActivity, conversation.getConversationTitle(), conversation.getConversationType(), conversation.getTargetId());
                Intent intent = new Intent();
                intent.setAction("refresh_conversation_list");
                intent.putExtra("conversation_type_name", conversation.getConversationType());
                intent.putExtra("conversation_target_id", conversation.getTargetId());
                mActivity.sendBroadcast(intent);
			}
		});
        // Returning true consumes the long press, so the click listener does not also fire.
        viewHolder.ll_root.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mActivity.showConversationListPop(conversation);
				return true;
			}
		});
		return convertView;
	}
	
	private static class ViewHolder {
		private LinearLayout ll_root;
		private ImageView iv_head;
		private ImageView iv_tip;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_content;
	}

}
