package com.telrevan.android.crash;

import com.telrevan.android.app.AndroidApplication;
import com.telrevan.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * This class is responsible for storing the details of the ACRA generated crash report
 * into the CrashReportDatabase, in the form of a formatted String.  Crash reports are
 * stored into a local database and sent through at a later time by a scheduled
 * Android service.
 * 
 * @see CrashReportDatabase
 * @see CrashReportService
 */
public class CrashReportSender implements ReportSender
{
	/**
	 * Fields are written to the stored text in this order. A field missing from a given report is
	 * skipped.
	 */
	private final List<ReportField> reportFields;

	public CrashReportSender()
	{
		// The initial capacity matches the 39 fields added below.
		this.reportFields = new ArrayList<ReportField>(39);
		this.reportFields.add(ReportField.REPORT_ID);
		this.reportFields.add(ReportField.DEVICE_ID);
		this.reportFields.add(ReportField.INSTALLATION_ID);
		this.reportFields.add(ReportField.PACKAGE_NAME);
		this.reportFields.add(ReportField.APP_VERSION_CODE);
		this.reportFields.add(ReportField.APP_VERSION_NAME);
		this.reportFields.add(ReportField.USER_APP_START_DATE);
		this.reportFields.add(ReportField.USER_CRASH_DATE);
		this.reportFields.add(ReportField.BRAND);
		this.reportFields.add(ReportField.PRODUCT);
		this.reportFields.add(ReportField.PHONE_MODEL);
		this.reportFields.add(ReportField.ANDROID_VERSION);
		this.reportFields.add(ReportField.TOTAL_MEM_SIZE);
		this.reportFields.add(ReportField.AVAILABLE_MEM_SIZE);
		this.reportFields.add(ReportField.FILE_PATH);
		this.reportFields.add(ReportField.BUILD);
		this.reportFields.add(ReportField.DISPLAY);
		this.reportFields.add(ReportField.ENVIRONMENT);
		this.reportFields.add(ReportField.DEVICE_FEATURES);
		this.reportFields.add(ReportField.SETTINGS_GLOBAL);
		this.reportFields.add(ReportField.SETTINGS_SECURE);
		this.reportFields.add(ReportField.SETTINGS_SYSTEM);
		this.reportFields.add(ReportField.INITIAL_CONFIGURATION);
		this.reportFields.add(ReportField.CRASH_CONFIGURATION);
		this.reportFields.add(ReportField.SHARED_PREFERENCES);
		this.reportFields.add(ReportField.CUSTOM_DATA);
		this.reportFields.add(ReportField.THREAD_DETAILS);
		this.reportFields.add(ReportField.STACK_TRACE);
		this.reportFields.add(ReportField.APPLICATION_LOG);
		this.reportFields.add(ReportField.DROPBOX);
		this.reportFields.add(ReportField.LOGCAT);
		this.reportFields.add(ReportField.EVENTSLOG);
		this.reportFields.add(ReportField.RADIOLOG);
		this.reportFields.add(ReportField.USER_IP);
		this.reportFields.add(ReportField.USER_EMAIL);
		this.reportFields.add(ReportField.USER_COMMENT);
		this.reportFields.add(ReportField.DUMPSYS_MEMINFO);
		this.reportFields.add(ReportField.IS_SILENT);
		this.reportFields.add(ReportField.MEDIA_CODEC_LIST);
	}
	
	/**
	 * Formats the fields listed in reportFields that are present in the crash report
	 * and stores the result in the CrashReportDatabase.
	 * 
	 * @see ReportField
	 */
	@Override
	public void send(CrashReportData crashReport) throws ReportSenderException
	{			
		// Format the ACRA crash report for human consumption.
		StringBuffer sb = new StringBuffer();
		
		for(ReportField field : this.reportFields)
		{
			// Each present field becomes three lines: its name, its value, and a blank line. For
			// example, "REPORT_ID", then the ID, then an empty line.
			if(crashReport.containsKey(field))
			{
				sb.append(field.name());
				sb.append(StringUtils.NEW_LINE);
				sb.append(crashReport.get(field));
				sb.append(StringUtils.NEW_LINE);
				sb.append(StringUtils.NEW_LINE);
			}
		}
				
		// Store the crash report until it may be sent by the
		// Android service, which repeats every 15 minutes.
		CrashReportDatabase database = new CrashReportDatabase(AndroidApplication.getInstance());
		// The ACRA report ID is the UNIQUE key, so sending the same report again replaces its
		// stored text instead of adding a row. This call also schedules CrashReportService.
		database.insertOrUpdateCrashReport(crashReport.get(ReportField.REPORT_ID), sb.toString());
		// Each call opens its own database, so it is closed before returning.
		database.close();
	}
}
