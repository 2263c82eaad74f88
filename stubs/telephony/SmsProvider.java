/*
 * STAND-IN for the phone's SMS provider, which is part of Android and which Robolectric does not
 * supply. A small ContentProvider over SQLite, for the authorities sms and mms-sms:
 * content://sms holds the messages, content://mms-sms/conversations the threads and their
 * recipient ids, content://mms-sms/canonical-address the recipients' numbers. Queries take the
 * projection, selection, arguments and order they are given; inserts fill it.
 */
package telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SmsProvider extends ContentProvider {

	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		database = new SQLiteOpenHelper(getContext(), "telephony", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, "
						+ "date INTEGER, date_sent INTEGER, read INTEGER DEFAULT 0, type INTEGER, locked INTEGER DEFAULT 0);");
				db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, recipient_ids TEXT);");
				db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	private static String table(Uri uri) {
		if ("sms".equals(uri.getAuthority())) {
			return "sms";
		}
		return "conversations".equals(uri.getPathSegments().get(0)) ? "threads" : "canonical_addresses";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, database.insert(table(uri), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
