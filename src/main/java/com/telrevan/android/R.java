package com.telrevan.android;

public final class R
{
	public static final class string
	{
		public static final int app_name = 2130968576;

		public static final int email_subject = 2130968577;
	}
}
