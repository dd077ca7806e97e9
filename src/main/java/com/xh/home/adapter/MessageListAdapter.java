/*
 * Binds each Message into a list row: an icon picked by type, text fields, an optional picture
 * grid, praise, comment and reward controls, and an inline reply thread. Every click handler first
 * asks the activity's getIsClick; when that is false it clears the activity's stored hide-event X
 * and Y instead of acting. Praising records an "ups" or "cancle_ups" entry through the hide-data
 * service, then recounts from the message service's ups map. Reply threads are rebuilt from
 * scratch on each bind, with sub-replies queried per root reply. refreshReply and refreshUpsCount
 * update a row in place and rely on the row's tag being the ViewHolder set in getView.
 */
package com.xh.home.adapter;

import android.content.Intent;
import android.database.DataSetObserver;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.activity.MessageListActivity;
import com.xh.home.activity.MessagePictureActivity;
import com.xh.home.bean.Message;
import com.xh.home.bean.MessagePicture;
import com.xh.home.bean.ReplyMessage;
import com.xh.home.bean.UpsMessage;
import com.xh.home.bean.User;
import com.xh.home.service.IHideDataService;
import com.xh.home.service.IMessageService;
import com.xh.home.service.impl.HideDataServiceImpl;
import com.xh.home.service.impl.MessageServiceImpl;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.xh.home.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter whose rows need the concrete MessageListActivity, because the handlers call its click
 * gate, navigation, reply and reward-popup methods.
 */
public class MessageListAdapter extends ArrayAdapter<Message> {

	private MessageListActivity activity;
	private IMessageService messageService;
	private IHideDataService hideDataService;
	/**
	 * Read once when the adapter is created. It decides whether the current user has already
	 * praised a message and whether a reply row gets a click listener.
	 */
	private User user = GlobalValue.ins().getUser();
	private BitmapUtils bitmapUtils;

	public MessageListAdapter(MessageListActivity activity, int resource, List<Message> messageList) {
		super(activity, resource, messageList);
		this.messageService = new MessageServiceImpl(activity);
		this.hideDataService = new HideDataServiceImpl(activity);
		this.activity = activity;
		// Used only to load the remote head image for type "2" messages.
		bitmapUtils = new BitmapUtils(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as a tag, so findViewById runs only when a
		// row is first inflated.
		if (null == convertView) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_message_list, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.ll_message_base = (LinearLayout) convertView.findViewById(R.id.ll_message_base);
			holder.ll_message_title = (LinearLayout) convertView.findViewById(R.id.ll_message_title);
			holder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
			holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.gv_message_album = (MyGridView) convertView.findViewById(R.id.gv_message_album);
			holder.ll_messgage_album = (LinearLayout) convertView.findViewById(R.id.ll_messgage_album);
			holder.ll_album_space = (LinearLayout) convertView.findViewById(R.id.ll_album_space);
			holder.ll_message_comment = (LinearLayout) convertView.findViewById(R.id.ll_message_comment);
			holder.ll_msg_comment = (LinearLayout) convertView.findViewById(R.id.ll_msg_comment);
			holder.ll_msg_reward = (LinearLayout) convertView.findViewById(R.id.ll_msg_reward);
			holder.tv_creator_name = (TextView) convertView.findViewById(R.id.tv_creator_name);
			holder.tv_praise_count = (TextView) convertView.findViewById(R.id.tv_praise_count);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.tv_reward_count = (TextView) convertView.findViewById(R.id.tv_reward_count);
			holder.ll_lv_comment = (LinearLayout) convertView.findViewById(R.id.ll_lv_comment);
			holder.ll_view_more = (LinearLayout) convertView.findViewById(R.id.ll_view_more);
			holder.tv_view_more = (TextView) convertView.findViewById(R.id.tv_view_more);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A final copy so the anonymous listeners below can capture the holder.
		final ViewHolder viewHolder = holder;
		
		final Message message = getItem(position);
		viewHolder.tv_message_title.setText(message.getTitle());
		viewHolder.tv_creator_name.setText("来自于 " + message.getNickname());
		viewHolder.tv_message_time.setText(XhDateUtil.getMessageTime(message.getCreateTime()));
		viewHolder.tv_message_content.setText(message.getContent());
		// Only the type values "4", "1", "2" and "3" set the head icon. Type "2" is the only one
		// that can show a loaded image instead of a bundled drawable.
		if("4".equals(message.getType())) {
			viewHolder.iv_head.setImageDrawable(activity.getResources().getDrawable(R.drawable.message_icon_notice_atte));
		} else if("1".equals(message.getType())){
			viewHolder.iv_head.setImageDrawable(activity.getResources().getDrawable(R.drawable.message_icon_notice_leave));
		} else if ("2".equals(message.getType())) {
			// An empty or null imgLarge falls back to the default message icon. Otherwise the path
			// is loaded with the HttpUrl.FILE_HEAD prefix.
			if (TextUtils.isEmpty(message.getImgLarge())) {
				viewHolder.iv_head.setImageDrawable(activity.getResources().getDrawable(R.drawable.message_icon_message));
			} else {
				XhBitmapUtil.displayImage(bitmapUtils, viewHolder.iv_head, HttpUrl.FILE_HEAD, message.getImgLarge());
			}
		} else if ("3".equals(message.getType())) {
			viewHolder.iv_head.setImageDrawable(activity.getResources().getDrawable(R.drawable.message_icon_annoucement));
		}
		// The comment, praise and reward area is hidden for types "4" and "1" and shown for every
		// other type, including unrecognised ones.
		if ("4".equals(message.getType())) {
			viewHolder.ll_message_comment.setVisibility(View.GONE);
		} else if ("1".equals(message.getType())) {
			viewHolder.ll_message_comment.setVisibility(View.GONE);
		} else {
			viewHolder.ll_message_comment.setVisibility(View.VISIBLE);
		}

		viewHolder.ll_message_base.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same gate is used by every handler: only a true result from getIsClick lets
				// the action run.
				final boolean flag = activity.getIsClick(v);
				if (!flag) {
					activity.setHideEventX(null);
					activity.setHideEventY(null);
				} else {
					activity.gotoMessage(message);
				}
			}
		});

		viewHolder.tv_praise_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final boolean flag = activity.getIsClick(v);
				if (!flag) {
					activity.setHideEventX(null);
					activity.setHideEventY(null);
				} else {
					upsMessage(message, viewHolder);
				}
			}
		});

		viewHolder.ll_msg_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final boolean flag = activity.getIsClick(v);
				if (!flag) {
					activity.setHideEventX(null);
					activity.setHideEventY(null);
				} else {
					activity.toReplyMessage(message.getId(), "", null);
				}
			}
		});

		viewHolder.ll_msg_reward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final boolean flag = activity.getIsClick(v);
				if (!flag) {
					activity.setHideEventX(null);
					activity.setHideEventY(null);
				} else {
					// getLocationInWindow fills this array with x then y. The popup call receives
					// them in the order top, left.
					int[] location = { 0, 0 };

					viewHolder.ll_msg_reward.getLocationInWindow(location);
					int left = location[0];
					int top = location[1];
					activity.showRewardPop(message.getId(), top, left);
				}
			}
		});
		final List<MessagePicture> pictureList = message.getPictureList();
		if (null != pictureList && pictureList.size() > 0) {
			viewHolder.ll_messgage_album.setVisibility(View.VISIBLE);
			viewHolder.gv_message_album.setVisibility(View.VISIBLE);
			// A fresh list is built on each bind. The grid's item listener reads this holder field
			// when it is clicked, not when it is created.
			viewHolder.picturePathList = new ArrayList<String>();
			for (MessagePicture messagePicture : pictureList) {
				// When the message's submit status is "1", each original URL gets the FILE_HEAD
				// prefix. Otherwise it is passed on unchanged.
				if ("1".equals(message.getSubmitStatus())) {
					viewHolder.picturePathList.add(HttpUrl.FILE_HEAD + messagePicture.getUrlOriginal());
				} else {
					viewHolder.picturePathList.add(messagePicture.getUrlOriginal());
				}
			}
			viewHolder.ll_messgage_album.setVisibility(View.VISIBLE);
			// Exactly four pictures give a 2x2 grid with the spacer shown. Any other count uses
			// three columns; for example, 5 pictures lay out as rows of 3 and 2.
			if (4 == message.getPictureList().size()) {
				viewHolder.ll_album_space.setVisibility(View.VISIBLE);
				viewHolder.gv_message_album.setNumColumns(2);
			} else {
				viewHolder.ll_album_space.setVisibility(View.GONE);
				viewHolder.gv_message_album.setNumColumns(3);
			}
			// A new grid adapter is created on every bind, so a recycled row never shows the
			// previous message's pictures.
			AlbumGridItemImageAdapter adapter = new AlbumGridItemImageAdapter(activity, message, pictureList);
			viewHolder.gv_message_album.setAdapter(adapter);
			viewHolder.gv_message_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					final boolean flag = activity.getIsClick(view);
					if (!flag) {
						activity.setHideEventX(null);
						activity.setHideEventY(null);
					} else {
						// The message is stored globally before the picture screen starts. The
						// screen receives the tapped index and the full path list as extras.
						GlobalValue.ins().setMessage(message);
						Intent pictureIntent = new Intent(activity, MessagePictureActivity.class);
						pictureIntent.putExtra("picture_selected_position", position);
						pictureIntent.putStringArrayListExtra("picture_path_list", viewHolder.picturePathList);
						activity.startActivity(pictureIntent);
					}
				}
			});
		} else {
			viewHolder.ll_messgage_album.setVisibility(View.GONE);
			viewHolder.gv_message_album.setVisibility(View.GONE);
		}
		setUpsCount(message, viewHolder);
		// Reward comments are the replies of type "1". They feed the reward count and are
		// subtracted from the comment count.
		List<ReplyMessage> rewardCommentList = messageService.queryReplyMessageListByType(message.getId(), "1");
		initReplyListView(message, message.getRootReplyList(), rewardCommentList, viewHolder);
		return convertView;
	}

	/**
	 * convertView must be a row created by getView, because its tag is cast to ViewHolder.
	 * rewardCommentList must be non-null, since its size is read.
	 */
	public void refreshReply(Message message, List<ReplyMessage> rootReplyList, List<ReplyMessage> rewardCommentList, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		initReplyListView(message, rootReplyList, rewardCommentList, holder);
	}

	private void initReplyListView(final Message message, List<ReplyMessage> rootReplyList, List<ReplyMessage> rewardCommentList, final ViewHolder viewHolder) {
		// A null root list is treated as empty, which hides the comment block and shows "(0)"
		// minus the reward count.
		if (rootReplyList == null) {
			rootReplyList = new ArrayList<ReplyMessage>();
		}

		if (rootReplyList.size() == 0) {
			viewHolder.ll_lv_comment.setVisibility(View.GONE);
		} else {
			viewHolder.ll_lv_comment.setVisibility(View.VISIBLE);
		}
		// More than five root replies shows the "view more" link, which opens the full message.
		// The loop below renders at most five of them.
		if(rootReplyList.size()>5){
			viewHolder.ll_view_more.setVisibility(View.VISIBLE);
			viewHolder.tv_view_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final boolean flag = activity.getIsClick(v);
					if (!flag) {
						activity.setHideEventX(null);
						activity.setHideEventY(null);
					} else {
						activity.gotoMessage(message);
					}
				}
			});
		} else{
			viewHolder.ll_view_more.setVisibility(View.GONE);
			// The listener is cleared so a recycled row does not keep a link to another message.
			viewHolder.tv_view_more.setOnClickListener(null);
		}

		// Both counts use the whole root list, not just the five rows shown. For example, 7 root
		// replies with 2 reward comments gives "(5)" and "(2)".
		viewHolder.tv_comment_count.setText("(" + (rootReplyList.size() - rewardCommentList.size()) + ")");
		viewHolder.tv_reward_count.setText("(" + rewardCommentList.size() + ")");
		// The container may still hold views from a previous bind of this recycled row, so they
		// are removed before re-adding.
		int count = viewHolder.ll_lv_comment.getChildCount();
		if (count > 0) {
			viewHolder.ll_lv_comment.removeViews(0, count);
		}

		int size = rootReplyList.size();
		for (int i = 0; i < size; i++) {
			final ReplyMessage rootReply = rootReplyList.get(i);
			// 插入
			View rootView = LayoutInflater.from(activity).inflate(R.layout.adapter_reply_message_list, null);

			TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
			final LinearLayout ll_root_reply = (LinearLayout) rootView.findViewById(R.id.ll_root_reply);
			LinearLayout ll_sub_reply = (LinearLayout) rootView.findViewById(R.id.ll_sub_reply);
			StringBuffer rootContent = new StringBuffer("");
			// Reply type "1" renders as a grey single-line system notice, with nickname and
			// content run together. Any other type shows a coloured nickname, then " : " and the
			// content. getReplyType must be non-null here.
			if (rootReply.getReplyType().equals("1")) {
				rootContent.append("<font color='#9d9d9d' size='12'>系统通知：" + rootReply.getCreatorNickname() + rootReply.getContent() + "。</font>");
			} else {
				rootContent.append("<font color='#26427A' size='14'>" + rootReply.getCreatorNickname() + "</font>");
				rootContent.append(" : " + rootReply.getContent());
			}

			CharSequence rootSequence = Html.fromHtml(rootContent.toString());
			tv_content.setText(rootSequence);

			// Replies created by the current user get no click listener, so tapping them does
			// nothing. Other users' replies open the reply flow targeting that root reply.
			if (!(user.getId().equals(rootReply.getCreatorId()))) {
				ll_root_reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final boolean flag = activity.getIsClick(v);
						if (!flag) {
							activity.setHideEventX(null);
							activity.setHideEventY(null);
						} else {
							activity.toReplyMessage(rootReply.getMessageId(), rootReply.getId(), rootReply);
						}
					}
				});
			}

			// Sub-replies are fetched per root reply on every bind, keyed by the root's message id
			// and reply id.
			List<ReplyMessage> subReplyList = messageService.queryReplyMessageListByRootId(rootReply.getMessageId(), rootReply.getId());
			int subReplySize = subReplyList.size();
			for (int j = 0; j < subReplySize; j++) {
				final ReplyMessage subReply = subReplyList.get(j);
				View subRootView = LayoutInflater.from(activity).inflate(R.layout.other_subreply, null);
				TextView text = (TextView) subRootView.findViewById(R.id.tv_content);

				StringBuffer buf = new StringBuffer("");
				buf.append("<font color='#26427A' size='14'>" + subReply.getCreatorNickname() + "</font>");
				buf.append(" 回复 ");
				buf.append("<font color='#26427A' size='14'>" + subReply.getTargetNickname() + "</font>");
				buf.append(" : " + subReply.getContent());
				CharSequence charSequence = Html.fromHtml(buf.toString());
				text.setText(charSequence);
				// As with root replies, only other users' sub-replies are tappable. The reply
				// keeps the root id as the thread and the sub-reply as the target.
				if (!(user.getId().equals(subReply.getCreatorId()))) {
					text.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final boolean flag = activity.getIsClick(v);
							if (!flag) {
								activity.setHideEventX(null);
								activity.setHideEventY(null);
							} else {
								activity.toReplyMessage(rootReply.getMessageId(), rootReply.getId(), subReply);
							}
						}
					});
				}
				ll_sub_reply.addView(subRootView);
			}
			viewHolder.ll_lv_comment.addView(rootView);
			// An 8-pixel spacer goes between shown root replies, never after the last one. With 3
			// replies there are spacers after indexes 0 and 1; with 8, spacers follow indexes 0 to
			// 3 only.
			if (i < (size - 1) && i < 4) {
				TextView tv = new TextView(activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
				tv.setLayoutParams(lp);
				viewHolder.ll_lv_comment.addView(tv);
			}
			// Stops after the fifth root reply (index 4), matching the "view more" threshold
			// above.
			if (i == 4) {
				break;
			}
		}
	}

	/**
	 * Stored as the row view's tag. It also carries picturePathList, which the picture grid's
	 * click handler reads.
	 */
	public class ViewHolder {
		private ImageView iv_head;
		private LinearLayout ll_message_base;
		private LinearLayout ll_message_title;
		private TextView tv_message_title;
		private TextView tv_message_time;
		private TextView tv_message_content;
		private MyGridView gv_message_album;
		private ArrayList<String> picturePathList;
		private LinearLayout ll_messgage_album;
		private LinearLayout ll_album_space;
		private LinearLayout ll_message_comment;
		private LinearLayout ll_msg_comment;
		private LinearLayout ll_msg_reward;
		private TextView tv_creator_name;
		private TextView tv_praise_count;
		private TextView tv_comment_count;
		private LinearLayout ll_lv_comment;
		private LinearLayout ll_view_more;
		private TextView tv_view_more;
		private TextView tv_reward_count;
	}

	/**
	 * For a Message this overload returns "1" whatever its content.
	 */
	public String getIsParentSubmit(Message _message) {
		return "1";
	}

	/**
	 * Returns "1" only when the reply's submit status equals "1". Any other value, including null,
	 * gives "0".
	 */
	public String getIsParentSubmit(ReplyMessage _reply) {
		String isParentSubmit = "0";
		if ("1".equals(_reply.getSubmitStatus())) {
			isParentSubmit = "1";
		}
		return isParentSubmit;
	}

	/**
	 * Deletes both pending "cancle_ups" and "ups" hide entries for this message, then adds exactly
	 * one. It adds "cancle_ups" if the user's id is already a key in the ups map, otherwise "ups".
	 * The label is then recomputed from the service.
	 */
	public void upsMessage(Message message, final ViewHolder viewHolder) {
		Map<String, UpsMessage> upsMaps = messageService.getUpsMaps(user, message.getId());
		// 是否上报
		String isParentSubmit = getIsParentSubmit(message);
		// Clearing both kinds first keeps at most one pending praise action per message from these
		// calls.
		hideDataService.deleteHideData("message", message.getId(), "cancle_ups", "0");
		hideDataService.deleteHideData("message", message.getId(), "ups", "0");
		if (upsMaps.containsKey(user.getId())) {// 已经赞过
			// 保存隐藏表
			hideDataService.addHideData(user.getId(), user.getUnionCode(), "message", message.getId(), "cancle_ups", isParentSubmit);
			setUpsCount(message, viewHolder);
		} else {
			hideDataService.addHideData(user.getId(), user.getUnionCode(), "message", message.getId(), "ups", isParentSubmit);
			setUpsCount(message, viewHolder);
		}
	}

	/**
	 * convertView must be a row built by getView so its tag is the ViewHolder.
	 */
	public void refreshUpsCount(Message message, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		setUpsCount(message, holder);
	}

	/**
	 * The shown number is the ups map's size. The label reads "取消赞(n)" when the map holds the
	 * current user's id and "赞(n)" otherwise; for example, three entries including the user show
	 * "取消赞(3)".
	 */
	public void setUpsCount(Message message, final ViewHolder viewHolder) {
		List<UpsMessage> upsList = new ArrayList<UpsMessage>();
		Map<String, UpsMessage> upsMaps = messageService.getUpsMaps(user, message.getId());
		Set<String> upsKey = upsMaps.keySet();
		for (String userId : upsKey) {
			upsList.add(upsMaps.get(userId));
		}
		if (upsMaps.containsKey(user.getId())) {// 包含自己，取消按钮
			viewHolder.tv_praise_count.setText("取消赞" + "(" + upsMaps.size() + ")");
		} else {
			viewHolder.tv_praise_count.setText("赞" + "(" + upsMaps.size() + ")");
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to the superclass.
		if (null != observer) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
