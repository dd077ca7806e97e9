/*
 * Builds the views for a wheel's rows. getItem makes a row or reuses one, finds the TextView to
 * fill, and writes getItemText into it, so subclasses supply only the count and the texts.
 */
package com.xh.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字项适配器：项布局为itemResource（0时为一个TextView），
 * 文字写入id为itemTextResource的TextView（0时为项本身）
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * 0 means each row is a centred TextView built in code instead of an inflated layout.
	 */
	protected int itemResourceId;
	/**
	 * 0 means the row itself receives the text if it is a TextView.
	 */
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Takes effect on the next getItem call, and rows filled earlier keep their text.
	 */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 项的总数
	 */
	public abstract int getItemsCount();

	/**
	 * 第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * 第index项的视图，convertView不为空时复用
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A recycled convertView keeps the layout it was made with, so changing itemResourceId
		// later does not rebuild old rows.
		if (convertView == null) {
			if (itemResourceId == 0) {
				TextView view = new TextView(context);
				view.setGravity(Gravity.CENTER);
				convertView = view;
			} else {
				// With attachToRoot false the parent only supplies layout params, and the caller
				// adds the row itself.
				convertView = inflater.inflate(itemResourceId, parent, false);
			}
		}
		TextView textView = null;
		// If the layout lacks this id, textView stays null and the row comes back with its
		// previous text.
		if (itemTextResourceId != 0) {
			textView = (TextView) convertView.findViewById(itemTextResourceId);
		} else if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		}
		if (textView != null) {
			CharSequence text = getItemText(index);
			// A null text is written as empty, so a reused row never shows the text of the index
			// it held before.
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}
}
