package com.obnedor.schiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.obnedor.schiller.adapter.SyncDBAdapter;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * What the closure and status screens (ClosePendingJob, CancelPMFollowUpJob, CallAccepted,
 * PMCallCreate, CreateCalls) share with AllocationScreen's form: the back button, a spinner filled
 * from a local table behind "--Select--", the description checks, the time stamp and queueing a
 * save job with "Saved Successfully".
 */
final class CallForm {

	/**
	 * The placeholder sits at index 0 of every filled spinner. selected() and fillSpinner's "> 0"
	 * test rely on that.
	 */
	static final String SELECT = "--Select--";

	private CallForm() {
	}

	/**
	 * Device time plus the pref DATE offset (milliseconds, server minus device at login), as
	 * AllocationScreen computes csTime.
	 */
	static String csTime(Context context) {
		Format formatter;
		Date date = new Date();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// With no stored offset this is plain device time. An offset of 120000 puts the stamp two
		// minutes ahead of the device clock.
		long gotDateMills = settings.getLong("DATE", 0);
		Date date2 = new Date(date.getTime() + gotDateMills);
		// The 24-hour clock, minute precision and the English locale keep the text the same on
		// every device.
		formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
		return formatter.format(date2.getTime());
	}

	/** The back button finishes with the slide animations. */
	static void bindBack(final Activity activity) {
		Button b = (Button) activity.findViewById(R.id.btn_navigate_back);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

	/**
	 * Fills the spinner with "--Select--" and the first column of the query's rows, and selects
	 * the row equal to current (none when current is null or absent).
	 */
	static void fillSpinner(Activity activity, Spinner spinner, SQLiteDatabase db, String sql, String[] args, String current) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(SELECT);
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			// A NULL value becomes the entry "null", because String.valueOf turns null into that
			// text.
			list.add(String.valueOf(c.getString(0)).trim());
		}
		c.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// "> 0" keeps a current value of "--Select--" from counting as a match. Both sides are
		// compared trimmed.
		if (current != null && list.indexOf(current.trim()) > 0) {
			spinner.setSelection(list.indexOf(current.trim()));
		}
	}

	/** The chosen entry, or "" when the placeholder (or nothing) is selected. */
	static String selected(Spinner spinner) {
		Object item = spinner.getSelectedItem();
		if (item == null || item.equals(SELECT))
			return "";
		return item.toString();
	}

	/**
	 * AllocationScreen's description checks on any typed field: "Please Enter <label>" when empty,
	 * "<label> has Special Character" outside its character set or with a blocked word. False (with
	 * the alert shown) when the text fails.
	 */
	static boolean checkText(Activity activity, String label, String testre) {
		// testre must not be null. Callers pass trimmed text, so whitespace alone counts as empty.
		if (testre.equals("")) {
			alert(activity, "Please Enter " + label);
			return false;
		} else if (testre.matches("[a-zA-Z0-9.?_+.@$*!:;#,~?()/ ]*") &&
				!testre.contains("delete") &&
				!testre.contains("select") &&
				!testre.contains("truncate") &&
				!testre.contains("having") &&
				!testre.contains("http") &&
				!testre.contains("www")) {
			return true;
		}
		alert(activity, label + " has Special Character");
		return false;
	}

	static void alert(Activity activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		// The alert only informs: OK just dismisses it and the form stays open for correction.
		builder.setCancelable(false);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { }
		});
		builder.show();
	}

	/**
	 * Sets STAGE ('Call Closed' / 'Call Rejected') of the ticket's cached row in the list table it
	 * came from, which the list checks before offering the call again. It is set once the row is
	 * queued, and such a queue sets no "changed": the list's reload would replace the marked row
	 * before SyncService sends the queued one.
	 */
	static void markStage(SQLiteDatabase db, String table, String ticketNo, String stage) {
		ContentValues values = new ContentValues();
		values.put("STAGE", stage);
		// If no row has this ticket, nothing is updated and no error is raised.
		db.update(table, values, "TICKET_NUMBER=?", new String[]{ticketNo});
	}

	/**
	 * Queues one save job for SyncService (columns into COL1.., the rest of the 25 ""), with user
	 * name and guid from prefs; changesCall also sets "changed". "Saved Successfully" OK finishes
	 * with RESULT_OK.
	 */
	static void queue(final Activity activity, SyncDBAdapter syncDBAdapter, String tableName, boolean changesCall, String... columns) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		String uname = sharedPreferences.getString("Username", "");
		String guid = sharedPreferences.getString("GUID", "");
		// Always 25 columns: the unused ones are "", and columns past the 25th are dropped.
		String[] cols = new String[25];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = i < columns.length ? columns[i] : "";
		}
		syncDBAdapter.insertSaveJobs(uname, guid, tableName, 0, cols);
		if (changesCall) // pref "changed": the lists reload page 1 on their next resume
			sharedPreferences.edit().putBoolean("changed", true).commit();

		// The dialog cannot be cancelled, so OK is the only way out, and it returns RESULT_OK to
		// the caller after the job is already queued.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Saved Successfully");
		builder.setCancelable(false);
		builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.setResult(Activity.RESULT_OK, new Intent());
				activity.finish();
			}
		});
		builder.show();
	}
}
