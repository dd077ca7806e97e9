/*
 * Splits an emoji array into pages of 7 columns by 3 rows: twenty emoji cells, then a backspace
 * cell in the last slot. Each page is a GridView built in instantiateItem with its own
 * EmojiGridAdapter starting at page × PAGE_SIZE. Its click handler sends MyEmojiListener either
 * the tapped emoji or a backspace. Blank cells on the last page do nothing.
 */
package com.xh.home.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.xh.home.listener.MyEmojiListener;
import com.xh.home.util.Config;

/**
 * 聊天表情面板：每页7列3行，前20格为表情，最后一格为删除键
 */
public class MyEmojiPagerAdapter extends PagerAdapter {

	private static final int COLUMNS = 7;
	/**
	 * 7 × 3 − 1 = 20 emojis per page; the one cell held back is the backspace key.
	 */
	private static final int PAGE_SIZE = COLUMNS * 3 - 1;

	private Activity activity;
	private Emojicon[] emojicons;
	private MyEmojiListener emojiListener;

	public MyEmojiPagerAdapter(Activity activity, Emojicon[] emojicons, MyEmojiListener emojiListener) {
		this.activity = activity;
		this.emojicons = emojicons;
		this.emojiListener = emojiListener;
	}

	@Override
	public int getCount() {
		// Rounds the division up: 45 emojis give (45 + 19) / 20 = 3 pages, and an empty array
		// gives 0.
		return (emojicons.length + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = new GridView(activity);
		gridView.setNumColumns(COLUMNS);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setSelector(android.R.color.transparent);
		// Page 2 starts at emoji 40.
		final EmojiGridAdapter gridAdapter = new EmojiGridAdapter(position * PAGE_SIZE);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Emojicon emojicon = gridAdapter.getItem(index);
				// A null item is either the backspace cell or a blank trailing cell; only index
				// PAGE_SIZE triggers backspace.
				if (emojicon != null) {
					emojiListener.onEmojiconClicked(emojicon);
				} else if (index == PAGE_SIZE) {
					emojiListener.onEmojiconBackspaceClicked();
				}
			}
		});
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 一页的表情格子，空格子不显示内容
	 */
	private class EmojiGridAdapter extends BaseAdapter {

		private int start;

		EmojiGridAdapter(int start) {
			this.start = start;
		}

		@Override
		public int getCount() {
			// Always 21 cells, even on a short last page, so backspace stays in the bottom-right
			// corner.
			return PAGE_SIZE + 1;
		}

		/**
		 * 表情格子返回表情，删除键和空格子返回null
		 */
		@Override
		public Emojicon getItem(int position) {
			// With 45 emojis, page 2 (start 40) returns emojis for positions 0–4 and null for
			// 5–19.
			if (position < PAGE_SIZE && start + position < emojicons.length) {
				return emojicons[start + position];
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as is; every branch below resets its text, so blanks do
			// not show an old emoji.
			TextView tv_emoji = (TextView) convertView;
			if (tv_emoji == null) {
				tv_emoji = new TextView(activity);
				tv_emoji.setGravity(Gravity.CENTER);
				tv_emoji.setTextSize(24);
				// 面板高度为屏幕宽度的3/7，每格为正方形
				int height = Config.width > 0 ? Config.width / COLUMNS : AbsListView.LayoutParams.WRAP_CONTENT;
				// Each cell's height is a seventh of Config.width; if that is not yet positive,
				// the cell wraps its content.
				tv_emoji.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			}
			Emojicon emojicon = getItem(position);
			if (emojicon != null) {
				tv_emoji.setText(emojicon.getEmoji());
			} else if (position == PAGE_SIZE) {
				tv_emoji.setText("\u232B");
			} else {
				tv_emoji.setText("");
			}
			return tv_emoji;
		}
	}
}
