/*
 * Writes the identifying fields of a call log entry or an SMS message to the debug log, one
 * labelled Logger.debug call per field, with dates rendered by CalendarUtils.
 */
package com.telrevan.lonely.android.utils;

import com.telrevan.android.log.Logger;

public abstract class LogUtils
{
	/**
	 * Labels printed before each value; CALL_ID and SMS_ID use the same text as the matching
	 * CrashUtils keys.
	 */
	private static final String CALL_ID = "Call ID";
	private static final String CALL_DATE = "Call Date";
	private static final String CALL_DURATION = "Call Duration";
	private static final String CALL_READ = "Call Read";
	private static final String CALL_TYPE = "Call Type";
	private static final String SMS_ID = "Sms ID";
	private static final String SMS_DATE = "Sms Date";
	private static final String SMS_DATE_SENT = "Sms Date Sent";
	private static final String SMS_READ = "Sms Read";
	private static final String SMS_TYPE = "Sms Type";
	
	
	
	/**
	 * Logs the id, date, duration, type and read flag, passing the date as epoch milliseconds to
	 * CalendarUtils.format.
	 */
	public static void debugCall( String tag, long callId, long date, int duration, String phoneNumber, int type,
			boolean read )
	{
		Logger.debug( tag, CALL_ID, callId );
		Logger.debug( tag, CALL_DATE, CalendarUtils.format( date ) );
		Logger.debug( tag, CALL_DURATION, duration );
		Logger.debug( tag, CALL_TYPE, type );
		Logger.debug( tag, CALL_READ, read );
	}
	
	/**
	 * Both timestamps go through the millisecond overload of CalendarUtils.format.
	 */
	public static void debugSms( String tag, long smsId, String body, long date, long dateSent, boolean locked,
			String address, boolean read, int type )
	{
		Logger.debug( tag, SMS_ID, smsId );
		Logger.debug( tag, SMS_DATE, CalendarUtils.format( date ) );
		Logger.debug( tag, SMS_DATE_SENT, CalendarUtils.format( dateSent ) );
		Logger.debug( tag, SMS_READ, read );
		Logger.debug( tag, SMS_TYPE, type );
	}
}
