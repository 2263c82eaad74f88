/*
 * Launches other apps from an activity: an email composer chooser, the Play Store listing for a
 * package, and a plain-text share chooser.
 */
package com.telrevan.lonely.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ShareCompat;

public abstract class IntentUtils
{
	public static void displayEmailChooser( Activity activity, int chooserTitleId, int subjectId, String toEmailAddress )
	{
		// ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject text comes
		// from a string resource.
		Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" + toEmailAddress ) );
		intent.putExtra( Intent.EXTRA_SUBJECT, activity.getString( subjectId ) );
		activity.startActivity( Intent.createChooser( intent, activity.getString( chooserTitleId ) ) );
	}
	
	public static void openAppInPlayStore( Activity activity, String packageName )
	{
		// The market scheme opens the store app's listing for the given package.
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + packageName ) );
		activity.startActivity( intent );
	}
	
	public static void displayShareTextChooser( Activity activity, String chooserTitle, String subject, String text )
	{
		ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from( activity );
		intentBuilder.setType( "text/plain" );
		// The subject is optional; the text and chooser title are set as given.
		if ( subject != null )
			intentBuilder.setSubject( subject );
		intentBuilder.setText( text );
		intentBuilder.setChooserTitle( chooserTitle );
		intentBuilder.startChooser( );
	}
}
