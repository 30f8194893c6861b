package com.obdanex.xporience.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.ArrayList;

/**
 * The device phone book: whether a number is in it, adding a contact, and removing the
 * contacts with a number.
 */
public class ContactUtils {

	private static final String TAG = "ContactUtils";

	/** Whether some contact on the device has this phone number. */
	public static boolean contactExists(Context ctx, String number) {
		Uri lookup = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cur = null;
		try {
			cur = ctx.getContentResolver().query(lookup, new String[] { PhoneLookup._ID }, null, null, null);
			return cur != null && cur.moveToFirst();
		} catch (SecurityException e) {
			// contacts permission not granted
			Log.e(TAG, "contactExists " + number, e);
			return false;
		} finally {
			if (cur != null)
				cur.close();
		}
	}

	/**
	 * Adds a device contact named displayName, with a mobile number and a work e-mail when they
	 * are not empty. Returns whether it was saved.
	 */
	public static boolean insertContact(ContentResolver resolver, String displayName, String mobile, String email) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, displayName)
				.build());
		if (mobile != null && mobile.length() > 0) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, mobile)
					.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
					.build());
		}
		if (email != null && email.length() > 0) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
					.withValue(Email.ADDRESS, email)
					.withValue(Email.TYPE, Email.TYPE_WORK)
					.build());
		}
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "insertContact " + displayName, e);
			return false;
		}
	}

	/**
	 * Removes every device contact with this phone number. Returns false only when the phone book
	 * could not be read or changed; a number it does not hold (or none) leaves nothing to remove.
	 */
	public static boolean deleteContact(ContentResolver resolver, String number) {
		if (number.trim().length() == 0)
			return true;
		Uri lookup = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cur = null;
		try {
			cur = resolver.query(lookup, new String[] { PhoneLookup.LOOKUP_KEY }, null, null, null);
			while (cur != null && cur.moveToNext()) {
				Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, cur.getString(0));
				resolver.delete(uri, null, null);
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "deleteContact " + number, e);
			return false;
		} finally {
			if (cur != null)
				cur.close();
		}
	}
}
