/*
 * Drives SyncService under Robolectric against a ServiceStandIn built from the seed file, with a
 * session opened as ravi before each test. Each test queues rows or changes state, then starts the
 * service and advances the main looper in ten-second ticks. It then polls the database through
 * waitFor until the service's background work has landed. The tests check the order and contents
 * of what reached the service, the lists reloaded into local tables, the local result broadcast,
 * and the logout on an unknown GUID.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.ServiceTesting.context;
import static com.obnedor.schiller.ServiceTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.DatabaseHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	private ServiceStandIn standIn;
	/**
	 * The GUID that signIn returned and also wrote into the GUID preference; the first test checks
	 * that the sync leaves that preference holding it.
	 */
	private String guid;

	@Before
	public void setUp() throws Exception {
		standIn = ServiceTesting.start();
		guid = ServiceTesting.signIn(standIn, "ravi", "ravi@123");
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/** Starts SyncService as HomeMenu does and runs its first tick. */
	private static void startAndTick() {
		// Creates the service and delivers one start command with flags 0 and start id 1; nothing
		// runs on the main looper until tick.
		Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
		tick();
	}

	private static void tick() {
		// Advances the paused main looper's clock by ten seconds, running every callback posted
		// for that span, including any the service schedules for itself within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	private static int count(String table) {
		// A fresh helper and connection on each call, so the count reflects whatever the service
		// has committed by then.
		SQLiteDatabase db = new DatabaseHelper(context(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + table, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	/**
	 * Returns TICKET_NUMBER of the first row in the table's stored order; on an empty table
	 * getString throws because moveToFirst leaves the cursor on no row.
	 */
	private static String firstTicket(String table) {
		SQLiteDatabase db = new DatabaseHelper(context(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT TICKET_NUMBER FROM " + table, null);
		c.moveToFirst();
		String ticket = c.getString(0);
		c.close();
		db.close();
		return ticket;
	}

	@Test
	public void queuedRowsGoOneByOneAndClosesReloadTheirList() throws Exception {
		// Rows queued before the current login keep that session's GUID; they still go under the current one.
		SyncDBAdapter queue = new SyncDBAdapter(context()).open();
		// Closing anita's calls: ravi's own ChkUpdate flags stay 0, so only the close answer reloads his lists.
		queue.insertSaveJobs("ravi", "earlier-session", "PMCallClose", 0, "PM1008", "ATM-8");
		queue.insertSaveJobs("ravi", "earlier-session", "CallAccepted", 0, "NO-SUCH-TICKET"); // answered with Exception
		queue.insertSaveJobs("ravi", "earlier-session", "SiteCallClose", 0, "S2004");

		// The wait ends only when the queue is empty and both reloaded lists hold rows, since the
		// close answers trigger the reloads.
		startAndTick();
		waitFor(() -> count("tbl_save_jobs") == 0 && count("pending_calls") > 0 && count("pending_site_call_list") > 0);

		List<JSONObject> saved = standIn.savedRows();
		// All three rows arrive in insertion order, so the Exception answer to the middle row does
		// not stop the row after it.
		assertEquals(3, saved.size());
		assertEquals("PMCallClose", saved.get(0).getString("tbl_name"));
		// sync_count arrives as "1", the attempt count written just before the first send.
		assertEquals("1", saved.get(0).getString("sync_count"));
		assertEquals("ATM-8", saved.get(0).getString("COL2"));
		assertEquals("NO-SUCH-TICKET", saved.get(1).getString("COL1"));
		assertEquals("S2004", saved.get(2).getString("COL1"));
		assertEquals("Closed", standIn.call("S2004").getString("Status"));
		// The reloaded lists start with the seed's still-pending tickets, PM1001 and S2001, not
		// the closed PM1008 or S2004.
		assertEquals("PM1001", firstTicket("pending_calls"));
		assertEquals("S2001", firstTicket("pending_site_call_list"));
		assertEquals(guid, PreferenceManager.getDefaultSharedPreferences(context()).getString("GUID", ""));
	}

	@Test
	public void chkUpdateFlagsStartTheirReloadsAndBroadcast() throws Exception {
		// Filled on the main thread when the looper delivers each local broadcast matching
		// SERVICE_RESULT.
		final List<Intent> broadcasts = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter(SyncService.SERVICE_RESULT));

		// "1000" raises only the first (P) flag, so the first tick reloads pending_calls and sends
		// the broadcast. Its SERVICE_MESSAGE extra carries the constant's own value.
		raiseFlags("1000");
		startAndTick();
		waitFor(() -> count("pending_calls") > 0 && !broadcasts.isEmpty());
		assertEquals(SyncService.SERVICE_MESSAGE, broadcasts.get(0).getStringExtra(SyncService.SERVICE_MESSAGE));

		raiseFlags("0100");
		tick();
		waitFor(() -> count("pending_site_call_list") > 0);
		raiseFlags("0010");
		tick();
		// The M flag refills the master tables; the seed gives exactly five questionnaire rows.
		waitFor(() -> count("sync_table") > 0 && count("tbl_closure_substatus") > 0 && count("QuestionnareList") == 5);
		raiseFlags("0001");
		tick();
		waitFor(() -> count("pending_installation_call_list") > 0);
		assertEquals("I3001", firstTicket("pending_installation_call_list"));
	}

	@Test
	public void invalidSessionLogsOut() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("GUID", "unknown-guid").commit();

		startAndTick();
		// The condition holds only when GUID has been set to an empty string; a removed key would
		// make getString return null and the condition throw.
		waitFor(() -> PreferenceManager.getDefaultSharedPreferences(context()).getString("GUID", null).isEmpty());

		// The logout starts LoginActivity through the application, whose shadow records the
		// intent.
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	/** Sets ravi's P^S^M^I change flags in the stand-in (it raises no masters flag by itself). */
	@SuppressWarnings("unchecked")
	private void raiseFlags(String flags) throws Exception {
		// Reaches the private flags field, a map from user name to one char per flag, because the
		// test sets the flags directly.
		Field field = ServiceStandIn.class.getDeclaredField("flags");
		field.setAccessible(true);
		// The put runs under the lock on standIn, so it cannot interleave with other code
		// synchronized on that same object.
		synchronized (standIn) {
			((Map<String, char[]>) field.get(standIn)).put("ravi", flags.toCharArray());
		}
	}
}
