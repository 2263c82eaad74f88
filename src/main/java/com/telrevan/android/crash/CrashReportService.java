package com.telrevan.android.crash;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telrevan.android.R;

import java.util.Map;

/**
 * This class is responsible for emailing the unsent crash reports stored
 * in the CrashReportDatabase.
 */
public class CrashReportService extends IntentService
{
	private static final long DELAY_SHORT = 15000;
	private static final long DELAY_LONG  = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

	/**
	 * Set while onHandleIntent runs so that schedule() leaves the alarm alone. The handler
	 * reschedules itself when it finishes.
	 */
	private static boolean RUNNING = false;
	
	public static void schedule(Context context)
	{				
		if(!RUNNING)
		{			
			CrashReportDatabase database = new CrashReportDatabase(context);
			int unsent = database.countUnsentCrashReports();
			database.close();
			
			final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
			if(unsent == 0)
			{
				// Uses the same request code and Intent as the else branch, so this matches and
				// cancels that repeating alarm.
				PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, CrashReportService.class), PendingIntent.FLAG_UPDATE_CURRENT);
				manager.cancel(pendingIntent);
			}
			else
			{
				PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, CrashReportService.class), PendingIntent.FLAG_UPDATE_CURRENT);
		        // The first run is 15 seconds from now, or 15 minutes when this service reschedules
		        // itself after a run, then every 15 minutes. RTC_WAKEUP wakes the device.
		        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (context instanceof CrashReportService ? DELAY_LONG : DELAY_SHORT), DELAY_LONG, pendingIntent);
			}
		}
	}
	
	public CrashReportService()
	{
		super(CrashReportService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		RUNNING = true;
		
		CrashReportDatabase database = null;
		EmailSender sender = null;
		
		try
		{
			database = new CrashReportDatabase(this);
			
			Map<String, String> reports = database.getUnsentCrashReports();
			
			if(!reports.isEmpty())
			{		
				sender = new EmailSender();
				
				for(Map.Entry<String, String> entry : reports.entrySet())
				{		
					try
					{
						// The report ID fills the placeholder in the subject format string.
						sender.sendEmail(getString(R.string.email_subject, entry.getKey()), entry.getValue());
						database.setCrashReportSent(entry.getKey(), true);
					}
					catch(Exception e)
					{
						// A failed email only raises that report's retry count, and the loop moves
						// on to the next report.
						database.setCrashReportSent(entry.getKey(), false);
					}
				}
			}
		}
		catch(Exception e)
		{
			// Fail silently.
		}
		finally
		{
			try
			{
				if(database != null) database.close();
				if(sender != null) sender.destroy();
			}
			catch(Exception e)
			{
				// Fail silently.
			}
		}
		
		// Ensure that this class can be scheduled to run again, in the future.
		RUNNING = false;

        // Recounts the unsent reports, cancelling the alarm once none remain and resetting it
        // to 15 minutes from now otherwise.
        CrashReportService.schedule(this);
	}
}
