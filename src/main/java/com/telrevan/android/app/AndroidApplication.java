package com.telrevan.android.app;

import android.app.Application;

import com.telrevan.android.crash.CrashReportSender;

import org.acra.ACRA;

/**
 * This class serves as a gateway to retrieve a Singleton instance of the
 * application.  Additionally, it registers the crash report sender with ACRA.
 */
public class AndroidApplication extends Application
{
	/**
	 * Null until onCreate runs and again after onTerminate. CrashReportSender and
	 * CrashReportService use it as their Context, so it must be set before either runs.
	 */
	private static AndroidApplication INSTANCE;
	
	public static AndroidApplication getInstance()
	{
		return INSTANCE;
	}
	
	private static void setInstance(AndroidApplication INSTANCE)
	{
		AndroidApplication.INSTANCE = INSTANCE;
	}
	
	@Override
	public void onCreate()
	{
		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new CrashReportSender());

		super.onCreate();
		setInstance(this);
	}
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		setInstance(null);
	}
}
