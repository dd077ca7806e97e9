/*
 * Shows a feed of messages, each with an optional date header, a line naming the author and the
 * babies it is written to, linkified content and a grid of pictures. getView builds each row once
 * and caches it in viewMap. While building, initDateUI decides whether to show a date header by
 * checking dateList, which holds the dates of rows built so far, so header placement follows build
 * order. dataChanged clears both the cache and dateList so headers are worked out afresh, and
 * tapping a picture opens MessagePictureActivity with the selected index, all path strings and the
 * message placed in GlobalValue.
 */
package com.xh.home.adapter;

import android.content.Intent;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.xh.common.util.UiUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.activity.AbstractActivity;
import com.xh.home.activity.MessagePictureActivity;
import com.xh.home.bean.Message;
import com.xh.home.bean.MessageBaby;
import com.xh.home.bean.MessagePicture;
import com.xh.home.bean.User;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.xh.home.widget.MyGridView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爱心信息列表adapter
 * 
 */
public class LoveMessagesAdapter extends BaseAdapter {

	/**
	 * Format expected from Message.getCreateTime; pattern holds the display format.
	 */
	private String prePattern = "yyyy-MM-dd HH:mm:ss";
	private String pattern = "yyyy\u5e74MM\u6708dd\u65e5";
	private AbstractActivity activity;
	private List<Message> messageList;
	/**
	 * Formatted dates of every row built so far, in build order. This shared state makes
	 * initDateUI depend on which rows were built earlier.
	 */
	private List<String> dateList;
	/**
	 * Read once when the adapter is created; initWhoToWhoUI compares each message's author with
	 * this user.
	 */
	private User user;
	private Map<Integer, ViewHolder> viewMap;

	public LoveMessagesAdapter(AbstractActivity activity, List<Message> messageList) {
		super();
		this.activity = activity;
		this.messageList = messageList;
		this.dateList = new ArrayList<String>();
		this.user = GlobalValue.ins().getUser();
		viewMap = new HashMap<Integer, ViewHolder>();
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!viewMap.containsKey(position)) {
			View view = LayoutInflater.from(activity).inflate(R.layout.adapter_love_messages, null);
			final Message message = messageList.get(position);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.convertView = view;
			viewHolder.ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
			viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			viewHolder.tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
			viewHolder.whotowho = (TextView) view.findViewById(R.id.whotowho);
			viewHolder.tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
			viewHolder.gv_message_album = (MyGridView) view.findViewById(R.id.gv_message_album);
			// 日期
			initDateUI(viewHolder, message, position);
			// 谁给谁
			initWhoToWhoUI(viewHolder, message);
			// 内容
			UiUtil.intUrl(activity, viewHolder.tv_message_content, message.getContent(), activity.getResources().getColor(R.color.message_word_blue));
			// 相册
			List<MessagePicture> pictureList = message.getPictureList();
			if (pictureList != null && pictureList.size() > 0) {
				viewHolder.gv_message_album.setVisibility(View.VISIBLE);
				viewHolder.picturePathList = new ArrayList<String>();
				for (MessagePicture messagePicture : pictureList) {
					// With submit status "1", each picture path gets HttpUrl.FILE_HEAD prepended;
					// with any other status the path is used unchanged.
					if ("1".equals(message.getSubmitStatus())) {
						viewHolder.picturePathList.add(HttpUrl.FILE_HEAD + messagePicture.getUrlOriginal());
					} else {
						viewHolder.picturePathList.add(messagePicture.getUrlOriginal());
					}
				}

				LayoutParams lp_album = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The grid width is 80% of the screen width less 40 density units. Example: width
				// 1080 and density 3 give (1080 - 120) * 0.8 = 768 px.
				Float _width = (Config.width - 40 * Config.density) * 0.8f;

				// Four pictures use a 2x2 grid at two thirds of that width, so 768 becomes 512 and
				// each cell stays 256 px, the same as a cell in the three-column grid.
				if (pictureList.size() == 4) {
					viewHolder.gv_message_album.setNumColumns(2);
					_width = _width * 0.6666667f;
				} else {
					viewHolder.gv_message_album.setNumColumns(3);
				}

				lp_album.width = _width.intValue();
				viewHolder.gv_message_album.setLayoutParams(lp_album);

				AlbumGridItemImageAdapter adapter = new AlbumGridItemImageAdapter(activity, message, pictureList);
				viewHolder.gv_message_album.setAdapter(adapter);
				viewHolder.gv_message_album.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						GlobalValue.ins().setMessage(message);
						Intent pictureIntent = new Intent(activity, MessagePictureActivity.class);
						pictureIntent.putExtra("picture_selected_position", position);
						// The path list belongs to this row's ViewHolder, so each grid opens its
						// own pictures.
						pictureIntent.putStringArrayListExtra("picture_path_list", viewHolder.picturePathList);
						activity.startActivity(pictureIntent);

					}
				});
			} else {
				viewHolder.gv_message_album.setVisibility(View.GONE);
			}
			viewMap.put(position, viewHolder);
		}
		return viewMap.get(position).convertView;
	}

	/**
	 * 初始化日期
	 * 
	 * @param viewHolder
	 * @param message
	 * @param position
	 */
	private void initDateUI(ViewHolder viewHolder, Message message, int position) {
		// 日期
		String date = "";
		try {
			// On a parse failure the header falls back to today's date rather than being left
			// blank.
			Date dateTime = XhDateUtil.parseTime(message.getCreateTime(), prePattern);
			date = XhDateUtil.formatTime(pattern, dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			date = XhDateUtil.formatTime(pattern, new Date());
		}

		viewHolder.tv_date.setText(date);
		// The first position always shows its header, with the top connector line made invisible.
		if (position == 0) {
			viewHolder.ll_date.setVisibility(View.VISIBLE);
			viewHolder.tv_line1.setVisibility(View.INVISIBLE);
		} else if (dateList.contains(date)) {
			viewHolder.ll_date.setVisibility(View.GONE);
		} else {
			viewHolder.ll_date.setVisibility(View.VISIBLE);
			viewHolder.tv_line1.setVisibility(View.VISIBLE);
		}
		// Added in every case, so dateList can hold duplicates; it is only ever queried with
		// contains.
		dateList.add(date);
	}

	/**
	 * 初始化谁给谁UI
	 * 
	 * @param viewHolder
	 * @param message
	 */
	private void initWhoToWhoUI(ViewHolder viewHolder, Message message) {
		StringBuffer buf = new StringBuffer("");
		String username = message.getUsername();
		// The author name is replaced with a fixed string when the message was posted by the
		// current user. getUserId must be non-null for this comparison.
		if (message.getUserId().equals(user.getId()))
			username = "\u6211";
		List<MessageBaby> babyList = message.getBabyList();
		String readerNames = "";
		boolean isNeedDot = false;
		// A fixed separator goes before every name except the first; an empty baby list yields an
		// empty recipient span.
		for (MessageBaby baby : babyList) {
			if (isNeedDot) {
				readerNames += "\u3001";
			} else {
				isNeedDot = true;
			}
			readerNames += baby.getBbName();
		}
		buf.append("<font color='#415599' size='14'>" + username + "</font>");
		buf.append(" \u5199\u7ed9  ");
		buf.append("<font color='#1D9FCF' size='14'>" + readerNames + "</font>:");
		// The two font tags colour the author and the recipients differently once Html.fromHtml
		// turns the markup into styled text.
		CharSequence charSequence = Html.fromHtml(buf.toString());
		viewHolder.whotowho.setText(charSequence);
	}

	public void dataChanged(List<Message> messageList) {
		viewMap.clear();
		// dateList is cleared together with the cache so date headers are recomputed for the new
		// list.
		dateList.clear();
		this.messageList = messageList;
		this.notifyDataSetChanged();
	}

	/**
	 * 忽略空的监听器，只注销非空的监听器
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// android.database.Observable.unregisterObserver throws IllegalArgumentException for a
		// null observer, so a null is dropped here.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public class ViewHolder {
		private View convertView;
		private LinearLayout ll_date;
		private TextView tv_date;
		private TextView tv_line1;
		private TextView whotowho;
		private TextView tv_message_content;
		private MyGridView gv_message_album;
		/**
		 * Filled per row in getView and read by that row's picture click listener.
		 */
		private ArrayList<String> picturePathList;
	}

}
