/*
 * Holds one newline constant, the single character \n whatever the platform.
 */
package com.telrevan.android.utils;

public abstract class StringUtils
{
	public static final String NEW_LINE = "\n";
}
