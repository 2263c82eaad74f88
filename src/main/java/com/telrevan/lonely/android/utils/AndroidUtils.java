/*
 * Exposes the running device's API level and a level number to compare it against.
 */
package com.telrevan.lonely.android.utils;

public abstract class AndroidUtils
{
	public static final int API_LEVEL = android.os.Build.VERSION.SDK_INT;
	public static final int ICE_CREAM_SANDWICH = 14;
}
