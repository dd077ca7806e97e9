/*
 * Shows the phone's contacts in a list and then updates it with data from the server. On the first
 * window focus it reads the device contacts through ContactUtil and stores them with the contact
 * service. It then builds the sorted contactList, binds an adapter to it and starts
 * MobileContactsTask. On success the service processes the result, and the list is rebuilt in
 * place and pushed to the adapter. gotoVerifyFriend puts the chosen contact in GlobalValue before
 * opening the verify screen; the result handler clears it and closes this screen when the
 * application succeeded.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.StringUtil;
import com.xh.home.R;
import com.xh.home.adapter.ContactsAdapter;
import com.xh.home.bean.Contact;
import com.xh.home.bean.Friend;
import com.xh.home.http.MobileContactsTask;
import com.xh.home.model.MobileContactsResult;
import com.xh.home.service.IContactService;
import com.xh.home.service.impl.ContactServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.ContactUtil;
import com.xh.home.util.GlobalValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactsActivity extends AbstractActivity implements View.OnClickListener{

	private ImageView iv_goback;
	
	private ListView lv_contacts;
	
	private ContactsActivity mActivity;
	
	private IContactService contactService;
	
	private List<Contact> contactList = new ArrayList<Contact>();
	
	private ContactsAdapter adapter;
	
	/**
	 * Makes onWindowFocusChanged load the contacts and send the request only once per activity
	 * instance, not on every focus change.
	 */
	private boolean isGetContactFromPhone = false;
	
	private static final int REQ_ADDFRIEND_VERIFY = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		
		initElement();
		
	}

	private void initElement() {
		mActivity = this;
		
		contactService = new ContactServiceImpl(mActivity);
		
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		
		lv_contacts = (ListView)findViewById(R.id.lv_contacts);
	}
	
	private void getContactFromNetwork(){
		// The task is handed the same contactList instance that the adapter displays.
		MobileContactsTask task = new MobileContactsTask(mActivity, mActivity, "正在搜索朋友信息，请稍后...",contactList);
		task.setCallback(new BaseTask.CallBack<MobileContactsResult>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(MobileContactsResult xhResult) {
				// adapter is created in onWindowFocusChanged before this request starts, so
				// refreshContactList finds it set when this callback runs.
				contactService.dealWith(xhResult.returnResult);
				refreshContactList();
			}

			@Override
			public void onFail(XhResult xhResult) {
				
			}

			@Override
			public void onNetworkTimeout() {
				
			}
		});
		task.executeRequest();
	}
	
	/**
	 * Only the account id is copied into the Friend placed in GlobalValue; onActivityResult clears
	 * it again when the verify screen returns.
	 */
	public void gotoVerifyFriend(Contact con){
		Friend friend = new Friend();
		friend.setId(con.getAccountId());
		GlobalValue.ins().setFriend(friend);
		
		Intent intent = new Intent(mActivity, AddFriendVerifyActivity.class);
		mActivity.startActivityForResult(intent,REQ_ADDFRIEND_VERIFY);
	}
	private void refreshContactList(){
		initContactList();
		adapter.dataChanged(contactList);
	}
	
	/**
	 * Refills contactList in place rather than replacing it, because the adapter and
	 * MobileContactsTask hold this same instance. Contacts whose first pinyin character passes
	 * StringUtil.isLetter come first; the rest follow in their original order.
	 */
	public void initContactList(){
		
		List<Contact> list = contactService.getContactList();
		List<Contact> noLetterlist = new ArrayList<Contact>();
		contactList.clear();
		
		Iterator<Contact> iterator = list.iterator();
		while (iterator.hasNext()) {
			Contact contact = iterator.next();
			// Requires a non-empty pinyin name for every contact.
			String firstLetter = contact.getPinyinName().substring(0, 1);
			if(StringUtil.isLetter(firstLetter))
				contactList.add(contact);
			else
				noLetterlist.add(contact);
		}
		iterator = noLetterlist.iterator();
		while (iterator.hasNext()) {
			Contact contact = iterator.next();
			contactList.add(contact);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQ_ADDFRIEND_VERIFY){
			// Cleared whatever the result code is, so the shared friend does not outlive the
			// verify screen.
			GlobalValue.ins().setFriend(null);
			if(resultCode == Config.Result.ADD_FRIEND_APPLY_SUCCESS.intValue())
				mActivity.finish();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	
		if(!isGetContactFromPhone){
			isGetContactFromPhone = true;
			
			//获取手机所有联系人名称和手机号
			List<Contact> tempContactList = ContactUtil.getContacts(mActivity);
			//放入缓存中
			contactService.addContactList(tempContactList);
			//初始化列表
			initContactList();
			//更新列表
			adapter = new ContactsAdapter(mActivity, contactList);
			lv_contacts.setAdapter(adapter);
			//请求服务器获取好友数据
			getContactFromNetwork();
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == iv_goback.getId()){
			finish();
		}
		
	}

	

}
