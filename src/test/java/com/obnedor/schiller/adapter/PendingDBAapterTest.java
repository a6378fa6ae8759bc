/*
 * Inserts three rows into each pending-call table through PendingDBAapter and reads them back over
 * a separate helper connection, checking every column by name. The rows are "a", "b" and "a2",
 * where "a2" repeats ticket "T-a" on page "P". Each test therefore also shows that re-inserting a
 * ticket leaves a single row holding the later values. Every value names its own column, so an
 * argument passed in the wrong position shows up as a mismatch in the read-back.
 */
package com.obnedor.schiller.adapter;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnedor.schiller.helper.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each value is its column's name plus a row mark, so a value that lands in the wrong column
 * shows up in the read-back.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingDBAapterTest {

	// Argument order of insertPMCalls (PendingPM, SyncService, HomeMenu).
	private static final String[] PM_COLUMNS = {"PAGE_NUMBER", "GUID", "TICKET_NUMBER", "BANK_NAME", "CALL_DATE",
			"LATITUDE", "LONGITUDE", "TOTAL_CALLS", "TOTAL_PAGES", "CALL_TYPE", "PRODUCT", "CONTACT_PERSON",
			"CONTACT_NUMBER", "LAST_PM_DATE", "PRODUCT_CATEGORY", "ENG_CODE", "ENGINEER", "LOCATION", "ADDRESS",
			"REPORT_NO", "ATM_ID"};
	// Argument order of insertPendingJobs (PendingJobs, SyncService, HomeMenu).
	private static final String[] JOB_COLUMNS = {"PAGE_NUMBER", "GUID", "TICKET_NUMBER", "CONTACT_PERSON",
			"CUSTMER_NAME", "CALL_DATE", "LATITUDE", "LONGITUDE", "TOTAL_CALLS", "TOTAL_PAGES", "PRODUCT",
			"CONTACT_NUMBER", "SUB_STATUS", "C_ACTIVITY", "LOCK_ACTIVITY", "CALL_ACCEPTED", "PRODUCT_CATEGORY",
			"ENG_CODE", "ENGINEER", "SLA", "ALLOCATION", "LOCATION", "ADDRESS", "REPORT_NO", "ATMID"};

	/**
	 * pDB writes through the adapter and readDB reads the same named database, so the read-back
	 * sees what the adapter committed.
	 */
	private PendingDBAapter pDB;
	private SQLiteDatabase readDB;

	@Before
	public void setUp() {
		pDB = new PendingDBAapter(RuntimeEnvironment.getApplication());
		pDB.open();
		readDB = new DatabaseHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION).getReadableDatabase();
	}

	@After
	public void tearDown() {
		pDB.close();
		readDB.close();
	}

	@Test
	public void pmPageReadsBackAndRecachedTicketIsReplaced() {
		for (String row : new String[]{"a", "b", "a2"}) {
			String[] v = values(PM_COLUMNS, row);
			// PM_COLUMNS holds 21 names, matching the 21 arguments v[0] to v[20].
			pDB.insertPMCalls(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
					v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20]);
		}
		assertPage("pending_calls", PM_COLUMNS);
	}

	@Test
	public void sitePageReadsBackAndRecachedTicketIsReplaced() {
		for (String row : new String[]{"a", "b", "a2"}) {
			String[] v = values(JOB_COLUMNS, row);
			pDB.insertPendingJobs(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
					v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24]);
		}
		assertPage("pending_site_call_list", JOB_COLUMNS);
	}

	@Test
	public void installationPageReadsBackAndRecachedTicketIsReplaced() {
		// insertPendingInstallation takes 24 values. The first 23 job columns, through ADDRESS,
		// are copied, and ATMID follows at index 23, so REPORT_NO is left out.
		String[] columns = new String[JOB_COLUMNS.length - 1];
		System.arraycopy(JOB_COLUMNS, 0, columns, 0, 23);
		columns[23] = "ATMID";
		for (String row : new String[]{"a", "b", "a2"}) {
			String[] v = values(columns, row);
			pDB.insertPendingInstallation(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11],
					v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23]);
		}
		assertPage("pending_installation_call_list", columns);
	}

	// Row "a2" is ticket "a" sent again: all on page "P", ticket number without the "2".
	private static String[] values(String[] columns, String row) {
		// Each value is column plus row, e.g. LATITUDE for row "b" gives "LATITUDE-b".
		String[] v = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			v[i] = columns[i] + "-" + row;
		}
		v[0] = "P";
		// The ticket uses only the first letter of the row, so "a" and "a2" both give "T-a", while
		// their other columns still differ.
		v[2] = "T-" + row.substring(0, 1);
		return v;
	}

	// Reads the page as the screens do: the cached ticket "a" holds its second values.
	private void assertPage(String table, String[] columns) {
		// Ordered by ticket, "T-a" comes before "T-b", which matches the expected order a2 then b.
		Cursor c = readDB.rawQuery("Select * from " + table + " where PAGE_NUMBER = ? order by TICKET_NUMBER",
				new String[]{"P"});
		// Two rows rather than three shows that the repeated ticket replaced its earlier row.
		assertEquals(2, c.getCount());
		String[] rows = {"a2", "b"};
		for (int r = 0; c.moveToNext(); r++) {
			String[] expected = values(columns, rows[r]);
			for (int i = 0; i < columns.length; i++) {
				// The column name is the failure message, so a mismatch names the misplaced
				// column.
				assertEquals(columns[i], expected[i], c.getString(c.getColumnIndex(columns[i])));
			}
		}
		c.close();
	}
}
