package com.telrevan.android.log;

import android.util.Log;

/**
 * Rewrite to manage logs on your specific project.
 */
public abstract class Logger
{	
	/**
	 * Joins key and value. For example, debug(tag, "count", 3) logs "count:- 3".
	 */
	private static final String KEY_VALUE_SEPARATOR = ":- ";
	
	/**
	 * All overloads log at Android debug level under the given tag.
	 */
	public static void debug(String tag, String msg)
	{
		Log.d(tag, msg);
	}
	
	public static void debug(String tag, String key, String value)
	{
		Log.d(tag, key + KEY_VALUE_SEPARATOR + value);
	}
	
	public static void debug(String tag, String key, int value)
	{
		Log.d(tag, key + KEY_VALUE_SEPARATOR + value);
	}
	
	public static void debug(String tag, String key, long value)
	{
		Log.d(tag, key + KEY_VALUE_SEPARATOR + value);
	}
	
	public static void debug(String tag, String key, boolean value)
	{
		Log.d(tag, key + KEY_VALUE_SEPARATOR + value);
	}
}
