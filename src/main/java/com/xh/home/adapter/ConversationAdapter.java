/*
 * Binds a list of chat messages to bubble rows, using a left layout for messages from others and a
 * right layout for the current user's own, and filling a text, voice or image block chosen by the
 * message's object name. The constructor and dataChange both pass the incoming list through
 * reBuildChatMessageList. That method turns each message's order time into a display label, or an
 * empty string when it is within five minutes of the last label shown. getView builds each row
 * once and caches its holder in viewMap by position, and dataChange clears that cache before
 * notifying. hideWarning updates a row already cached there, while voice and image taps hand off
 * to the owning activity and the picture viewer.
 */
package com.xh.home.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.activity.ConversationActivity;
import com.xh.home.activity.MessagePictureActivity;
import com.xh.home.bean.ChatMessage;
import com.xh.home.bean.User;
import com.xh.home.util.HttpUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends BaseAdapter {

	private BitmapUtils bitmapUtils;
    private List<ChatMessage> mChatMessageList;
	private ConversationActivity mActivity;
    private User mUser;
    /**
     * Row holders keyed by list position. A row is inflated only on the first getView for its
     * position, and the stored root view is returned after that, so convertView is never used.
     * Entries stay in use until dataChange clears the map.
     */
    private Map<Integer, ViewHolder> viewMap = new HashMap<Integer, ViewHolder>();
    
    /**
     * Shared by every getTime call and never reset between parses.
     */
    private Calendar calendar = Calendar.getInstance();
    
	/**
	 * The adapter keeps the new list returned by reBuildChatMessageList, not the list passed in,
	 * but the message objects in it are the same ones, with their order times rewritten.
	 */
	public ConversationAdapter(ConversationActivity activity, User user, List<ChatMessage> chatMessageList) {
		this.mActivity = activity;
        this.mUser = user;
        bitmapUtils = new BitmapUtils(mActivity);
        mChatMessageList = reBuildChatMessageList(chatMessageList);
	}
	
	@Override
	public int getCount() {
		return mChatMessageList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the boxed position, not a ChatMessage.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // A cached row is returned unchanged, so a change to a message after its first display
        // shows only after dataChange rebuilds the rows.
        if (!viewMap.containsKey(position)) {
            final ViewHolder viewHolder = new ViewHolder();
    		final ChatMessage chatMessage = mChatMessageList.get(position);
    
    		View view = null;
    		// Anyone other than the current user gets the left layout; the user's own messages get
    		// the right one.
    		if (!chatMessage.getSenderId().equals(mUser.getId())) {
    			view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_conversation_left, null);
    		} else {
    			view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_conversation_right, null);
    		}
    		viewHolder.rootView = view;
    		viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
    		viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
    		viewHolder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
    		viewHolder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
    		viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
    		viewHolder.ll_voice = (LinearLayout) view.findViewById(R.id.ll_voice);
    		viewHolder.ll_voice_read = (LinearLayout) view.findViewById(R.id.ll_voice_read);
    		viewHolder.iv_voice_stil = (ImageView) view.findViewById(R.id.iv_voice_stil);
    		viewHolder.iv_voice_anim = (ImageView) view.findViewById(R.id.iv_voice_anim);
    		viewHolder.tv_voice_time = (TextView) view.findViewById(R.id.tv_voice_time);
    		viewHolder.ll_image = (LinearLayout) view.findViewById(R.id.ll_image);
    		viewHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
    		viewHolder.iv_warning = (ImageView) view.findViewById(R.id.iv_warning);
            
            
    		// By now orderTime is either the label made by reBuildChatMessageList or empty, and
    		// empty hides the time header.
    		viewHolder.tv_time.setText(chatMessage.getOrderTime());
    		if (!TextUtils.isEmpty(chatMessage.getOrderTime())) {
    			viewHolder.tv_time.setVisibility(View.VISIBLE);
    		} else {
    			viewHolder.tv_time.setVisibility(View.GONE);
    		}
    		// An isSubmit of "0" marks a message whose send did not succeed, so its warning icon
    		// is shown; hideWarning can later hide it on the cached row.
    		if ("0".equals(chatMessage.getIsSubmit())) {
    			viewHolder.iv_warning.setVisibility(View.VISIBLE);
    		} else {
    			viewHolder.iv_warning.setVisibility(View.GONE);
    		}
    		
    		XhBitmapUtil.displayImage(bitmapUtils, viewHolder.iv_head, HttpUrl.FILE_HEAD, chatMessage.getUserImgLarge());
    		
    		// Nicknames are shown only for other people's messages in group conversations;
    		// otherwise the nickname view is left as inflated.
    		if (!chatMessage.getSenderId().equals(mUser.getId()) && chatMessage.getConversationType().equals("group")) {
    			viewHolder.tv_nickname.setVisibility(View.VISIBLE);
    			viewHolder.tv_nickname.setText(chatMessage.getUserNickname());
    		}
    		
    		// Any object name not matched below leaves all three content blocks as inflated.
    		if ("XH:TxtMsg".equals(chatMessage.getObjectName())) {
    			viewHolder.ll_content.setVisibility(View.VISIBLE);
    			viewHolder.tv_content.setText(chatMessage.getContent());
    		} else if ("XH:VcMsg".equals(chatMessage.getObjectName())) {
    			viewHolder.ll_voice.setVisibility(View.VISIBLE);
    			// The duration gets two apostrophes as a seconds mark, e.g. 12 becomes 12''.
    			viewHolder.tv_voice_time.setText(chatMessage.getDuration() + "''");
    			// The activity gets the position and this row's two voice image views, so it can
    			// animate the right row while playing the local or remote file.
    			viewHolder.ll_voice_read.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.clickVoice(position, viewHolder.iv_voice_stil, viewHolder.iv_voice_anim, chatMessage.getVoiceLocalUrl(), chatMessage.getVoiceRemoteUrl());
					}
				});
    		} else if ("XH:ImgMsg".equals(chatMessage.getObjectName())) {
    			viewHolder.ll_image.setVisibility(View.VISIBLE);
    			// Unsent images use their stored small and large URIs as they are; sent ones are
    			// prefixed with HttpUrl.FILE_HEAD.
    			StringBuffer buf = new StringBuffer("");
                final ArrayList<String> picturePathList = new ArrayList<String>();
    			if ("0".equals(chatMessage.getIsSubmit())) { // 发送未成功
    				buf.append(chatMessage.getImageUriSmall());
                    picturePathList.add(chatMessage.getImageUriLarge());
    			} else {
    				buf.append(HttpUrl.FILE_HEAD).append(chatMessage.getImageUriSmall());
                    picturePathList.add(HttpUrl.FILE_HEAD + chatMessage.getImageUriLarge());
    			}
                // The picture viewer is opened at index 0 of a one-item list holding the large
                // image path.
                viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, MessagePictureActivity.class);
                        intent.putExtra("picture_selected_position", 0);
                        intent.putStringArrayListExtra("picture_path_list", picturePathList);
                        mActivity.startActivity(intent);
                    }
                });
                bitmapUtils.display(viewHolder.iv_image, buf.toString(), new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        // The width and height set in the layout act as a bounding box. If the
                        // bitmap is larger in either dimension, it is scaled by the smaller of the
                        // two ratios so it fits both. For a 200×300 box and a 400×300 bitmap, per1
                        // is 0.5 and per2 is 1.0, so the width becomes 200 and the height
                        // 300×200/400 = 150. A bitmap that fits both ways is shown at its own size
                        // through WRAP_CONTENT.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.iv_image.getLayoutParams();
                        int maxWidth = lp.width;
                        int maxHeight = lp.height;
                        if (maxWidth < bitmap.getWidth() || maxHeight < bitmap.getHeight()) {
                            float per1 = (float) maxWidth / (bitmap.getWidth() + 0.0f);
                            float per2 = (float) maxHeight / (bitmap.getHeight() + 0.0f);

                            if (per1 < per2) {
                                lp.width = maxWidth;
                                lp.height = (int) ((bitmap.getHeight() * maxWidth) / (bitmap.getWidth() + 0.0f));
                            } else {
                                lp.height = maxHeight;
                                lp.width = (int) ((bitmap.getWidth() * maxHeight) / (bitmap.getHeight() + 0.0f));
                            }

                        } else {
                            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        viewHolder.iv_image.setImageBitmap(bitmap);
                        viewHolder.iv_image.setLayoutParams(lp);
                    }

                    // A failed load leaves the image view and its size untouched.
                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                    }
                });
    		} else if ("XH:FriendInvationMsg".equals(chatMessage.getObjectName())) {
    			viewHolder.ll_content.setVisibility(View.VISIBLE);
    			viewHolder.tv_content.setText(chatMessage.getContent());
    		}
    		
            viewMap.put(position, viewHolder);
        }
		return viewMap.get(position).rootView;
	}
	
    /**
     * Only affects a row already cached in viewMap; for a position not yet built nothing happens.
     */
    public void hideWarning(int position) {
		if (viewMap.containsKey(position)) {
			viewMap.get(position).iv_warning.setVisibility(View.GONE);
		}
	}

    /**
     * Clearing first makes every row rebuild from the new data; otherwise getView would return old
     * views by position.
     */
    public void dataChange(List<ChatMessage> chatMessageList) {
        viewMap.clear();
        mChatMessageList = reBuildChatMessageList(chatMessageList);
        notifyDataSetChanged();
    }
    
    /**
     * Walks the messages in order, with oldTime holding the time of the last message that got a
     * label. The first message, and each one more than five minutes after oldTime, gets a label
     * from XhDateUtil.getChatTime; the rest get an empty string. For messages at 10:00:00,
     * 10:03:00 and 10:06:00, the first is labeled and the second is blank. The third is labeled
     * because it is six minutes after 10:00:00. Times are parsed as yyyy-MM-dd HH:mm:ss.
     */
    private List<ChatMessage> reBuildChatMessageList(List<ChatMessage> chatMessageList) {
    	double oldTime = 0;
    	List<ChatMessage> newList = new ArrayList<ChatMessage>();
    	for(ChatMessage cm : chatMessageList) {
    		// An oldTime of 0 means no label has been made yet, so this branch handles the first
    		// message.
    		if (oldTime == 0) {
    			oldTime = getTime(cm.getOrderTime());
    			long time = 0;
    			try {
    				// If parsing fails, time stays 0 and that is what getChatTime receives.
    				time = XhDateUtil.parseTimeToLong(cm.getOrderTime(), "yyyy-MM-dd HH:mm:ss");
    			} catch (ParseException e) {
    				e.printStackTrace();
    			}
    			cm.setOrderTime(XhDateUtil.getChatTime(time));
        		newList.add(cm);
    		} else {
	    		if (compareTime(getTime(cm.getOrderTime()), oldTime)) {
	    			oldTime = getTime(cm.getOrderTime());
	    			long time = 0;
	    			try {
	    				time = XhDateUtil.parseTimeToLong(cm.getOrderTime(), "yyyy-MM-dd HH:mm:ss");
	    			} catch (ParseException e) {
	    				e.printStackTrace();
	    			}
	    			cm.setOrderTime(XhDateUtil.getChatTime(time));
	        		newList.add(cm);
	    		} else {
	    			cm.setOrderTime("");
	    			newList.add(cm);
	    		}
    		}
    	}
    	return newList;
    }

    /**
     * True only when sendTime is more than 300000 ms (5×60×1000, five minutes) after flagTime; a
     * gap of exactly five minutes returns false.
     */
    private boolean compareTime(double sendTime, double flagTime) {
        return (sendTime - flagTime) > 5 * 60 * 1000;
    }

    /**
     * Parses with a new SimpleDateFormat into the shared calendar. On a parse failure the calendar
     * keeps the time it last held, so that earlier time is returned: the previous parse, or the
     * adapter's creation time if none has succeeded.
     */
    private double getTime(String time) {
    	try {
    		calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
		return calendar.getTimeInMillis();
	}

	/**
	 * Keeps the inflated root and the views getView fills in, so the cached row and hideWarning
	 * can reach them without another lookup.
	 */
	public static class ViewHolder {
        private View rootView;
		private TextView tv_time;
		private ImageView iv_head;
		private TextView tv_nickname;
		private LinearLayout ll_content;
		private TextView tv_content;
		private LinearLayout ll_voice;
		private LinearLayout ll_voice_read;
		private ImageView iv_voice_stil;
		private ImageView iv_voice_anim;
		private TextView tv_voice_time;
		private LinearLayout ll_image;
		private ImageView iv_image;
		private ImageView iv_warning;
	}

}
