package com.obnedor.schiller.helper;

import android.app.Activity;

import java.util.Vector;

/**
 * Screens add themselves here so that logout can finish them all.
 */
public class FinishAllActivity {

	/**
	 * Vector's methods are synchronized, so adds and removals from different threads don't corrupt
	 * the list.
	 */
	public static Vector<Activity> finishActivity = new Vector<Activity>();
}
