/*
 * Robolectric test of phone-book sync in ContactServiceImpl: local contacts are stored, the
 * server's registration results are merged in by phone number through dealWith, and a later
 * contact list that renames and replaces contacts is expected to keep the server data of numbers
 * already known.
 */
package com.xh.home.service.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.xh.common.json.JSONUtils;
import com.xh.home.bean.Contact;
import com.xh.home.model.MobileContactsResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactServiceImplTest {

    @Test
    public void phoneBookSyncKeepsServerStateOfKnownNumbers() throws Exception {
        ContactServiceImpl service = new ContactServiceImpl(Robolectric.buildActivity(Activity.class).get());
        service.addContactList(Arrays.asList(new Contact("1", "bob", "555"), new Contact("2", "cat", "666")));
        MobileContactsResult r = JSONUtils.parseJSONToObject(MobileContactsResult.class,
                "{returnResult:[{number:'555',isRegist:'1',numberAccountId:'a5'},{number:'777',isRegist:'1'}]}");
        service.dealWith(r.returnResult);

        // The server reported 777 before any contact had that number, so the new contact ann is
        // expected unregistered ("0"). 555 is expected to keep account a5 under its new name, zed,
        // and cat (666), missing from this list, is expected dropped.
        service.addContactList(Arrays.asList(new Contact("1", "zed", "555"), new Contact("3", "ann", "777")));
        List<Contact> list = service.getContactList();
        assertEquals(2, list.size());
        assertEquals("0", list.get(0).getIsRegist());
        assertEquals("zed", list.get(1).getPhoneName());
        assertEquals("a5", list.get(1).getAccountId());
    }
}
