package com.telrevan.android.crash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrevan.android.app.AndroidApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This database supports the storage and retrieval of crash reports.  This is
 * beneficial, if at a single point in time we have unsent crash reports that
 * accumulate.
 */
public class CrashReportDatabase
{
	private static final String TABLE_NAME = "crash_reports";
		
	private static final String ID			 = "_id";
	private static final String REPORT_ID	 = "report_id";
	private static final String DATA 		 = "data";
	private static final String RETRY_COUNT  = "retry_count";
	private static final String WAS_SENT 	 = "was_sent";
	
	/**
	 * Kept as a String because query selection arguments are bound as strings.
	 */
	private static final String MAX_RETRY_COUNT = String.valueOf(288); // 1 retry every 15 min * 288 = 3 days.
	
	private final SQLiteDatabase database;
	
	public CrashReportDatabase(Context context)
	{
		// The table name is also used as the database file name.
		SQLiteOpenHelper helper = new SQLiteOpenHelper(context, TABLE_NAME, null, 3)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
						ID 			 + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, " +
						REPORT_ID 	 + " TEXT NOT NULL  UNIQUE, " +
						DATA 		 + " TEXT NOT NULL, " +
						RETRY_COUNT	 + " INTEGER NOT NULL  DEFAULT 0, " +
						WAS_SENT 	 + " BOOLEAN NOT NULL  DEFAULT 0" +
						");");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
				// TODO: Handle upgrades.
			}
		};
		
		// Opens or creates the file at construction, so every instance must be closed by its
		// caller with close().
		this.database = helper.getWritableDatabase();
	}
	
	public void close()
	{
		this.database.close();
	}
	
	/**
	 * Insert or update a new crash report.
	 * 
	 * @param reportId The ID associated with the crash report, given by ACRA.
	 * @param data The formatted contents of the crash report, for emailing.
	 */
    public void insertOrUpdateCrashReport(String reportId, String data)
    {
    	// Determine is we should insert or update.
    	// This value should only ever be 0 or 1.
    	Cursor cursor = this.database.rawQuery("SELECT COUNT(" + ID + ") FROM " + TABLE_NAME + " WHERE " + REPORT_ID + " = ?;", new String[]{ reportId });
    	cursor.moveToFirst();
    	// COUNT returns exactly one row even when nothing matches, so reading column 0 is always
    	// valid.
    	int count = cursor.getInt(0);
    	cursor.close();
    	
    	if(count == 0)
    	{
    		ContentValues values = new ContentValues(2);
    		values.put(REPORT_ID, reportId);
    		values.put(DATA, data);
    		values.put(RETRY_COUNT, 0);
    		values.put(WAS_SENT, 0);
    		database.insert(TABLE_NAME, null, values);
    	}
    	else
    	{
    		ContentValues values = new ContentValues(1);
    		values.put(DATA, data);
    		// Only the text is replaced, so the retry count and the sent flag keep their values. A
    		// report already marked sent is not sent again.
    		this.database.update(TABLE_NAME, values, REPORT_ID + " = ?", new String[]{ reportId });
    	}
    	
    	// Schedule the crash report service to execute within 15 seconds,
    	// repeating every 15 minutes until all crash reports are sent.
    	CrashReportService.schedule(AndroidApplication.getInstance());
    }
    
    /**
     * Mark the report as sent, or increase its retry count if sending failed.
     * 
     * @param reportId The report ID corresponding to the crash report.
     * @param wasSent True, if the report was sent.  False otherwise.
     */
    public void setCrashReportSent(String reportId, boolean wasSent)
    {
    	if(wasSent)
    	{
    		ContentValues values = new ContentValues(1);
    		values.put(WAS_SENT, 1);
    		this.database.update(TABLE_NAME, values, REPORT_ID + " = ?", new String[]{ reportId });
    	}
    	else
    	{
    		// Precondition: a row with this reportId exists. Otherwise the cursor is empty and
    		// reading from it throws.
    		Cursor cursor = this.database.query(TABLE_NAME, new String[]{ RETRY_COUNT }, REPORT_ID + " = ?", new String[]{ reportId }, null, null, null);
    		cursor.moveToFirst();
    		int retryCount = cursor.getInt(cursor.getColumnIndex(RETRY_COUNT));
    		cursor.close();
    		
    		ContentValues values = new ContentValues(1);
    		// Once a report has failed 288 times it is no longer returned or counted as unsent,
    		// but its row stays in the table.
    		values.put(RETRY_COUNT, retryCount + 1);
    		this.database.update(TABLE_NAME, values, REPORT_ID + " = ?", new String[]{ reportId });
    	}
    }
    
    /**
     * Retrieve all crash reports that were not successfully sent.
     */
    public Map<String, String> getUnsentCrashReports()
    {
    	// Ordered by _id, so reports come back oldest first, and the LinkedHashMap keeps that
    	// order.
    	Cursor cursor = this.database.query(TABLE_NAME, new String[]{ REPORT_ID, DATA }, WAS_SENT + " = ? AND " + RETRY_COUNT + " < ?", new String[]{ "0", MAX_RETRY_COUNT }, null, null, ID);
    	Map<String, String> crashReports = new LinkedHashMap<String, String>(cursor.getCount());
    	
    	cursor.moveToFirst();
    	// An empty result starts after the last row, so the loop is skipped and the map is empty.
    	while(!cursor.isAfterLast())
    	{
    		String reportId = cursor.getString(cursor.getColumnIndex(REPORT_ID));
    		String data = cursor.getString(cursor.getColumnIndex(DATA));
        	crashReports.put(reportId, data);
        	cursor.moveToNext();
    	}
    	
    	cursor.close();
    	
    	return crashReports;
    }
    
    /**
     * The number of crash reports that were not sent.
     * 
     * @return An integer value, representing the number of crash reports that have not been sent.
     */
    public int countUnsentCrashReports()
    {
    	// Uses the same filter as getUnsentCrashReports, so the two methods must be kept in step.
    	Cursor cursor = this.database.rawQuery("SELECT COUNT(" + ID + ") FROM " + TABLE_NAME + " WHERE " + WAS_SENT + " = ? AND " + RETRY_COUNT + " < ?;", 
    			new String[]{ "0", MAX_RETRY_COUNT });
    	
    	cursor.moveToFirst();
    	int count = cursor.getInt(0);
    	cursor.close();
    	
    	return count;
    }
}
