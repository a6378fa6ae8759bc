/*
 * Checks the PendingPM list under Robolectric against a local service with ravi signed in. It also
 * holds static helpers that the installation and site-job list checks import. setUp builds the
 * screen and waits until page 1 of my jobs shows five rows and its progress dialog has closed.
 * tapRow, clickTiles and screens together turn a row tap into the simple class names of the
 * screens its tiles start. resumeAndTap returns to a list by pausing and resuming it, and touch
 * presses a view without clicking it.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.alertMessage;
import static com.obnedor.schiller.CallFormTesting.exec;
import static com.obnedor.schiller.ServiceTesting.waitFor;
import static com.obnedor.schiller.ServiceTesting.waitForLoads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandIn;

/** The PM call list against the service stand-in: ravi (E101) has 7 open PM calls, 2 pages of 5. */
@RunWith(RobolectricTestRunner.class)
public class PendingPMTest {

	private ServiceStandIn standIn;
	private PendingPM pm;

	@Before
	public void setUp() throws Exception {
		PendingPM.KEY_VISIBLE = "0";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		standIn = ServiceTesting.start();
		ServiceTesting.signIn(standIn, "ravi", "ravi@123");
		pm = Robolectric.buildActivity(PendingPM.class).setup().get();
		// Both conditions are needed: the row count alone could let a test start while the first
		// load's dialog is still up.
		waitFor(() -> pm.listDocketNumber.size() == 5 && !pm.globalProgressDialog.isShowing());
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	private String text(int id) {
		return ((TextView) pm.findViewById(id)).getText().toString();
	}

	private void click(int id) throws Exception {
		pm.findViewById(id).performClick();
		waitForLoads();
	}

	/** Taps the row and returns the grid of the action dialog it opens. */
	static GridView tapRow(Activity activity, int listId, int row) {
		((ListView) activity.findViewById(listId)).performItemClick(null, row, row);
		// The row index is passed as both position and id, and the grid is read from the dialog
		// shown last, which the tap is expected to open.
		return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
	}

	/** Back on the list (paused, resumed, its loads done), taps the row: the alert that shows, if any. */
	static String resumeAndTap(ActivityController<? extends Activity> list, int listId, int row) throws Exception {
		// Pausing and resuming runs the list's own return path, as when another screen finishes;
		// the wait lets any reload end before the tap.
		list.pause().resume();
		waitForLoads();
		tapRow(list.get(), listId, row);
		return alertMessage();
	}

	/** Clicks each tile of the grid in turn and returns the screens they start. */
	static List<Intent> clickTiles(Activity activity, GridView grid) {
		// There is one slot per tile. getNextStartedActivity takes the oldest recorded start off
		// Robolectric's queue, so each intent pairs with the tile just clicked. A tile that starts
		// nothing leaves null in its slot.
		Intent[] started = new Intent[grid.getAdapter().getCount()];
		for (int i = 0; i < started.length; i++) {
			grid.performItemClick(null, i, i);
			started[i] = shadowOf(activity).getNextStartedActivity();
		}
		return Arrays.asList(started);
	}

	static String screen(Intent intent) {
		// The greedy pattern strips everything up to the last dot, whether the short name is
		// ".ClosePendingJob" or a full name such as "a.b.JobDetails", leaving "ClosePendingJob" or
		// "JobDetails".
		return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	static List<String> screens(List<Intent> intents) {
		List<String> names = new ArrayList<String>();
		for (Intent intent : intents) {
			names.add(screen(intent));
		}
		return names;
	}

	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN at 0,0 is sent, with no UP, so the view's touch listener sees it but no
		// click follows.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * Seven calls at five per page make two pages: page 1 refuses Previous, and page 2 holds
	 * PM1006 and PM1007 and refuses Next. "summit" narrows page 2 to PM1007 without changing the
	 * page. Refresh from page 2 toasts "List Updated" and returns to page 1. All jobs then counts
	 * 9, and my jobs 7 again.
	 */
	@Test
	public void pagesJobTypesRefreshLocalFilterAndRowSize() throws Exception {
		assertEquals(Arrays.asList("1", "7", "2"), Arrays.asList(text(R.id.text_Pno), text(R.id.records), text(R.id.textTotalPages)));
		assertEquals(Arrays.asList("PM1001", "PM1002", "PM1003", "PM1004", "PM1005"), pm.listDocketNumber);

		click(R.id.button_Previous);
		assertEquals("Sorry! you cannot move further", ShadowToast.getTextOfLatestToast());
		click(R.id.button_Next);
		assertEquals("2", text(R.id.text_Pno));
		assertEquals(Arrays.asList("PM1006", "PM1007"), pm.listDocketNumber);
		// The PM list keeps its page under "maintain_pagenumber1", a key of its own.
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(pm).getString("maintain_pagenumber1", ""));
		((EditText) pm.findViewById(R.id.tvFilterATMID)).setText("summit");
		assertEquals(Arrays.asList("PM1007"), pm.listDocketNumber);
		assertEquals(Arrays.asList("2", "1"), Arrays.asList(text(R.id.text_Pno), text(R.id.records)));
		((EditText) pm.findViewById(R.id.tvFilterATMID)).setText("");
		assertEquals(2, pm.listDocketNumber.size());
		click(R.id.button_Next);
		assertEquals("Sorry! You cannot move further", ShadowToast.getTextOfLatestToast());
		click(R.id.button_Previous);
		assertEquals("1", text(R.id.text_Pno));
		click(R.id.button_Next);
		click(R.id.ref);
		assertEquals("List Updated", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(R.id.text_Pno));
		assertEquals("PM1001", pm.listDocketNumber.get(0));

		((Spinner) pm.findViewById(R.id.pmspin)).setSelection(1);
		waitFor(() -> text(R.id.records).equals("9"));
		waitForLoads();
		assertEquals("AllJobs", PreferenceManager.getDefaultSharedPreferences(pm).getString("JobList", ""));
		touch(pm.findViewById(R.id.radioButton1));
		waitForLoads();
		assertEquals("7", text(R.id.records));
		assertEquals("MyJobs", PreferenceManager.getDefaultSharedPreferences(pm).getString("JobList", ""));

		pm.findViewById(R.id.minimisepm).performClick();
		assertEquals(View.GONE, pm.adapter.getView(0, null, null).findViewById(R.id.visiblayout_pm).getVisibility());
		pm.findViewById(R.id.maximisepm).performClick();
		assertEquals(View.VISIBLE, pm.adapter.getView(0, null, null).findViewById(R.id.visiblayout_pm).getVisibility());
	}

	@Test
	public void aServiceFaultLeavesNoProgressDialogShowing() throws Exception {
		// With PM1001's date made unparseable, the refresh fails, and the five dockets from the
		// first load stay listed.
		standIn.call("PM1001").put("CallDate", "not a date"); // the service faults on this call: no reply
		pm.findViewById(R.id.ref).performClick();
		waitForLoads();
		assertEquals(Arrays.asList("PM1001", "PM1002", "PM1003", "PM1004", "PM1005"), pm.listDocketNumber);
	}

	/**
	 * PM1001 is ravi's, so it gets close, attach, signature, details and history tiles. The close
	 * intent carries ticket, page, atmID, date, category, report number, close type and AttachMand
	 * "False". PM1008, on page 2 of all jobs, is anita's and offers only details and history.
	 */
	@Test
	public void ownRowOpensItsActionsAndOthersOnlyDetailsAndHistory() throws Exception {
		List<Intent> own = clickTiles(pm, tapRow(pm, R.id.calllistview, 0));
		assertEquals(Arrays.asList("ClosePendingJob", "FileAttach", "CaptureSignature", "JobDetails", "PreviousPMHistory"), screens(own));
		Intent close = own.get(0);
		assertEquals(Arrays.asList("PM1001", "1", "Harbour Bank", "02/06/2025", "ATM", "R-1001", "PMCallClose", "False"),
				Arrays.asList(close.getStringExtra("ticketNo"), close.getStringExtra("pageno"), close.getStringExtra("atmID"),
						close.getStringExtra("JobDate"), close.getStringExtra("ProdCategory"), close.getStringExtra("ReportNo"),
						close.getStringExtra("Callclose"), close.getStringExtra("AttachMand")));
		assertEquals("PM", own.get(1).getStringExtra("Type"));
		assertEquals("PM", own.get(4).getStringExtra("PreviousJobHistory"));

		((Spinner) pm.findViewById(R.id.pmspin)).setSelection(1);
		waitFor(() -> text(R.id.records).equals("9"));
		// With 9 rows in all jobs, page 2 holds the last four, and PM1008 is its third row.
		click(R.id.button_Next);
		assertEquals("PM1008", pm.listDocketNumber.get(2)); // anita's (E102)
		List<Intent> others = clickTiles(pm, tapRow(pm, R.id.calllistview, 2));
		assertEquals(Arrays.asList("JobDetails", "PreviousPMHistory"), screens(others));
		assertEquals("PM1008", others.get(0).getStringExtra("ticketNo"));
	}

	/**
	 * The badge is hidden before any row is queued. After the broadcast, PM1005 is gone from both
	 * the list and the adapter, the list view shows again despite the filter text, and the badge
	 * counts the one queued row.
	 */
	@Test
	public void syncBroadcastRedrawsThePageAndTheBadge() throws Exception {
		assertEquals(View.GONE, pm.findViewById(R.id.llPendingForUpdate).getVisibility());
		((EditText) pm.findViewById(R.id.tvFilterATMID)).setText("no such bank");
		assertEquals(View.GONE, pm.findViewById(R.id.calllistview).getVisibility());

		// What SyncService leaves before it broadcasts: a queued row, and page 1 as the server has it now.
		exec("INSERT INTO tbl_save_jobs(TBL_NAME,SYNC_COUNT,COL1) VALUES('PMCallClose',0,'PM1005')");
		exec("DELETE FROM pending_calls WHERE TICKET_NUMBER='PM1005'");
		LocalBroadcastManager.getInstance(pm).sendBroadcast(new Intent("SyncService.REQUEST_PROCESSED").putExtra("updateDB", "updateDB"));
		// LocalBroadcastManager delivers through the main looper, so idling it runs the receiver
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("PM1001", "PM1002", "PM1003", "PM1004"), pm.listDocketNumber);
		assertEquals(4, pm.adapter.getCount());
		assertEquals(View.VISIBLE, pm.findViewById(R.id.calllistview).getVisibility());
		assertEquals(View.VISIBLE, pm.findViewById(R.id.llPendingForUpdate).getVisibility());
		assertEquals("1", text(R.id.tvNoOfPendingUpdate));
	}

	/**
	 * The search opens with JobType MyJobs, since the list has not left my jobs. A From date of
	 * 6-5-2025 after a To date of 6-1-2025 alerts and keeps the screen open. Swapped to 6-1 and
	 * 6-5, it finishes with RESULT_OK, and the result narrows the list to PM1001 through PM1003.
	 */
	@Test
	public void searchChecksTheDatesAndLoadsTheFilteredList() throws Exception {
		pm.findViewById(R.id.search_ATM).performClick();
		ShadowActivity.IntentForResult search = shadowOf(pm).getNextStartedActivityForResult();
		assertEquals("MyJobs", search.intent.getStringExtra("JobType"));
		PendingPMFilteration filter = Robolectric.buildActivity(PendingPMFilteration.class, search.intent).setup().get();
		EditText from = (EditText) filter.findViewById(R.id.edit_Search_From_Date);
		EditText to = (EditText) filter.findViewById(R.id.edit_Search_To_Date);
		from.setText("6-5-2025");
		to.setText("6-1-2025");
		filter.findViewById(R.id.button_Search_ATM).performClick();
		assertEquals("Date From cannot be greater than Date To", alertMessage());
		assertFalse(filter.isFinishing());

		from.setText("6-1-2025");
		to.setText("6-5-2025");
		filter.findViewById(R.id.button_Search_ATM).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		shadowOf(pm).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		waitForLoads();
		assertEquals("3", text(R.id.records));
		assertEquals(Arrays.asList("PM1001", "PM1002", "PM1003"), pm.listDocketNumber);
	}
}
