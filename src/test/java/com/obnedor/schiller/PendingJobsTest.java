/*
 * Drives the PendingJobs site-call list under Robolectric against a local service started for each
 * test. open() signs in as ravi or anita, because the row actions depend on whose call it is and
 * on the engineer's rights. open() keeps the session guid from sign-in, builds the screen, and
 * waits for the expected first-page row count and for loads to end. click() compares the count of
 * shown ProgressDialogs before and after a tap, so a test can assert that one tap started exactly
 * one load. createCall() posts a new call straight to the service, and later record counts include
 * it.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.alertMessage;
import static com.obnedor.schiller.CallFormTesting.exec;
import static com.obnedor.schiller.PendingPMTest.clickTiles;
import static com.obnedor.schiller.PendingPMTest.resumeAndTap;
import static com.obnedor.schiller.PendingPMTest.screen;
import static com.obnedor.schiller.PendingPMTest.screens;
import static com.obnedor.schiller.PendingPMTest.tapRow;
import static com.obnedor.schiller.PendingPMTest.touch;
import static com.obnedor.schiller.ServiceTesting.waitFor;
import static com.obnedor.schiller.ServiceTesting.waitForLoads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.Utilities;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandIn;

/** Site jobs against the stand-in: ravi (E101, rights) has S2001 (accepted), S2002, S2003; anita (E102) S2004, S2005. */
@RunWith(RobolectricTestRunner.class)
public class PendingJobsTest {

	private ServiceStandIn standIn;
	private PendingJobs jobs;
	private ActivityController<PendingJobs> controller;
	/**
	 * The session guid from signIn, reused by createCall's request and by the queued close row in
	 * the row-actions test.
	 */
	private String guid;

	@Before
	public void setUp() throws Exception {
		PendingJobs.KEY_VISIBLE = "0";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		standIn = ServiceTesting.start();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/**
	 * rows is the first-page count for that user: 3 for ravi, 2 for anita.
	 */
	private void open(String user, String password, int rows) throws Exception {
		guid = ServiceTesting.signIn(standIn, user, password);
		controller = Robolectric.buildActivity(PendingJobs.class).setup();
		jobs = controller.get();
		waitFor(() -> jobs.listDocketNumber.size() == rows);
		waitForLoads();
	}

	private String text(int id) {
		return ((TextView) jobs.findViewById(id)).getText().toString();
	}

	private String jobList() {
		return PreferenceManager.getDefaultSharedPreferences(jobs).getString("JobList", "");
	}

	/**
	 * records is the expected all-jobs count, which changes once createCall has added a call: 5
	 * before, 6 after.
	 */
	private void allJobs(String records) throws Exception {
		((Spinner) jobs.findViewById(R.id.jobsspin)).setSelection(1);
		waitFor(() -> text(R.id.records).equals(records));
		waitForLoads();
	}

	/**
	 * Counts every ProgressDialog in Robolectric's record of shown dialogs; click() only uses the
	 * difference, so dialogs from earlier loads cancel out.
	 */
	private static int loadsShown() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				n++;
			}
		}
		return n;
	}

	/** Clicks the button and returns how many loads it started. */
	private int click(int id) throws Exception {
		// Example: a Next tap that shows one ProgressDialog moves the count from n to n+1, and
		// click returns 1.
		int before = loadsShown();
		jobs.findViewById(id).performClick();
		waitForLoads();
		return loadsShown() - before;
	}

	/** A new site call for the signed-in engineer, queued on the stand-in as CreateCalls queues one. */
	private void createCall() throws Exception {
		// Builds the request a CreateCall save sends: session, user, table name, sync count 0 and
		// twenty-five columns.
		SoapObject request = new SoapObject(Utilities.NAMESPACE, "BulkOfflineSaveJobs");
		request.addProperty("guid", guid);
		request.addProperty("uname", "ravi");
		request.addProperty("tbl_name", "CreateCall");
		request.addProperty("sync_count", "0");
		String[] cols = {"", "Delta Bank", "Ms Roy", "9820000000", "ATM", "Delta Bank, Fort, Mumbai", "Cash Dispenser ATM"};
		// Columns past the array are sent empty: col1 is "", col2 "Delta Bank" through col7 "Cash
		// Dispenser ATM", and col8 to col25 "".
		for (int i = 1; i <= 25; i++) {
			request.addProperty("col" + i, i <= cols.length ? cols[i - 1] : "");
		}
		String reply = new Connection().checkprogress(request, "Synergy.ICRM/BulkOfflineSaveJobs", ServiceTesting.serviceUrl(standIn));
		// The reply is the assertion message, so a failure shows what the service returned.
		assertTrue(reply, new JSONObject(reply).getString("Result").startsWith("Call Created"));
	}

	/**
	 * Ravi's three calls fit one page, so Next and Previous both refuse. After createCall, all
	 * jobs counts 6, which is two pages of five, and the created S2101 sits alone on page 2. Next,
	 * Previous and refresh are each checked to start one load, with refresh going back to page 1.
	 * My jobs then counts 4 with the created call.
	 */
	@Test
	public void pagesJobTypesRefreshLocalFilterAndRowSizeWithOneLoadATap() throws Exception {
		open("ravi", "ravi@123", 3);
		assertEquals(Arrays.asList("S2001", "S2002", "S2003"), jobs.listDocketNumber);
		assertEquals(Arrays.asList("1", "3", "1"), Arrays.asList(text(R.id.text_Pno), text(R.id.records), text(R.id.textTotalPages)));
		click(R.id.button_Next);
		assertEquals("Sorry! You cannot move further", ShadowToast.getTextOfLatestToast());
		click(R.id.button_Previous);
		assertEquals("Sorry! you cannot move further", ShadowToast.getTextOfLatestToast());

		createCall();
		allJobs("6");
		assertEquals("AllJobs", jobList());
		assertEquals(1, click(R.id.button_Next));
		assertEquals("2", text(R.id.text_Pno));
		assertEquals(Arrays.asList("S2101"), jobs.listDocketNumber);
		((EditText) jobs.findViewById(R.id.tvFilterATMID)).setText("no such bank");
		// When nothing matches, the list view is hidden; "delta" then keeps only S2101, and the
		// page label stays at 2.
		assertEquals(View.GONE, jobs.findViewById(R.id.calllistview).getVisibility());
		((EditText) jobs.findViewById(R.id.tvFilterATMID)).setText("delta");
		assertEquals(Arrays.asList("S2101"), jobs.listDocketNumber);
		assertEquals(Arrays.asList("2", "1"), Arrays.asList(text(R.id.text_Pno), text(R.id.records)));
		((EditText) jobs.findViewById(R.id.tvFilterATMID)).setText("");
		assertEquals(1, click(R.id.button_Previous));
		assertEquals("1", text(R.id.text_Pno));
		// The filter was cleared first, so page 1 shows all five of its rows.
		assertEquals(5, jobs.listDocketNumber.size());
		// Next comes first so that the refresh below is seen to go from page 2 back to page 1.
		click(R.id.button_Next);
		assertEquals(1, click(R.id.ref));
		assertEquals("1", text(R.id.text_Pno));

		touch(jobs.findViewById(R.id.radioButton1));
		waitForLoads();
		assertEquals("4", text(R.id.records)); // with the created call
		assertEquals("MyJobs", jobList());

		jobs.findViewById(R.id.minimisejobs).performClick();
		assertEquals(View.GONE, jobs.adapter.getView(0, null, null).findViewById(R.id.visiblayout_jobs).getVisibility());
		jobs.findViewById(R.id.maximisejobs).performClick();
		assertEquals(View.VISIBLE, jobs.adapter.getView(0, null, null).findViewById(R.id.visiblayout_jobs).getVisibility());
	}

	/**
	 * S2001 is accepted, so its first two tiles both open CallAccepted, told apart by the
	 * CallAccept extra. S2002 shows the full eight tiles, ending in AllocationScreen for an
	 * engineer with rights. A queued close for S2003 and a saved reject for S2001 each make a
	 * later tap alert. Anita's S2004 still offers allocation to ravi.
	 */
	@Test
	public void rowActionsFollowTheCallStateAndTheEngineerWithRights() throws Exception {
		open("ravi", "ravi@123", 3);
		List<Intent> accept = clickTiles(jobs, tapRow(jobs, R.id.calllistview, 0)); // S2001, "Call Accepted"
		assertEquals(Arrays.asList("CallAccepted", "CallAccepted", "JobDetails", "PreviousJobHistory"), screens(accept));
		assertEquals(Arrays.asList("CallAccepted", "CallRejected"),
				Arrays.asList(accept.get(0).getStringExtra("CallAccept"), accept.get(1).getStringExtra("CallAccept")));

		List<Intent> own = clickTiles(jobs, tapRow(jobs, R.id.calllistview, 1)); // S2002
		assertEquals(Arrays.asList("ClosePendingJob", "CancelPMFollowUpJob", "PMCallCreate", "FileAttach", "CaptureSignature",
				"JobDetails", "PreviousJobHistory", "AllocationScreen"), screens(own));
		assertEquals("ComplaintCallClose", own.get(0).getStringExtra("Callclose"));
		assertEquals("Material Awaited", own.get(1).getStringExtra("SubStatus"));
		assertEquals("spares", own.get(2).getStringExtra("CallType"));
		assertEquals("S2002", own.get(7).getStringExtra("ticketNo"));

		// A ComplaintCallClose row for S2003 in the local save table, not yet synced, is enough to
		// make the tap alert.
		new SyncDBAdapter(jobs).open().insertSaveJobs("ravi", guid, "ComplaintCallClose", 0, "S2003", "Resolved");
		tapRow(jobs, R.id.calllistview, 2);
		assertEquals("This call is already closed", alertMessage());

		// Seeds one reject reason so that the reason spinner has an entry at index 1.
		new SyncDBAdapter(jobs).open().insertCallRejectStatus("1", "Not My Area");
		// Built from the second accept tile's intent, so it is the reject screen for S2001.
		CallAccepted reject = Robolectric.buildActivity(CallAccepted.class, accept.get(1)).setup().get(); // S2001
		((Spinner) reject.findViewById(R.id.acceptReason)).setSelection(1);
		((EditText) reject.findViewById(R.id.acceptComments)).setText("Wrong region");
		reject.findViewById(R.id.acceptSave).performClick();
		// back on the list before the sync sends the reject
		assertEquals("This Call already Completed/Rejected", resumeAndTap(controller, R.id.calllistview, 0));

		// All jobs holds five: ravi's three, then anita's two, so index 3 is S2004.
		allJobs("5");
		assertEquals("S2004", jobs.listDocketNumber.get(3)); // anita's
		assertEquals(Arrays.asList("JobDetails", "PreviousJobHistory", "AllocationScreen"),
				screens(clickTiles(jobs, tapRow(jobs, R.id.calllistview, 3))));
	}

	/**
	 * Anita has no rights: her own S2005 offers seven tiles with no AllocationScreen, her close
	 * save alerts about a missing attachment, and ravi's S2001 offers only details and history.
	 */
	@Test
	public void withoutRightsOwnRowsLoseReAllocateAndOthersOnlyDetailsAndHistory() throws Exception {
		open("anita", "anita@123", 2);
		assertEquals("S2005", jobs.listDocketNumber.get(1));
		List<Intent> own = clickTiles(jobs, tapRow(jobs, R.id.calllistview, 1));
		assertEquals(Arrays.asList("ClosePendingJob", "CancelPMFollowUpJob", "PMCallCreate", "FileAttach", "CaptureSignature",
				"JobDetails", "PreviousJobHistory"), screens(own));
		// Built from the first tile's intent, so this close screen is for S2005.
		ClosePendingJob close = Robolectric.buildActivity(ClosePendingJob.class, own.get(0)).setup().get();
		close.findViewById(R.id.closeSave).performClick(); // anita must attach a file first
		assertEquals("No Attachment(s) against this call.", alertMessage());
		allJobs("5");
		assertEquals("S2001", jobs.listDocketNumber.get(0));
		assertEquals(Arrays.asList("JobDetails", "PreviousJobHistory"), screens(clickTiles(jobs, tapRow(jobs, R.id.calllistview, 0))));
	}

	/**
	 * The map intent carries parallel lists, one entry per listed row in list order. A row's call
	 * icon dials that row's number, and its location text opens a dialog with that row's address.
	 */
	@Test
	public void mapDialAndAddressComeFromTheListedRows() throws Exception {
		open("ravi", "ravi@123", 3);
		jobs.findViewById(R.id.mapbtn).performClick();
		Intent map = shadowOf(jobs).getNextStartedActivity();
		assertEquals("MapViewActivity", screen(map));
		assertEquals(Arrays.asList("S2001", "S2002", "S2003"), map.getStringArrayListExtra("ATMSite"));
		assertEquals(Arrays.asList("19.076", "19.076", "19.076"), map.getStringArrayListExtra("Latitude"));
		assertEquals(Arrays.asList("72.8777", "72.8777", "72.8777"), map.getStringArrayListExtra("Longitude"));
		assertEquals(3, map.getStringArrayListExtra("ATMID").size());

		// The SIM is reported ready before the call icon is tapped, and the dial assertion below
		// is made in that state.
		shadowOf(jobs.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		// Row 1 is S2002; getView with a null convertView inflates a fresh row bound to that
		// call's data.
		View row = jobs.adapter.getView(1, null, null);
		row.findViewById(R.id.artistcall).performClick();
		Intent dial = shadowOf(jobs).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9820011223", dial.getDataString());

		row.findViewById(R.id.text_location_jobs).performClick();
		CustomAddressDialog address = (CustomAddressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Cedar Bank, Ghatkopar, Mumbai", ((TextView) address.findViewById(R.id.tvAddressDialog)).getText().toString());
	}

	/**
	 * A queued SiteCallClose row for S2003, and its removal from the local list, mirror what a
	 * sync leaves. After the broadcast, the list and the adapter both hold two rows, and the badge
	 * counts the one queued row.
	 */
	@Test
	public void syncBroadcastRedrawsThePageAndTheBadge() throws Exception {
		open("ravi", "ravi@123", 3);
		assertEquals(View.GONE, jobs.findViewById(R.id.llPendingForUpdate).getVisibility());
		((EditText) jobs.findViewById(R.id.tvFilterATMID)).setText("no such bank");
		assertEquals(View.GONE, jobs.findViewById(R.id.calllistview).getVisibility());

		exec("INSERT INTO tbl_save_jobs(TBL_NAME,SYNC_COUNT,COL1) VALUES('SiteCallClose',0,'S2003')");
		exec("DELETE FROM pending_site_call_list WHERE TICKET_NUMBER='S2003'");
		LocalBroadcastManager.getInstance(jobs).sendBroadcast(new Intent("SyncService.REQUEST_PROCESSED").putExtra("updateDB", "updateDB"));
		// LocalBroadcastManager delivers through the main looper, so idling it runs the receiver
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("S2001", "S2002"), jobs.listDocketNumber);
		assertEquals(2, jobs.adapter.getCount());
		assertEquals(View.VISIBLE, jobs.findViewById(R.id.calllistview).getVisibility());
		assertEquals(View.VISIBLE, jobs.findViewById(R.id.llPendingForUpdate).getVisibility());
		assertEquals("1", text(R.id.tvNoOfPendingUpdate));
	}

	/**
	 * The search is opened from all jobs, so its intent carries JobType AllJobs. A From date of
	 * 6-14 after a To date of 6-2 alerts and keeps the screen open. A To date of 6-30 with the
	 * value "no such bank" finishes it. The result finds nothing, yet the job type stays AllJobs.
	 */
	@Test
	public void searchChecksTheDatesAndAnEmptyAllJobsResultKeepsAllJobs() throws Exception {
		SyncDBAdapter masters = new SyncDBAdapter(RuntimeEnvironment.getApplication()).open(); // as the first sync leaves them
		masters.insertRecords("WildCard", "Contains", "True");
		masters.insertRecords("SubCallType", "-ALL-", "True");
		// TicketNo is inserted first, but with "False"; the field extra returned below is Account,
		// the one inserted with "True".
		masters.insertFields("TicketNo", "Ticket No", "False");
		masters.insertFields("Account", "Customer Name", "True");
		open("ravi", "ravi@123", 3);
		allJobs("5");
		jobs.findViewById(R.id.search_ATM).performClick();
		ShadowActivity.IntentForResult search = shadowOf(jobs).getNextStartedActivityForResult();
		assertEquals("AllJobs", search.intent.getStringExtra("JobType"));
		PendingJobsFilteration filter = Robolectric.buildActivity(PendingJobsFilteration.class, search.intent).setup().get();
		((EditText) filter.findViewById(R.id.Siteedit_Search_From_Date)).setText("6-14-2025");
		((EditText) filter.findViewById(R.id.Siteedit_Search_To_Date)).setText("6-2-2025");
		filter.findViewById(R.id.Sitebutton_Search_ATM).performClick();
		assertEquals("Date From cannot be greater than Date To", alertMessage());
		assertFalse(filter.isFinishing());

		((EditText) filter.findViewById(R.id.Siteedit_Search_To_Date)).setText("6-30-2025");
		((EditText) filter.findViewById(R.id.Siteedit_Search_Value)).setText("no such bank");
		filter.findViewById(R.id.Sitebutton_Search_ATM).performClick();
		assertTrue(filter.isFinishing());
		Intent result = shadowOf(filter).getResultIntent();
		// The extras come back as: from date, to date, an empty call type (the spinner left on its
		// only entry), field, wildcard, search text and job type.
		assertEquals(Arrays.asList("6-14-2025", "6-30-2025", "", "Account", "Contains", "no such bank", "AllJobs"),
				Arrays.asList(result.getStringExtra("fromDateSiteCall"), result.getStringExtra("toDateSiteCall"),
						result.getStringExtra("callTypeSiteCall"), result.getStringExtra("fieldSiteCall"),
						result.getStringExtra("wildCardSiteCall"), result.getStringExtra("fieldTextSiteCall"),
						result.getStringExtra("JobType")));

		shadowOf(jobs).receiveResult(search.intent, Activity.RESULT_OK, result);
		waitForLoads();
		// With no rows, the no-records view shows and the records label reads "0".
		assertEquals(View.VISIBLE, jobs.findViewById(R.id.norecordss).getVisibility());
		assertEquals("0", text(R.id.records));
		assertEquals("AllJobs", jobList());
	}
}
