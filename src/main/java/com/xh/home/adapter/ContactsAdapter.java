/*
 * Lists phone contacts for ContactsActivity, grouped by the first character of each pinyin name,
 * with a letter header on the first contact of each group. letterMap is built from the list's
 * order, so groups appear together only when the list is already sorted by pinyin. Each row is
 * inflated once per position and cached. A row shows the name and number plus one marker:
 * unregistered, an add-friend button that calls gotoVerifyFriend, or already added.
 */
package com.xh.home.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.xh.common.util.StringUtil;
import com.xh.home.R;
import com.xh.home.activity.ContactsActivity;
import com.xh.home.bean.Contact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录联系人适配器
 * 
 */
public class ContactsAdapter extends BaseAdapter {

	private ContactsActivity mActivity;
	private List<Contact> contactList;
	private Map<Integer, ViewHolder> viewMap;
	private LayoutInflater inflater;
	private Map<String, Integer> letterMap;

	public ContactsAdapter(ContactsActivity activity, List<Contact> contactList) {
		mActivity = activity;
		this.contactList = contactList;
		viewMap = new HashMap<Integer, ViewHolder>();
		inflater = LayoutInflater.from(mActivity);
		letterMap = new HashMap<String, Integer>();
		initLetterMap();
	}
	
	/**
	 * Records the first list index of each section letter, and the header is shown there. Any
	 * first character that fails StringUtil.isLetter is grouped under "#". For example, pinyin
	 * names "an", "bo", "ben" give a→0, b→1. dataChanged leaves this map as it is.
	 */
	public void initLetterMap() {
		letterMap.clear();
		int index = 0;
		for (Contact c : contactList) {
			// substring(0, 1) needs a non-empty pinyin name; an empty one throws
			// StringIndexOutOfBoundsException.
			String letter = c.getPinyinName().substring(0, 1);
			if (StringUtil.isLetter(letter)) {
				if (!letterMap.containsKey(letter)) {
					letterMap.put(letter, index);
				}
			} else {
				if (!letterMap.containsKey("#")) {
					letterMap.put("#", index);
				}
			}
			index++;
		}
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Contact.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each position's row is built once and then reused from viewMap.
		if (!viewMap.containsKey(position)) {
			ViewHolder viewHolder = new ViewHolder();
			View rootView = inflater.inflate(R.layout.adapter_contacts, null);
			viewHolder.rootView = rootView;
			viewHolder.tv_letter = (TextView) rootView.findViewById(R.id.tv_letter);
			viewHolder.tv_name = (TextView) rootView.findViewById(R.id.tv_name);
			viewHolder.tv_phonenumber = (TextView) rootView.findViewById(R.id.tv_phonenumber);
			viewHolder.btn_add_friend = (Button) rootView.findViewById(R.id.btn_add_friend);
			viewHolder.tv_added = (TextView) rootView.findViewById(R.id.tv_added);
			viewHolder.tv_unregist = (TextView) rootView.findViewById(R.id.tv_unregist);
			final Contact contact = contactList.get(position);
			String letter = contact.getPinyinName().substring(0, 1);
			// names not starting with a letter are grouped under "#"
			if (!StringUtil.isLetter(letter)) {
				letter = "#";
			}
			// The header shows only when this position is the recorded first index for its letter;
			// with a→0 and b→1, "ben" at position 2 gets none. Calling equals on the Integer also
			// copes with a null map lookup without unboxing.
			if (Integer.valueOf(position).equals(letterMap.get(letter))) {
				viewHolder.tv_letter.setVisibility(View.VISIBLE);
				viewHolder.tv_letter.setText(letter.toUpperCase());
			}
			viewHolder.tv_name.setText(contact.getPhoneName());
			viewHolder.tv_phonenumber.setText(contact.getPhoneNumber());
			// isRegist "0" shows only tv_unregist; otherwise isFriend "0" shows the add button,
			// and any other value shows tv_added.
			if ("0".equals(contact.getIsRegist())) {
				viewHolder.tv_unregist.setVisibility(View.VISIBLE);
			} else {
				if ("0".equals(contact.getIsFriend())) {
					viewHolder.btn_add_friend.setVisibility(View.VISIBLE);
					viewHolder.btn_add_friend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.gotoVerifyFriend(contact);
						}
					});
				} else {
					viewHolder.tv_added.setVisibility(View.VISIBLE);
				}
			}
			viewMap.put(position, viewHolder);
		}
		return viewMap.get(position).rootView;
	}

	public static class ViewHolder {
		private View rootView;
		private TextView tv_letter;
		private TextView tv_name;
		private TextView tv_phonenumber;
		private Button btn_add_friend;
		private TextView tv_added;
		private TextView tv_unregist;
	}

	/**
	 * Clearing the cache forces every row to be rebuilt from the new list.
	 */
	public void dataChanged(List<Contact> contactList) {
		viewMap.clear();
		this.contactList = contactList;
		notifyDataSetChanged();
	}
	
}
