/*
 * Reads the device's phone contacts into Contact objects, one per distinct normalized number.
 * Phone data rows are read in display-name order, with spaces removed and a leading +86 stripped,
 * so "+86 138 0000 0000" becomes "13800000000". A number already seen is skipped, so the first
 * name in that order is kept. The cursor is closed in finally even if reading throws.
 */
package com.xh.home.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.xh.home.bean.Contact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactUtil {
	
	public static List<Contact> getContacts(Context context){
		Set<String> numberSet = new HashSet<String>();
		List<Contact> contactList = new ArrayList<Contact>();
		
		Cursor pCur = null;
		try {
			pCur = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
					"display_name");
			int contactId;
			String phoneName;
			String phoneNumber;
			while (pCur.moveToNext()) {
				contactId = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				phoneName = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)).replaceAll(" ", "");
				
				//去掉+86国家码前缀
				if(phoneNumber.startsWith("+86")){
					phoneNumber = phoneNumber.substring(3);
				}
				
				if( ! numberSet.contains(phoneNumber)){
					numberSet.add(phoneNumber);
					
					// The numeric contact id is stored as a string.
					Contact contact = new Contact(contactId+"", phoneName, phoneNumber);
					contactList.add(contact);
					
					LogUtil.i("contactId:"+contactId+","+"phoneName:"+phoneName+",phoneNumber:"+phoneNumber);
				}
			}
		} finally {
			if (pCur != null) {
				pCur.close();
			}
		}
		
		return contactList;
	}
}
