/*
 * Gives call-list screens a way to cache server rows: construct with a Context, call open() to get
 * the writable database, call the insert methods, then close(). Each insert builds a ContentValues
 * map keyed by column name and writes it with CONFLICT_REPLACE, so a row clashing with an existing
 * one on a unique column is swapped for the new one. Site jobs and installations share their
 * column set through siteValues. Site jobs then add REPORT_NO on top of it.
 */
package com.obnedor.schiller.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obnedor.schiller.helper.DatabaseHelper;

/**
 * Writes the cached call lists (PM calls, site jobs, installations). Each instance opens its own
 * database handle, so closing one instance leaves the others open.
 */
public class PendingDBAapter {

	/**
	 * Builds the handle; nothing is opened until open() asks it for a database.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Null until open() runs, so every insert must come after open().
	 */
	private SQLiteDatabase db;

	public PendingDBAapter(Context context) {
		// The null cursor factory makes SQLiteOpenHelper use its default one; creating the helper
		// does not touch the file yet.
		dbHelper = new DatabaseHelper(context, DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
	}

	public PendingDBAapter open() {
		// The first call creates or upgrades the database through DatabaseHelper; returning this
		// lets callers write new PendingDBAapter(ctx).open().
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the database the helper opened; the db field then points at a closed handle, so
		// open() must be called again before more inserts.
		dbHelper.close();
	}

	/**
	 * One PM call into pending_calls. A ticket already cached is replaced. Returns the row id,
	 * or -1 on failure.
	 */
	public long insertPMCalls(String pageNo, String guid, String ticketNo, String bankName, String callDate,
			String latitude, String longitude, String totalCalls, String totalPages, String callType,
			String product, String contactPerson, String contactNumber, String lastPMDate, String productCategory,
			String engCode, String engineer, String location, String address, String reportNo, String atmId) {
		// Every value is stored as a string, numbers and coordinates included, exactly as the
		// caller passes them.
		ContentValues values = new ContentValues();
		values.put("PAGE_NUMBER", pageNo);
		values.put("GUID", guid);
		values.put("TICKET_NUMBER", ticketNo);
		values.put("BANK_NAME", bankName);
		values.put("CALL_DATE", callDate);
		values.put("LATITUDE", latitude);
		values.put("LONGITUDE", longitude);
		values.put("TOTAL_CALLS", totalCalls);
		values.put("TOTAL_PAGES", totalPages);
		values.put("CALL_TYPE", callType);
		values.put("PRODUCT", product);
		values.put("CONTACT_PERSON", contactPerson);
		values.put("CONTACT_NUMBER", contactNumber);
		values.put("LAST_PM_DATE", lastPMDate);
		values.put("PRODUCT_CATEGORY", productCategory);
		values.put("ENG_CODE", engCode);
		values.put("ENGINEER", engineer);
		values.put("LOCATION", location);
		values.put("ADDRESS", address);
		values.put("REPORT_NO", reportNo);
		values.put("ATM_ID", atmId);
		// With CONFLICT_REPLACE, SQLite deletes the clashing row before inserting, so the returned
		// row id belongs to the new row.
		return db.insertWithOnConflict(DatabaseHelper.TBL_PENDING_PM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * One site job into pending_site_call_list. A ticket already cached is replaced.
	 */
	public long insertPendingJobs(String pageNo, String guid, String ticketNo, String contactPerson, String customerName,
			String callDate, String latitude, String longitude, String totalCalls, String totalPages,
			String product, String contactNumber, String subStatus, String currentActivity, String lockActivity,
			String callAccepted, String productCategory, String engCode, String engineer, String sla,
			String allocation, String location, String address, String reportNo, String atmId) {
		// All columns except REPORT_NO come from siteValues, which leaves the map open for further
		// puts.
		ContentValues values = siteValues(pageNo, guid, ticketNo, contactPerson, customerName, callDate, latitude,
				longitude, totalCalls, totalPages, product, contactNumber, subStatus, currentActivity, lockActivity,
				callAccepted, productCategory, engCode, engineer, sla, allocation, location, address, atmId);
		// Only site jobs carry a report number; the installation insert leaves it out, so that
		// column gets whatever the table defines.
		values.put("REPORT_NO", reportNo);
		return db.insertWithOnConflict(DatabaseHelper.TBL_PENDING_JOBS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * One installation call into pending_installation_call_list (no report number). A ticket
	 * already cached is replaced.
	 */
	public long insertPendingInstallation(String pageNo, String guid, String ticketNo, String contactPerson, String customerName,
			String callDate, String latitude, String longitude, String totalCalls, String totalPages,
			String product, String contactNumber, String subStatus, String currentActivity, String lockActivity,
			String callAccepted, String productCategory, String engCode, String engineer, String sla,
			String allocation, String location, String address, String atmId) {
		ContentValues values = siteValues(pageNo, guid, ticketNo, contactPerson, customerName, callDate, latitude,
				longitude, totalCalls, totalPages, product, contactNumber, subStatus, currentActivity, lockActivity,
				callAccepted, productCategory, engCode, engineer, sla, allocation, location, address, atmId);
		// Same map as a site job but without REPORT_NO, written to the installation table.
		return db.insertWithOnConflict(DatabaseHelper.TBL_PENDING_INSTALLLATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// The columns the site-job and installation lists share.
	private ContentValues siteValues(String pageNo, String guid, String ticketNo, String contactPerson, String customerName,
			String callDate, String latitude, String longitude, String totalCalls, String totalPages,
			String product, String contactNumber, String subStatus, String currentActivity, String lockActivity,
			String callAccepted, String productCategory, String engCode, String engineer, String sla,
			String allocation, String location, String address, String atmId) {
		// Keys are passed to SQLite as column names, so each must match the table's spelling
		// exactly, CUSTMER_NAME and C_ACTIVITY included.
		ContentValues values = new ContentValues();
		values.put("PAGE_NUMBER", pageNo);
		values.put("GUID", guid);
		values.put("TICKET_NUMBER", ticketNo);
		values.put("CONTACT_PERSON", contactPerson);
		values.put("CUSTMER_NAME", customerName);
		values.put("CALL_DATE", callDate);
		values.put("LATITUDE", latitude);
		values.put("LONGITUDE", longitude);
		values.put("TOTAL_CALLS", totalCalls);
		values.put("TOTAL_PAGES", totalPages);
		values.put("PRODUCT", product);
		values.put("CONTACT_NUMBER", contactNumber);
		values.put("SUB_STATUS", subStatus);
		values.put("C_ACTIVITY", currentActivity);
		values.put("LOCK_ACTIVITY", lockActivity);
		values.put("CALL_ACCEPTED", callAccepted);
		values.put("PRODUCT_CATEGORY", productCategory);
		values.put("ENG_CODE", engCode);
		values.put("ENGINEER", engineer);
		values.put("SLA", sla);
		values.put("ALLOCATION", allocation);
		values.put("LOCATION", location);
		values.put("ADDRESS", address);
		// The site and installation tables take the ATM id as ATMID, while the PM insert writes
		// ATM_ID; each key follows its own table's column.
		values.put("ATMID", atmId);
		return values;
	}
}
