package com.obnedor.schiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Login prefs, master/cache rows and save-job look-ups shared by the closure screen tests. */
final class CallFormTesting {

	/** The DATE pref moves the device clock to 5 March 2024 14:30:30, which csTime shows as this. */
	static final String CS_TIME = "05/03/2024 14:30";

	/**
	 * All helpers read and write the same application's prefs and database.
	 */
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The prefs LoginActivity writes: GUID, Username, DATE (server minus device ms), GMT. */
	static void login() {
		// For example, if the device says 10:00:00 the stored DATE is the gap to 14:30:30. Adding
		// it back gives 14:30:30, shown as CS_TIME. The milliseconds getInstance keeps do not
		// reach the minute CS_TIME shows.
		Calendar server = Calendar.getInstance();
		server.set(2024, Calendar.MARCH, 5, 14, 30, 30);
		PreferenceManager.getDefaultSharedPreferences(context()).edit()
				.putString("GUID", "g-1")
				.putString("Username", "eng1")
				.putLong("DATE", server.getTimeInMillis() - System.currentTimeMillis())
				.putLong("GMT", 330L)
				.commit();
	}

	static SyncDBAdapter masters() {
		return new SyncDBAdapter(context()).open();
	}

	/** A cached site job (pending_site_call_list). */
	static void siteJob(String ticket, String subStatus, String productCategory) {
		// Only ticket, sub status and product category vary. STAGE is not set, and the tests
		// expect it null until a screen marks the job.
		new PendingDBAapter(context()).open().insertPendingJobs("1", "g-1", ticket, "Mr Rao", "City Hospital", "3/1/2024",
				"12.9", "77.6", "1", "1", "ECG Machine", "9876543210", subStatus, "", "", "Yes", productCategory,
				"E1", "Eng One", "With in SLA", "1", "Central", "MG Road", "R-1", "ATM-1");
	}

	/** A cached installation call (pending_installation_call_list). */
	static void installation(String ticket) {
		new PendingDBAapter(context()).open().insertPendingInstallation("1", "g-1", ticket, "Ms Iyer", "Hospital A", "3/2/2024",
				"12.9", "77.6", "1", "1", "Monitor", "9123456780", "New", "", "", "Yes", "Monitor",
				"E1", "Eng One", "With in SLA", "1", "North", "Ring Road", "ATM-2");
	}

	static void exec(String sql, Object... args) {
		// Each call opens and closes its own helper, so no connection stays open between test
		// steps.
		DatabaseHelper helper = new DatabaseHelper(context(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		helper.getWritableDatabase().execSQL(sql, args);
		helper.close();
	}

	/** The first row's columns as text, or null when the query has no row. */
	static List<String> row(String sql, String... args) {
		DatabaseHelper helper = new DatabaseHelper(context(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		Cursor c = helper.getReadableDatabase().rawQuery(sql, args);
		List<String> row = null;
		if (c.moveToFirst()) {
			row = new ArrayList<String>();
			// Every column is read as text, so numbers come back as strings such as "0".
			for (int i = 0; i < c.getColumnCount(); i++)
				row.add(c.getString(i));
		}
		c.close();
		helper.close();
		return row;
	}

	/** USERNAME, GUID, COL1..COLn of the queued row of that TBL_NAME. */
	static List<String> saveJob(String tableName, int columns) {
		// For columns 4 this gives "USERNAME,GUID,COL1,COL2,COL3,COL4".
		String cols = "USERNAME,GUID";
		for (int i = 1; i <= columns; i++)
			cols = cols + ",COL" + i;
		// Only the first match is returned, so a test sees one queued row per TBL_NAME.
		return row("SELECT " + cols + " FROM tbl_save_jobs WHERE TBL_NAME=?", tableName);
	}

	static String saveJobCount() {
		// COUNT(*) always yields one row, so get(0) has a value even on an empty queue.
		return row("SELECT COUNT(*) FROM tbl_save_jobs").get(0);
	}

	static String stage(String table, String ticket) {
		// Returns null when STAGE is null. A ticket with no row throws, because row gives null.
		return row("SELECT STAGE FROM " + table + " WHERE TICKET_NUMBER=?", ticket).get(0);
	}

	/**
	 * False when the flag was never written.
	 */
	static boolean changed() {
		return PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("changed", false);
	}

	static String alertMessage() {
		// Reads the most recent alert, which can be one shown by an earlier click if the last
		// click showed none.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses the latest alert's only (neutral) button. */
	static void pressOk() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling runs whatever the button posted, such as finishing the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
