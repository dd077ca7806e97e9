/*
 * Manages locally stored contacts keyed by id: full rebuilds from a phone list, updates from a
 * server result, and reads ordered by pinyinName.
 */
package com.xh.home.service.impl;

import android.app.Activity;

import com.xh.home.bean.Contact;
import com.xh.home.model.MobileContactsResult;
import com.xh.home.service.IContactService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人相关 service
 * 
 * 
 */
public class ContactServiceImpl extends BaseServiceImpl implements IContactService {

	public ContactServiceImpl(Activity context) {
		super(context);
	}

	@Override
	public List<Contact> getContactList() {
		return findAllByWhere(Contact.class, null, null, "pinyinName");
	}

	/**
	 * Old rows are loaded into a map by id, then the table is emptied, then each incoming contact
	 * is saved. When its id was already stored, the stored object is saved instead, after init
	 * with the incoming phone name. Stored contacts missing from contactList are dropped.
	 */
	@Override
	public void addContactList(List<Contact> contactList) {
		List<Contact> list = findAll(Contact.class);
		Map<String, Contact> existContactMap = new HashMap<String, Contact>();
		for (Contact contact : list) {
			existContactMap.put(contact.getId(), contact);
		}
		Contact existContact = null;
		// This must run after the map is filled, because from here on the map is the only copy of
		// the old rows.
		deleteAll(Contact.class);
		for (Contact contact : contactList) {
			if(existContactMap.containsKey(contact.getId())){
				existContact = existContactMap.get(contact.getId());
				existContact.init(contact.getPhoneName());
				save(existContact);
			}else{
				save(contact);
			}
		}
	}

	@Override
	public void dealWith(MobileContactsResult.ReturnResult[] rrs) {
		List<Contact> list = findAll(Contact.class);
		Map<String, Contact> existContactMap = new HashMap<String, Contact>();
		for (Contact contact : list) {
			existContactMap.put(contact.getId(), contact);
		}
		for (MobileContactsResult.ReturnResult rr : rrs) {
			// The server's number is matched against the contact id. Only contacts already stored
			// are updated, and server entries with no matching id are ignored, with nothing new
			// inserted.
			if(existContactMap.containsKey(rr.number)){
				Contact contact = existContactMap.get(rr.number);
				contact.init(rr);
				update(contact);
			}
		}
	}

}
