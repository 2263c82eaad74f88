/*
 * Sends handled exceptions to ACRA with extra diagnostic fields, and lets callers attach call or
 * SMS identifiers to the next report.
 */
package com.telrevan.lonely.android.utils;

import android.content.Context;

import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.app.Preferences;

import org.acra.ACRA;
import org.acra.ErrorReporter;

public abstract class CrashUtils
{
	/**
	 * Public keys that callers set through putCustomData before reporting; handleException clears
	 * them after every report.
	 */
	public static final String UNKNOWN_CALL_TYPE = "Unknown Call Type";
	public static final String UNKNOWN_SMS_FOLDER = "Unknown Sms Folder";
	public static final String CALL_ID = "Call ID";
	public static final String SMS_ID = "Sms ID";
	
	private static final String PREVIOUS_VERSION_CODE = "Previous Version Code";
	private static final String LONELY_MODE = "Lonely Mode";
	
	public static void handleException( Exception exception )
	{
		ErrorReporter errorReporter = ACRA.getErrorReporter( );
		Context context = LonelyAndroidApplication.getInstance( );
		Preferences preferences = new Preferences( context );
		// Preferences are read at report time, so the values reflect the current state. After the
		// report, all six keys are removed so call or SMS details from one report do not carry
		// into a later one.
		errorReporter.putCustomData( PREVIOUS_VERSION_CODE, String.valueOf( preferences.getPreviousVersionCode( ) ) );
		errorReporter.putCustomData( LONELY_MODE, String.valueOf( preferences.isLonelyMode( ) ) );
		errorReporter.handleException( exception );
		errorReporter.removeCustomData( PREVIOUS_VERSION_CODE );
		errorReporter.removeCustomData( LONELY_MODE );
		errorReporter.removeCustomData( CALL_ID );
		errorReporter.removeCustomData( UNKNOWN_CALL_TYPE );
		errorReporter.removeCustomData( SMS_ID );
		errorReporter.removeCustomData( UNKNOWN_SMS_FOLDER );
	}
	
	public static void handleExceptionalEvent( )
	{
		// Goes through the same path with a null exception, so the custom data is still attached
		// and then cleared.
		CrashUtils.handleException( null );
	}
	
	public static void putCustomData( String key, int value )
	{
		ACRA.getErrorReporter( ).putCustomData( key, Integer.toString( value ) );
	}
	
	public static void putCustomData( String key, long value )
	{
		ACRA.getErrorReporter( ).putCustomData( key, Long.toString( value ) );
	}
}
