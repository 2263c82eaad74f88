/*
 * Formats timestamps as readable date strings and turns a count of seconds into an
 * hours/minutes/seconds phrase, with the unit words taken from the application's string resources.
 */
package com.telrevan.lonely.android.utils;

import android.text.format.DateFormat;

import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class CalendarUtils
{
	private static final long HOUR_SECONDS = 3600;
	private static final long MINUTE_SECONDS = 60;
	private static final String DATE_TIME_PATTERN = "dd-MMM-yyyy hh:mm:ss a zzz";
	
	public static String format( Calendar calendar )
	{
		// A null calendar yields an empty string rather than an exception.
		if ( calendar == null )
			return "";

		return DateFormat.format( DATE_TIME_PATTERN, calendar ).toString();
	}
	
	public static String format( long timeInMillis )
	{
		Calendar calendar = new GregorianCalendar( );
		calendar.setTimeInMillis( timeInMillis );

		return format( calendar );
	}
	
	/**
	 * Hours appear only when nonzero, but once they do, minutes always follow even when zero, and
	 * seconds always appear. For example, 3725 leaves 125 after one hour, then 2 minutes and 5
	 * seconds, giving "1 hours 2 minutes 5 seconds"; 65 gives "1 minutes 5 seconds"; 0 gives "0
	 * seconds".
	 */
	public static String calculateTimeDurationFromSeconds( long totalSeconds )
	{
		int hours = 0;
		while ( totalSeconds >= HOUR_SECONDS )
		{
			totalSeconds -= HOUR_SECONDS;
			hours++;
		}
		
		int minutes = 0;
		while ( totalSeconds >= MINUTE_SECONDS )
		{
			totalSeconds -= MINUTE_SECONDS;
			minutes++;
		}
		
		long seconds = totalSeconds;
		
		StringBuffer time = new StringBuffer( );
		if ( hours > 0 )
		{
			time.append( hours + " " + LonelyAndroidApplication.getInstance( ).getString( R.string.hours ) );
		}
		
		if ( time.length( ) != 0 )
		{
			time.append( " " + minutes + " " + LonelyAndroidApplication.getInstance( ).getString( R.string.minutes ) );
		}
		else if ( minutes > 0 )
		{
			time.append( minutes + " " + LonelyAndroidApplication.getInstance( ).getString( R.string.minutes ) );
		}
		
		if ( time.length( ) != 0 )
		{
			time.append( " " + seconds + " " + LonelyAndroidApplication.getInstance( ).getString( R.string.seconds ) );
		}
		else
		{
			time.append( seconds + " " + LonelyAndroidApplication.getInstance( ).getString( R.string.seconds ) );
		}
		
		return time.toString( );
	}
}
