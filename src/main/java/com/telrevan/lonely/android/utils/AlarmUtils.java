/*
 * Wraps AlarmManager to start a service on a repeating schedule and to stop that schedule again.
 * Both methods build the same PendingIntent for the service class with request code 0, which is
 * what lets cancelService find and remove the alarm that scheduleService set.
 */
package com.telrevan.lonely.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

public abstract class AlarmUtils
{
	/**
	 	Schedules a service to start at the start interval and the service will be ran at the repeat interval.
	 	<br><br>
	 	The parameters startInterval and repeatInterval should be in seconds.
	*/
	public static <T extends Service> void scheduleService( Context context, Class<T> serviceClass, long startInterval,
			long repeatInterval )
	{
		Intent intent = new Intent( context, serviceClass );
		// The bare service Intent and request code 0 must stay identical in both methods;
		// scheduling the same class again replaces its earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getService( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
		// Seconds become milliseconds, counted from wall-clock time; a start of 60 fires one
		// minute from now and wakes the device.
		alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ( startInterval * 1000 ),
				repeatInterval * 1000, pendingIntent );
	}
	
	public static <T extends Service> void cancelService( Context context, Class<T> serviceClass )
	{
		Intent intent = new Intent( context, serviceClass );
		PendingIntent pendingIntent = PendingIntent.getService( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
		alarmManager.cancel( pendingIntent );
	}
}
