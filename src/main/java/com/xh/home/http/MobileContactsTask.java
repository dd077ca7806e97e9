/*
 * Sends the phone numbers of a list of contacts to the mobileContacts endpoint for the logged-in
 * account. The constructor flattens the list into one string, and init() then builds the request
 * from that string.
 */
package com.xh.home.http;

import android.app.Activity;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.bean.Contact;
import com.xh.home.model.MobileContactsResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.util.List;

public class MobileContactsTask extends BaseTask<MobileContactsResult>{

	private String phoneNumbers;	

	public MobileContactsTask(Activity activity, LogoutListener logoutListener,
			String proMsg,List<Contact> contactList) {
		super(activity, logoutListener,proMsg);
		int index = 0;
		StringBuffer phoneNumBuf = new StringBuffer("");
		// Joins the numbers with commas, putting a separator before every entry after the first.
		// Numbers 111, 222 and 333 give "111,222,333", an empty list gives "", and a null list
		// throws NullPointerException in the loop.
		for(Contact ct : contactList){
			if(index > 0){
				phoneNumBuf.append(",");
			}
			phoneNumBuf.append(ct.getPhoneNumber());
			index++;
		}
		phoneNumbers = phoneNumBuf.toString();
		init();
	}

	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"mobileContacts",
				MobileContactsResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("phoneNumbers", this.phoneNumbers);		
		setRequestParams(params);
	}

}
