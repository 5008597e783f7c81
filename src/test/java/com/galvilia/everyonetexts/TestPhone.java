/*
 * A single ContentProvider class registered under both the contacts and call-log authorities, each
 * with its own in-memory SQLite database. query and insert go to the table named by the URI's last
 * path segment, and update and delete change nothing and return 0. addContact writes a contact and
 * its mobile number through the content resolver, so install must run first. text builds a GSM
 * SMS-DELIVER PDU by hand, broadcasts it as SMS_RECEIVED and idles the main looper so receivers
 * have run before it returns.
 */
package com.galvilia.everyonetexts;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.ByteArrayOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone around the app: the contacts and call-log providers (an in-memory database each, tables
 * named by the last path segment of their URIs), and incoming texts as the radio delivers them.
 */
public class TestPhone extends ContentProvider {

	/**
	 * Created in onCreate; it lives in memory only, so data lasts as long as the provider
	 * instance.
	 */
	private SQLiteDatabase db;

	/**
	 * Each call registers the class under one authority, so contacts and call-log data stay apart.
	 */
	static void install() {
		Robolectric.setupContentProvider(TestPhone.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(TestPhone.class, CallLog.AUTHORITY);
	}

	static void addContact(String name, String number) {
		ContentValues c = new ContentValues();
		c.put(Contacts.DISPLAY_NAME, name);
		c.put(Contacts.HAS_PHONE_NUMBER, 1);
		ContentValues p = new ContentValues();
		// Contacts.CONTENT_URI ends in "contacts" and its insert returns the new row id, which
		// links the phone row as contact_id.
		p.put(Phone.CONTACT_ID, ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, c)));
		p.put(Phone.NUMBER, number);
		p.put(Phone.TYPE, Phone.TYPE_MOBILE);
		// Phone.CONTENT_URI ends in "phones", and Phone.NUMBER and Phone.TYPE are the data1 and
		// data2 columns of that table.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, p);
	}

	/** Broadcasts SMS_RECEIVED with a GSM SMS-DELIVER PDU (7-bit text) from the given number. */
	static void text(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// Only the '+' is removed, so the number must otherwise be plain decimal digits.
		String digits = from.replace("+", "");
		pdu.write(0); // no SMSC address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes.
		pdu.write(digits.length());
		// 0x91 marks an international number and 0x81 an unknown type.
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		// Digits are packed two per byte with the second digit in the high nibble, and an odd last
		// digit is padded with F. For "5551234" that gives 0x55, 0x15, 0x32, 0xF4.
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | digits.charAt(i) - '0');
		}
		pdu.write(0); // protocol id
		pdu.write(0); // GSM 7-bit default alphabet
		pdu.write(new byte[] { 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }, 0, 7); // time stamp
		// The length counts characters (septets), not bytes.
		pdu.write(body.length());
		// Each character adds its low 7 bits at the current bit offset, and whole bytes are
		// written out as they fill. For "hi", 'h' (0x68) waits with 7 bits. 'i' shifted by 7 makes
		// 0x34E8, so 0xE8 is written, and 0x34 is left with 6 bits. The body must be plain ASCII
		// letters, digits and punctuation whose codes the default alphabet shares.
		int bits = 0, buffer = 0;
		for (char ch : body.toCharArray()) {
			buffer |= (ch & 0x7F) << bits;
			for (bits += 7; bits >= 8; bits -= 8, buffer >>>= 8) {
				pdu.write(buffer & 0xFF);
			}
		}
		// Leftover bits go out as one last byte; after the loop the buffer always fits in eight
		// bits.
		if (bits > 0) {
			pdu.write(buffer);
		}
		// "pdus" and "format" are the extras the platform's SMS receivers read.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public boolean onCreate() {
		// A null path creates an in-memory database.
		db = SQLiteDatabase.create(null);
		// Column names are the platform constants' values, so the app's projections and selections
		// work unchanged. The calls table serves CallLog.Calls.CONTENT_URI, whose last segment is
		// "calls".
		db.execSQL("create table contacts (_id integer primary key, display_name, has_phone_number)");
		db.execSQL("create table phones (_id integer primary key, contact_id integer, data1, data2)");
		db.execSQL("create table calls (_id integer primary key, number, type, date)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Grouping is never used, and a URI whose last segment names no table makes SQLite throw.
		return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// If the insert fails, db.insert returns -1 and the returned URI ends in -1.
		return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
