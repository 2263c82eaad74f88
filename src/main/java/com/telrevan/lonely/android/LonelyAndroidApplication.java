/*
 * The application object, which also reports the package's version and edition. Its static helpers
 * reach the running instance through getInstance, then ask the PackageManager for this package's
 * own info on every call.
 */
package com.telrevan.lonely.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telrevan.android.app.AndroidApplication;

import org.acra.annotation.ReportsCrashes;

/**
 * ACRA starts only for an application with this annotation. Its default report fields are
 * kept, REPORT_ID among them, which CrashReportDatabase stores each report under.
 */
@ReportsCrashes(formKey = "")
public class LonelyAndroidApplication extends AndroidApplication {

	/**
	 * The package of the pro edition, the paid one.
	 */
	public static final String PRO_PACKAGE_NAME = "com.appmaker.lonely.android";

	public static LonelyAndroidApplication getInstance() {
		// The cast throws ClassCastException if the running application is of another class.
		return (LonelyAndroidApplication) AndroidApplication.getInstance();
	}

	public static int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public static String getVersionName() {
		return getPackageInfo().versionName;
	}

	private static PackageInfo getPackageInfo() {
		LonelyAndroidApplication application = getInstance();
		try {
			// Flags 0 ask for no extra sections, and versionCode and versionName are filled
			// regardless.
			return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The running package is always installed.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True only when the running package is the pro edition's.
	 */
	public boolean isPro() {
		return PRO_PACKAGE_NAME.equals(getPackageName());
	}
}
