/*
 * Exercises SyncDBAdapter's save-job queue and master tables, reading results over a second
 * writable helper connection. One test checks that insertSaveJobs spreads a variable number of
 * values across COL1 to COL25 in order. Another checks that deleteSaveJobs removes only rows whose
 * attempt count is past MAX_SYNC_COUNT. A third checks that repeating the master reload leaves one
 * row per list.
 */
package com.obnedor.schiller.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnedor.schiller.helper.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncDBAdapterTest {

	private SyncDBAdapter syncDBAdapter;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		// open returns the adapter itself, so the field holds an opened adapter.
		syncDBAdapter = new SyncDBAdapter(RuntimeEnvironment.getApplication()).open();
		db = new DatabaseHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION).getWritableDatabase();
	}

	@After
	public void tearDown() {
		// Only the test's own connection is closed here; the adapter stays open.
		db.close();
	}

	@Test
	public void insertSaveJobsTakesTheQuestionnaireAndAllocationCallForms() {
		// as OfflineQuestionnairePhase2 queues it, 25 column values
		syncDBAdapter.insertSaveJobs("u", "g", "PMCallClose", 0, "T1", "atm", "qt", "Online", "visit", "answers",
				"1.5", "2.5", "GPS", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "col25");
		// as AllocationScreen queues it, 26 column values
		syncDBAdapter.insertSaveJobs("u", "g", "Allocation", 0, "T2", "Call Allocated", "desc", "01/02/2024 10:00",
				"E7", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "col25", "extra");

		Cursor c = db.rawQuery("Select * from tbl_save_jobs order by ROWNO", null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("PMCallClose", c.getString(c.getColumnIndex("TBL_NAME")));
		// The attempt count reads back as the text "0".
		assertEquals("0", c.getString(c.getColumnIndex("SYNC_COUNT")));
		assertEquals("T1", c.getString(c.getColumnIndex("COL1")));
		assertEquals("GPS", c.getString(c.getColumnIndex("COL9")));
		assertEquals("col25", c.getString(c.getColumnIndex("COL25")));
		c.moveToNext();
		assertEquals("T2", c.getString(c.getColumnIndex("COL1")));
		assertEquals("E7", c.getString(c.getColumnIndex("COL5")));
		assertEquals("col25", c.getString(c.getColumnIndex("COL25")));
		c.close();
	}

	@Test
	public void deleteSaveJobsKeepsRowsWaitingToBeSentAndDropsExhaustedOnes() {
		long waiting = syncDBAdapter.insertSaveJobs("u", "g", "PMCallClose", 0, "WAIT");
		long exhausted = syncDBAdapter.insertSaveJobs("u", "g", "PMCallClose", 0, "DONE");
		// SyncService writes the attempt count as text just before each send.
		db.execSQL("UPDATE tbl_save_jobs SET SYNC_COUNT=? WHERE ROWNO=?;",
				new Object[]{String.valueOf(SyncDBAdapter.MAX_SYNC_COUNT), String.valueOf(waiting)});
		db.execSQL("UPDATE tbl_save_jobs SET SYNC_COUNT=? WHERE ROWNO=?;",
				new Object[]{String.valueOf(SyncDBAdapter.MAX_SYNC_COUNT + 1), String.valueOf(exhausted)});

		syncDBAdapter.deleteSaveJobs();

		Cursor c = db.rawQuery("Select COL1, COL2 from tbl_save_jobs", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("WAIT", c.getString(0));
		// A row queued with a single value leaves COL2 and later columns null.
		assertNull(c.getString(1));
		c.close();
	}

	@Test
	public void masterResyncReplacesListsAndKeepsInstallationFields() {
		// Two reload rounds with deleteSyncTable before each one. One row per list afterwards
		// shows that deleteSyncTable clears the first three tables. The install table is filled
		// only in round 0, and still having its row shows that deleteSyncTable leaves that table
		// untouched.
		for (int round = 0; round < 2; round++) {
			syncDBAdapter.deleteSyncTable();
			syncDBAdapter.insertRecords("WildCard", "Contains", "1");
			syncDBAdapter.insertFields("F1", "Value", "Def");
			syncDBAdapter.insertSubStatus("S", "Waiting");
			if (round == 0) {
				// Only HomeMenu fills field_table_install; SyncService's re-sync does not.
				syncDBAdapter.insertFieldsInstall("F1", "Value", "Def");
			}
		}
		for (String table : new String[]{"sync_table", "field_table", "tbl_sub_status", "field_table_install"}) {
			Cursor c = db.rawQuery("Select * from " + table, null);
			assertEquals(table, 1, c.getCount());
			c.close();
		}
	}
}
