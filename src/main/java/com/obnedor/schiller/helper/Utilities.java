/*
 * Android Application subclass that exposes a namespace string and static helpers for
 * reformatting, parsing and shifting date strings and for building prefixed random IDs. getGMTDate
 * writes text in the same pattern that StringDateToDate parses, so addMinutesToDate can take its
 * output directly.
 */
package com.obnedor.schiller.helper;

import android.app.Application;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class Utilities extends Application {
    public static String NAMESPACE ="Synergy.ICRM";

	public Utilities() {}

	public String getNameSpace(){return NAMESPACE;}

	/**
	 * Converts a day/month/year string to day, abbreviated month name and year; the month name
	 * follows the default locale.
	 */
	public static String dateFormat(String strDate) {


		Date date = null;
		SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
		try {
			date = curFormater.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
		return postFormater.format(date);
	}

	public static String getGMTDate(){

		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a",Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
Log.i("Utils","Date "+sdf.format(new Date()));
		return sdf.format(new Date());


	}

	/**
	 * Parses beforeTime with StringDateToDate and adds the minutes as milliseconds, so 90 minutes
	 * adds 90 × 60000 = 5,400,000 ms.
	 */
	public static Date addMinutesToDate(long minutes, String beforeTime){
		final long ONE_MINUTE_IN_MILLIS=60000;//millisecs

		Date beforTime=StringDateToDate(beforeTime);
		long curTimeInMs = beforTime.getTime();
		return new Date(curTimeInMs + (minutes * ONE_MINUTE_IN_MILLIS));
	}


	public static Date StringDateToDate(String strDate) {


		Date date = null;
		Log.i("Utils","Date "+strDate);
		// The zone is not set here, so the text is read in the device's default time zone.
		SimpleDateFormat curFormater = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a",Locale.getDefault());

		try {
			date = curFormater.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}



		return date;
	}
	
	public static String uniqueID(String characters){
		Random r = new Random();
		int Low = 1;
		int High = 999999;

		// nextInt(999998) yields 0 to 999997 and adding Low gives 1 to 999998, which is appended
		// to the prefix.
		return characters + Integer.toString(r.nextInt(High - Low) + Low);
	}
}
