/*
 * Reads SMS messages from the platform's SMS content provider and turns rows into SmsMessage
 * objects. Every public finder keeps only rows in the inbox, sent and draft folders. Each finder
 * picks its column list by API level, so DATE_SENT is only requested where it is supported, and
 * hands each positioned cursor row to getSmsMessage. For drafts, getSmsMessage makes further
 * queries: first the thread id, then the conversation's space-separated recipient ids, then each
 * recipient's canonical address. Every method gets its ContentResolver from the application
 * singleton, so the application instance must already exist.
 */
package com.telrevan.lonely.android.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telrevan.android.log.Logger;
import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.utils.AndroidUtils;
import com.telrevan.lonely.android.utils.CrashUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members, and being abstract it is never instantiated itself.
 */
public abstract class SmsService {

	private static final String LOG_TAG = SmsService.class.getSimpleName();

	/* SMS Types */

	/**
	 * Message is in the user's inbox.
	 */
	public static final int TYPE_INBOX = 1;

	/**
	 * Message has been sent.
	 */
	public static final int TYPE_SENT = 2;

	/**
	 * Message is a draft stored in the Drafts folder.
	 */
	public static final int TYPE_DRAFT = 3;

	/* SMS Columns */

	private static final String ID = "_id";

	private static final String DATE = "date";

	private static final String DATE_SENT = "date_sent";

	private static final String READ = "read";

	private static final String TYPE = "type";

	private static final String BODY = "body";

	private static final String NUMBER = "address";

	private static final String THREAD_ID = "thread_id";

	private static final String RECIPIENT_IDS = "recipient_ids";

	private static final String LOCKED = "locked";

	/**
	 * Base URI for every query on individual SMS rows, including the thread id lookup for drafts.
	 */
	private static final Uri SMS_URI = Uri.parse("content://sms");

	public static final Uri MMS_SMS_URI = Uri.parse("content://mms-sms/conversations");

	/**
	 * Conversation URI queried by thread id to read a thread's recipient_ids.
	 */
	private static final Uri MMS_SMS_SIMPLE_URI = Uri.parse("content://mms-sms/conversations?simple=true");

	/**
	 * A recipient id is appended directly to this prefix, so id 12 addresses the row at this
	 * prefix followed by 12.
	 */
	private static final String CANONICAL_ADDRESS_URI_TEXT = "content://mms-sms/canonical-address/";

	/**
	 * Returns the _id of every inbox, sent or draft message in the provider's default order. The
	 * three type values are passed as selection arguments, so the IN clause needs exactly three
	 * placeholders.
	 */
	public static List<Long> findSmsMessageIds() {
		Context context = LonelyAndroidApplication.getInstance();
		ContentResolver contentResolver = context.getContentResolver();

		Cursor cursor = contentResolver.query(SMS_URI, new String[] { ID }, TYPE + " IN (?, ?, ?)",
				new String[] { String.valueOf(TYPE_INBOX), String.valueOf(TYPE_SENT), String.valueOf(TYPE_DRAFT) },
				null);

		List<Long> ids = new ArrayList<Long>(cursor.getCount());

		// On an empty cursor isAfterLast is true at once, so the loop body never runs and the list
		// stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long id = cursor.getLong(cursor.getColumnIndex(ID));

			ids.add(id);

			cursor.moveToNext();
		}
		cursor.close();

		return ids;
	}

	/**
	 * Builds a message from the row the cursor currently points at; the caller positions and
	 * closes the cursor, and this method neither moves nor closes it. The cursor must contain
	 * every column read here, with DATE_SENT present only on ICE_CREAM_SANDWICH or later.
	 */
	private static SmsMessage getSmsMessage(Cursor cursor) {
		Context context = LonelyAndroidApplication.getInstance();
		ContentResolver contentResolver = context.getContentResolver();
		long id = cursor.getLong(cursor.getColumnIndex(ID));
		String body = cursor.getString(cursor.getColumnIndex(BODY));
		long date = cursor.getLong(cursor.getColumnIndex(DATE));
		// Stays -1 on older API levels, where the finders do not select DATE_SENT.
		long dateSent = -1;
		if (AndroidUtils.API_LEVEL >= AndroidUtils.ICE_CREAM_SANDWICH) {
			dateSent = cursor.getLong(cursor.getColumnIndex(DATE_SENT));
		}
		// Both locked and read are stored as integers, and only the value 1 counts as true.
		boolean locked = cursor.getInt(cursor.getColumnIndex(LOCKED)) == 1;
		String number = cursor.getString(cursor.getColumnIndex(NUMBER));
		boolean read = cursor.getInt(cursor.getColumnIndex(READ)) == 1;
		int type = cursor.getInt(cursor.getColumnIndex(TYPE));

		SmsMessage smsMessage = new SmsMessage(id, body, date, dateSent, locked, number, read, type);

		if (type == TYPE_DRAFT) {

			// The draft messages have the incorrect address
			// and so we have to fetch them via the thread id

			Cursor drafts = contentResolver.query(SMS_URI, new String[] { THREAD_ID }, ID + " = ?",
					new String[] { String.valueOf(id) }, null);
			drafts.moveToFirst();
			// Read as a string because it is passed straight on as a selection argument.
			String threadId = drafts.getString(drafts.getColumnIndex(THREAD_ID));
			drafts.close();

			Cursor threads = contentResolver.query(MMS_SMS_SIMPLE_URI, new String[] { RECIPIENT_IDS }, ID + " = ?",
					new String[] { threadId }, null);
			threads.moveToFirst();
			String recipientIdsText = threads.getString(threads.getColumnIndex(RECIPIENT_IDS));
			threads.close();

			Logger.debug(LOG_TAG, "recipientIdsText", recipientIdsText);

			// Ids are separated by single spaces, so a recipient_ids value of "4 9" gives two ids,
			// each resolved by its own query.
			String[] recipientIds = recipientIdsText.split(" ");

			// With one recipient, the message is rebuilt with the resolved number in place of the
			// row's address. With several, the first object is kept, its number stays the row's
			// address, and each resolved number is added through addNumber.
			if (recipientIds.length == 1) {
				Cursor addresses = contentResolver.query(Uri.parse(CANONICAL_ADDRESS_URI_TEXT + recipientIds[0]),
						new String[] { NUMBER }, ID + " = ?", new String[] { recipientIds[0] }, null);
				addresses.moveToFirst();
				String smsNumber = addresses.getString(addresses.getColumnIndex(NUMBER));
				addresses.close();

				smsMessage = new SmsMessage(id, body, date, dateSent, locked, smsNumber, read, type);
			} else {
				for (int i = 0; i < recipientIds.length; i++) {
					Cursor addresses = contentResolver.query(Uri.parse(CANONICAL_ADDRESS_URI_TEXT + recipientIds[i]),
							new String[] { NUMBER }, ID + " = ?", new String[] { recipientIds[i] }, null);
					addresses.moveToFirst();
					String smsNumber = addresses.getString(addresses.getColumnIndex(NUMBER));

					smsMessage.addNumber(smsNumber);

					addresses.close();
				}
			}
		}

		return smsMessage;
	}

	/**
	 * Returns the message with this id when it is in the inbox, sent or draft folder, otherwise
	 * null.
	 */
	public static SmsMessage findSmsMessage(long id) {
		Context context = LonelyAndroidApplication.getInstance();
		ContentResolver contentResolver = context.getContentResolver();
		String[] selectedColumns = null;
		if (AndroidUtils.API_LEVEL >= AndroidUtils.ICE_CREAM_SANDWICH) {
			selectedColumns = new String[] { ID, BODY, DATE, DATE_SENT, LOCKED, NUMBER, READ, TYPE };
		} else {
			selectedColumns = new String[] { ID, BODY, DATE, LOCKED, NUMBER, READ, TYPE };
		}

		Cursor cursor = contentResolver.query(SMS_URI, selectedColumns, ID + " = ? AND " + TYPE + " IN (?, ?, ?)",
				new String[] { String.valueOf(id), String.valueOf(TYPE_INBOX), String.valueOf(TYPE_SENT),
						String.valueOf(TYPE_DRAFT) }, null);

		SmsMessage message = null;

		// When no row matches in the three folders, the id is looked up again with no type filter.
		if (cursor.getCount() == 0) {
			Cursor c = contentResolver.query(SMS_URI, selectedColumns, ID + " = ?", new String[] { String.valueOf(id) },
					null);
			// A message deleted since it was listed is gone from every folder.
			if (c.moveToFirst()) {
				// The id exists but in some other folder: its id and type are logged and reported
				// through CrashUtils, and the method still returns null.
				int type = c.getInt(c.getColumnIndex(TYPE));

				Logger.debug("SMS", "ID", id);
				Logger.debug("SMS", "TYPE", type);

				CrashUtils.putCustomData(CrashUtils.SMS_ID, id);
				CrashUtils.putCustomData(CrashUtils.UNKNOWN_SMS_FOLDER, type);
				CrashUtils.handleExceptionalEvent();
			}

			c.close();
		} else {
			cursor.moveToFirst();

			message = getSmsMessage(cursor);
		}

		// The first cursor is closed on both branches; the second one is closed just above.
		cursor.close();

		return message;
	}

	/**
	 * Loads every inbox, sent and draft message into a map keyed by message id, so a later row
	 * with the same id would replace an earlier one.
	 */
	public static Map<Long, SmsMessage> findSmsMessages() {
		Context context = LonelyAndroidApplication.getInstance();
		ContentResolver contentResolver = context.getContentResolver();

		String[] selectedColumns = null;
		if (AndroidUtils.API_LEVEL >= AndroidUtils.ICE_CREAM_SANDWICH) {
			selectedColumns = new String[] { ID, BODY, DATE, DATE_SENT, LOCKED, NUMBER, READ, TYPE };
		} else {
			selectedColumns = new String[] { ID, BODY, DATE, LOCKED, NUMBER, READ, TYPE };
		}

		Cursor cursor = contentResolver.query(SMS_URI, selectedColumns, TYPE + " IN (?, ?, ?)", new String[] {
				String.valueOf(TYPE_INBOX), String.valueOf(TYPE_SENT), String.valueOf(TYPE_DRAFT) }, null);

		Map<Long, SmsMessage> smsMessages = new HashMap<Long, SmsMessage>(cursor.getCount());

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SmsMessage smsMessage = getSmsMessage(cursor);

			smsMessages.put(smsMessage.id, smsMessage);

			cursor.moveToNext();
		}
		cursor.close();

		return smsMessages;
	}

	/**
	 * Returns the inbox, sent and draft messages whose DATE is at or after startCalendar's time in
	 * milliseconds, newest first. A start of T millis keeps rows with a date of T or later, and
	 * the list keeps the cursor's descending order.
	 */
	public static List<SmsMessage> findSmsMessages(Calendar startCalendar) {
		Context context = LonelyAndroidApplication.getInstance();
		ContentResolver contentResolver = context.getContentResolver();
		String[] selectedColumns = null;
		if (AndroidUtils.API_LEVEL >= AndroidUtils.ICE_CREAM_SANDWICH) {
			selectedColumns = new String[] { ID, BODY, DATE, DATE_SENT, LOCKED, NUMBER, READ, TYPE };
		} else {
			selectedColumns = new String[] { ID, BODY, DATE, LOCKED, NUMBER, READ, TYPE };
		}

		Cursor cursor = contentResolver.query(SMS_URI, selectedColumns,
				DATE + " >= ?  AND " + TYPE + " IN (?, ?, ?)",
				new String[] { String.valueOf(startCalendar.getTimeInMillis()), String.valueOf(TYPE_INBOX),
						String.valueOf(TYPE_SENT), String.valueOf(TYPE_DRAFT) }, DATE + " DESC");

		List<SmsMessage> smsMessages = new ArrayList<SmsMessage>(cursor.getCount());

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SmsMessage smsMessage = getSmsMessage(cursor);

			smsMessages.add(smsMessage);

			cursor.moveToNext();
		}
		cursor.close();

		return smsMessages;
	}
}
