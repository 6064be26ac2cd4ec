/*
 * Opens the user's mail app with a prefilled mailto link. The variants that build their own text
 * first call getAppInfo, which stores the app version, label, icon and device details in static
 * fields. createSubjectText and createBodyText then read those fields, so the lookup has to run
 * before them. Until a lookup succeeds, the name and version read "unknown" and the device fields
 * are empty.
 */
package com.miteren.kidsstorybook.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class EmailTasks {
	static String versionNumber = "unknown";
	static Drawable icon = null;
	static String appName = "unknown";
	static String myDeviceModel = "";
	static String myDeviceOs = "";
	static String myDevice = "";
	static String myDeviceBrand = "";
	
	/**
	 * Sends the subject and body exactly as given and skips gathering app info.
	 */
	public static void email(Context context, String emailTo, String subject, String body) {
		compose(context,emailTo, subject, body);
	}
	
	/**
	 * The subject text also serves as the body's heading line.
	 */
	public static void email(Context context, String emailTo, String subject) {
		getAppInfo(context);
		compose(context, emailTo, createSubjectText(subject), createBodyText(subject));
	}
	
	public static void email(Context context, String emailTo) {
		getAppInfo(context);
		compose(context, emailTo, createSubjectText(), createBodyText());
	}
	
	public static void email(Context context){
		getAppInfo(context);
		compose(context, "feedback@storyapp.example", createSubjectText(), createBodyText());
	}
	
	private static void compose(Context context, String emailTo, String subject, String body) {
		StringBuilder sb = new StringBuilder();
		sb.append("mailto:" + Uri.encode(emailTo));
		if (subject != null) {
			sb.append("?subject=" + Uri.encode(subject));
			if (body != null) {
				sb.append("&body=" + Uri.encode(body));
			}
		}
		
		String uriString = sb.toString();			
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString));
		// If no installed app handles mailto, startActivity throws ActivityNotFoundException.
		context.startActivity(i);
	}


	/**
	 * If a package lookup throws NameNotFoundException, the fields already assigned keep their new
	 * values and the rest keep their earlier ones. The device fields are set only when all three
	 * package lookups succeed.
	 */
	static void getAppInfo(Context context) {
		try {	
			PackageManager pm = context.getPackageManager();
			versionNumber = pm.getPackageInfo(context.getPackageName(), 0).versionName;
			icon = pm.getApplicationIcon(context.getPackageName());
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
	
			// The label is a CharSequence cast to String.
			appName = (String) pm.getApplicationLabel(ai);							
			if (appName == null) {
	  			appName = "unknown";
			}
			myDeviceModel = android.os.Build.MODEL;
			myDeviceOs = android.os.Build.VERSION.RELEASE;
			myDevice = android.os.Build.DEVICE;
			myDeviceBrand = android.os.Build.BRAND;
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		
	}
	
	static String createBodyText(){
		String bodytxt = "";
		bodytxt += "User Feedback for :" + "\n";
		bodytxt += "App Name : " + appName + "\n";
		bodytxt += "App Version No : " + versionNumber + "\n";
		bodytxt += "Device : " + myDevice + "\n";
		bodytxt += "Device Model : " + myDeviceModel + "\n";
		bodytxt += "OS Version : " + myDeviceOs + "\n";
		bodytxt += "Device Brand : " + myDeviceBrand + "\n";
		return bodytxt;
	}
	
	/**
	 * rowText replaces the "User Feedback" heading, so "Bug Report" gives "Bug Report for :".
	 */
	static String createBodyText(String rowText){
		String bodytxt = "";
		bodytxt += rowText + " for :" + "\n";
		bodytxt += "App Name : " + appName + "\n";
		bodytxt += "App Version No : " + versionNumber + "\n";
		bodytxt += "Device : " + myDevice + "\n";
		bodytxt += "Device Model : " + myDeviceModel + "\n";
		bodytxt += "OS Version : " + myDeviceOs + "\n";
		bodytxt += "Device Brand : " + myDeviceBrand + "\n";
		return bodytxt;
	}
	
	static String createSubjectText(){
		String subTxt = "User Feedback for " + appName + " " + versionNumber;
		return subTxt;
	}
	
	/**
	 * For example, "Bug Report" gives "Bug Report for <appName> <versionNumber>".
	 */
	static String createSubjectText(String rowText){
		String subTxt = rowText + " for " + appName + " " + versionNumber;
		return subTxt;
	}
	
}
