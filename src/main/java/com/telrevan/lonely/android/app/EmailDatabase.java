/*
 * Keeps the app's emails in one SQLite table through a single shared instance. Email.save inserts
 * rows that take the defaults of zero retries and not sent. LonelyService reads the pending rows
 * with getUnsentEmails and reports each try back through setEmailSent, and calculateEmailCount
 * counts them all. Sent rows are only flagged, not removed, so they stay in the totals.
 */
package com.telrevan.lonely.android.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.email.Email;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The store of the app's own emails, kept until LonelyService has sent them.
 */
public class EmailDatabase {

	private static final String TABLE_NAME = "emails";

	private static final String ID = "_id";

	private static final String TO_EMAIL_ADDRESS = "to_email_address";

	private static final String SUBJECT = "subject";

	private static final String BODY = "body";

	private static final String RETRY_COUNT = "retry_count";

	private static final String WAS_SENT = "was_sent";

	/**
	 * Kept as a String because query selection arguments are bound as strings.
	 */
	private static final String MAX_RETRY_COUNT = String.valueOf(288); // 1 retry every 15 min * 288 = 3 days.

	/**
	 * Only the synchronized getInstance reads or replaces it.
	 */
	private static EmailDatabase INSTANCE;

	private final Context context;

	private final SQLiteDatabase database;

	/**
	 * The store of the running application, opened on first use and kept open while it runs.
	 */
	public static synchronized EmailDatabase getInstance() {
		LonelyAndroidApplication application = LonelyAndroidApplication.getInstance();
		// Compared by identity, so a store opened with another application object is replaced
		// rather than reused.
		if (INSTANCE == null || INSTANCE.context != application) {
			INSTANCE = new EmailDatabase(application);
		}
		return INSTANCE;
	}

	private EmailDatabase(Context context) {
		this.context = context;

		// The table name is also used as the database file name.
		SQLiteOpenHelper helper = new SQLiteOpenHelper(context, TABLE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				refresh(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};

		this.database = helper.getWritableDatabase();
	}

	/**
	 * Empties the store by creating its table anew.
	 * 
	 * @param db The database to do it in, or null for this store's own.
	 */
	public void refresh(SQLiteDatabase db) {
		if (db == null) {
			db = this.database;
		}

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
				ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, " +
				TO_EMAIL_ADDRESS + " TEXT NOT NULL, " +
				SUBJECT + " TEXT NOT NULL, " +
				BODY + " TEXT NOT NULL, " +
				RETRY_COUNT + " INTEGER NOT NULL  DEFAULT 0, " +
				WAS_SENT + " BOOLEAN NOT NULL  DEFAULT 0" +
				");");
	}

	/**
	 * Stores the email as unsent.
	 */
	public void insertEmail(Email email) {
		// Only three columns are set, so retry_count and was_sent take their defaults of 0, which
		// is what makes the row unsent.
		ContentValues values = new ContentValues(3);
		values.put(TO_EMAIL_ADDRESS, email.toEmailAddress);
		values.put(SUBJECT, email.subject);
		values.put(BODY, email.body);
		database.insert(TABLE_NAME, null, values);
	}

	/**
	 * Mark the email as sent, or increase its retry count if sending failed.
	 */
	public void setEmailSent(long id, boolean wasSent) {
		// For example, an email that fails twice reaches retry_count 2, while a success only sets
		// was_sent and leaves the count as it was.
		String column = wasSent ? WAS_SENT + " = 1" : RETRY_COUNT + " = " + RETRY_COUNT + " + 1";
		database.execSQL("UPDATE " + TABLE_NAME + " SET " + column + " WHERE " + ID + " = ?;", new Object[] { id });
	}

	/**
	 * The emails to send, by their IDs, oldest first.
	 */
	public Map<Long, Email> getUnsentEmails() {
		// An email drops out once it has failed 288 times, and ordering by ID returns the oldest
		// first.
		Cursor cursor = database.query(TABLE_NAME, new String[] { ID, TO_EMAIL_ADDRESS, SUBJECT, BODY },
				WAS_SENT + " = ? AND " + RETRY_COUNT + " < ?", new String[] { "0", MAX_RETRY_COUNT }, null, null, ID);
		// LinkedHashMap keeps the cursor's ID order, which is the order LonelyService sends in.
		Map<Long, Email> emails = new LinkedHashMap<Long, Email>(cursor.getCount());

		cursor.moveToFirst();
		// An empty cursor counts as after-last, so no rows gives an empty map.
		while (!cursor.isAfterLast()) {
			Email email = new Email(cursor.getString(1), cursor.getString(2), cursor.getString(3));
			emails.put(cursor.getLong(0), email);
			cursor.moveToNext();
		}
		cursor.close();

		return emails;
	}

	/**
	 * Each comparison yields 1 or 0 per row, so each SUM counts the matching rows. A sent row, a
	 * new row and one tried three times give 1, 1, 1 and 3.
	 */
	public EmailCountResult calculateEmailCount() {
		// SUM gives NULL on an empty table, which getInt reads as 0.
		Cursor cursor = database.rawQuery("SELECT " +
				"SUM(" + WAS_SENT + " = 1), " +
				"SUM(" + WAS_SENT + " = 0 AND " + RETRY_COUNT + " = 0), " +
				"SUM(" + WAS_SENT + " = 0 AND " + RETRY_COUNT + " > 0), " +
				"COUNT(" + ID + ") FROM " + TABLE_NAME + ";", null);
		// An aggregate query without GROUP BY always returns exactly one row.
		cursor.moveToFirst();
		EmailCountResult result = new EmailCountResult(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
				cursor.getInt(3));
		cursor.close();

		return result;
	}
}
