/*
 * Defines contact storage: adding a contact list, handling server mobile-contact results, and
 * reading the stored contacts back.
 */
package com.xh.home.service;

import com.xh.home.bean.Contact;
import com.xh.home.model.MobileContactsResult;

import java.util.List;

public interface IContactService extends IBaseService {
	
	void addContactList(List<Contact> contactList)	;
	
	void dealWith(MobileContactsResult.ReturnResult[] result);

	List<Contact> getContactList()	;
	
}
