/*
 * Drives the PendingInstallation list under Robolectric against a local service that setUp starts
 * and signs ravi into, and that tearDown stops, so each test begins from the same seeded calls.
 * Each test reaches the list through open(), which waits until ravi's two dockets are listed and
 * loads have ended. Tests then tap views and read back the activity's public lists, text views,
 * toasts, alerts and started intents. Row actions go through the PendingPMTest helpers, which turn
 * a row tap into the screens its tiles start. The job type and page number are kept in default
 * shared preferences under "JobList" and "maintain_pagenumber", so assertions read those keys
 * directly.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.alertMessage;
import static com.obnedor.schiller.CallFormTesting.exec;
import static com.obnedor.schiller.PendingPMTest.clickTiles;
import static com.obnedor.schiller.PendingPMTest.resumeAndTap;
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
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnedor.schiller.adapter.SyncDBAdapter;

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
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandIn;

/** Installations against the stand-in: ravi (E101) has I3001 and I3002, anita (E102) I3003. */
@RunWith(RobolectricTestRunner.class)
public class PendingInstallationTest {

	private ServiceStandIn standIn;
	private PendingInstallation installs;
	/**
	 * Kept so the closing test can pause and resume this same activity instead of building a new
	 * one.
	 */
	private ActivityController<PendingInstallation> controller;

	@Before
	public void setUp() throws Exception {
		// KEY_VISIBLE is a static field, so it is set before every build; otherwise a value left
		// by an earlier test would reach the next activity.
		PendingInstallation.KEY_VISIBLE = "0";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		standIn = ServiceTesting.start();
		ServiceTesting.signIn(standIn, "ravi", "ravi@123");
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/**
	 * setup() takes the activity through create, start and resume, and the list fills
	 * asynchronously, so this waits for both of ravi's dockets and then for any remaining loads
	 * before a test reads the views.
	 */
	private void open() throws Exception {
		controller = Robolectric.buildActivity(PendingInstallation.class).setup();
		installs = controller.get();
		waitFor(() -> installs.listDocketNumber.size() == 2);
		waitForLoads();
	}

	private String text(int id) {
		return ((TextView) installs.findViewById(id)).getText().toString();
	}

	private void click(int id) throws Exception {
		installs.findViewById(id).performClick();
		waitForLoads();
	}

	/**
	 * Spinner index 1 is all jobs; the records label reaching "3" (ravi's two plus anita's I3003)
	 * shows that the new list has arrived.
	 */
	private void allJobs() throws Exception {
		((Spinner) installs.findViewById(R.id.Installspin)).setSelection(1);
		waitFor(() -> text(R.id.recordsInstall).equals("3"));
		waitForLoads();
	}

	/**
	 * One page of two records, so the labels read page 1, 2 records, 1 page, and Next and Previous
	 * both refuse, with toasts that differ only in the case of "you". The filter then narrows all
	 * jobs locally, a refresh brings back all three rows, and touching the first radio button
	 * returns to ravi's own two.
	 */
	@Test
	public void pagesJobTypesRefreshLocalFilterAndRowSize() throws Exception {
		open();
		assertEquals(Arrays.asList("I3001", "I3002"), installs.listDocketNumber);
		assertEquals(Arrays.asList("1", "2", "1"),
				Arrays.asList(text(R.id.text_PnoInstall), text(R.id.recordsInstall), text(R.id.textTotalPagesInstall)));
		click(R.id.button_NextInstall);
		assertEquals("Sorry! You cannot move further", ShadowToast.getTextOfLatestToast());
		click(R.id.button_PreviousInstall);
		assertEquals("Sorry! you cannot move further", ShadowToast.getTextOfLatestToast());

		allJobs();
		assertEquals("I3003", installs.listDocketNumber.get(2));
		assertEquals("AllJobs", PreferenceManager.getDefaultSharedPreferences(installs).getString("JobList", ""));
		((EditText) installs.findViewById(R.id.tvFilterATMIDInstall)).setText("tide");
		// "tide" is typed with no click or wait, yet the list already holds only I3003, so the
		// filter works on the rows in memory.
		assertEquals(Arrays.asList("I3003"), installs.listDocketNumber);
		click(R.id.refInstall);
		assertEquals(3, installs.listDocketNumber.size());
		// touch() sends only ACTION_DOWN, so the radio button is pressed rather than clicked; the
		// wait lets the my-jobs load finish.
		touch(installs.findViewById(R.id.radioButton1Install));
		waitForLoads();
		assertEquals("2", text(R.id.recordsInstall));
		assertEquals("MyJobs", PreferenceManager.getDefaultSharedPreferences(installs).getString("JobList", ""));

		((EditText) installs.findViewById(R.id.tvFilterATMIDInstall)).setText("lotus");
		assertEquals(Arrays.asList("I3002"), installs.listDocketNumber);
		assertEquals("1", text(R.id.recordsInstall));

		installs.findViewById(R.id.minimiseinstall).performClick();
		// getView with a null convertView inflates a fresh row, so the row shows the visibility
		// chosen by the last minimise or maximise click.
		assertEquals(View.GONE, installs.adapter.getView(0, null, null).findViewById(R.id.visiblayout_install).getVisibility());
		installs.findViewById(R.id.maximiseinstall).performClick();
		assertEquals(View.VISIBLE, installs.adapter.getView(0, null, null).findViewById(R.id.visiblayout_install).getVisibility());
	}

	/**
	 * Row 0 is ravi's I3001. Its five tiles open three PMCallCreate screens told apart by
	 * CallType, then FileAttach and CaptureSignature. In all jobs, row 2 is anita's and offers
	 * only details.
	 */
	@Test
	public void ownRowOpensCloseFollowUpDetailsFileAndSignatureAndOthersOnlyDetails() throws Exception {
		open();
		List<Intent> own = clickTiles(installs, tapRow(installs, R.id.calllistviewInstall, 0));
		assertEquals(Arrays.asList("PMCallCreate", "PMCallCreate", "PMCallCreate", "FileAttach", "CaptureSignature"), screens(own));
		assertEquals(Arrays.asList("insclose", "insfollow", "insdetails"), Arrays.asList(own.get(0).getStringExtra("CallType"),
				own.get(1).getStringExtra("CallType"), own.get(2).getStringExtra("CallType")));
		assertEquals(Arrays.asList("I3001", "Installation", "Maple Bank"), Arrays.asList(own.get(3).getStringExtra("ticketNo"),
				own.get(3).getStringExtra("Type"), own.get(3).getStringExtra("atmID")));
		assertEquals("Installation", own.get(4).getStringExtra("Type"));

		allJobs();
		List<Intent> others = clickTiles(installs, tapRow(installs, R.id.calllistviewInstall, 2)); // I3003, anita's
		assertEquals(Arrays.asList("JobDetails"), screens(others));
		assertEquals("I3003", others.get(0).getStringExtra("ticketNo"));

		// Seeds one closure sub-status so that the close screen's status spinner has an entry at
		// index 1 to pick.
		new SyncDBAdapter(installs).open().insertClosureSubStatus("1", "Installed");
		// Built from the first tile's intent, so it carries I3001 with CallType insclose.
		PMCallCreate close = Robolectric.buildActivity(PMCallCreate.class, own.get(0)).setup().get(); // I3001
		((Spinner) close.findViewById(R.id.createStatus)).setSelection(1);
		((EditText) close.findViewById(R.id.createComments)).setText("Demo given");
		close.findViewById(R.id.createSave).performClick();
		// back on the list before the sync sends the close
		assertEquals("This Call already Completed/Rejected", resumeAndTap(controller, R.id.calllistviewInstall, 0));
	}

	/**
	 * The database is first put in the state a finished sync leaves: a queued insclose row for
	 * I3001, and I3001 gone from the local list. After the broadcast, the redraw drops I3001 and
	 * the badge counts the one queued row.
	 */
	@Test
	public void syncBroadcastRedrawsThePageAndTheBadge() throws Exception {
		open();
		((EditText) installs.findViewById(R.id.tvFilterATMIDInstall)).setText("no such bank");
		// The VISIBLE check after the broadcast shows that the redraw brings the list back even
		// with this filter text still typed.
		assertEquals(View.GONE, installs.findViewById(R.id.calllistviewInstall).getVisibility());

		exec("INSERT INTO tbl_save_jobs(TBL_NAME,SYNC_COUNT,COL1) VALUES('insclose',0,'I3001')");
		exec("DELETE FROM pending_installation_call_list WHERE TICKET_NUMBER='I3001'");
		LocalBroadcastManager.getInstance(installs).sendBroadcast(new Intent("SyncService.REQUEST_PROCESSED").putExtra("updateDB", "updateDB"));
		// LocalBroadcastManager delivers through the main looper, so idling it runs the receiver
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("I3002"), installs.listDocketNumber);
		assertEquals(Arrays.asList("Online UPS 6 kVA"), installs.listProductDescription);
		assertEquals(View.VISIBLE, installs.findViewById(R.id.calllistviewInstall).getVisibility());
		assertEquals(View.VISIBLE, installs.findViewById(R.id.llPendingForUpdateInstall).getVisibility());
		assertEquals("1", text(R.id.tvNoOfPendingUpdateInstall));
	}

	/**
	 * The master rows feed the filter screen, with "-ALL-" at substatus index 0 and "Installation
	 * Scheduled" at index 1. A From date later than To (6-20 against 6-1) alerts and keeps the
	 * screen open. Clearing both dates and picking index 1 finishes it with a result that loads
	 * only I3001.
	 */
	@Test
	public void searchChecksTheDatesAndLoadsTheFilteredList() throws Exception {
		SyncDBAdapter masters = new SyncDBAdapter(RuntimeEnvironment.getApplication()).open(); // as the first sync leaves them
		masters.insertRecords("WildCard", "Contains", "True");
		masters.insertRecords("Substatus", "-ALL-", "True");
		masters.insertRecords("Substatus", "Installation Scheduled", "False");
		masters.insertFieldsInstall("Account", "Customer Name", "True");
		open();
		installs.findViewById(R.id.search_ATMInstall).performClick();
		ShadowActivity.IntentForResult search = shadowOf(installs).getNextStartedActivityForResult();
		PendingInstallationFilteration filter = Robolectric.buildActivity(PendingInstallationFilteration.class, search.intent).setup().get();
		((EditText) filter.findViewById(R.id.Siteedit_Search_From_DateInstall)).setText("6-20-2025");
		((EditText) filter.findViewById(R.id.Siteedit_Search_To_DateInstall)).setText("6-1-2025");
		filter.findViewById(R.id.Sitebutton_Search_ATMInstall).performClick();
		assertEquals("Date From cannot be greater than Date To", alertMessage());
		assertFalse(filter.isFinishing());

		((EditText) filter.findViewById(R.id.Siteedit_Search_From_DateInstall)).setText("");
		((EditText) filter.findViewById(R.id.Siteedit_Search_To_DateInstall)).setText("");
		((Spinner) filter.findViewById(R.id.Sitespinner_Search_CallTypeInstall)).setSelection(1);
		filter.findViewById(R.id.Sitebutton_Search_ATMInstall).performClick();
		assertTrue(filter.isFinishing());
		Intent result = shadowOf(filter).getResultIntent();
		assertEquals(Arrays.asList("Installation Scheduled", "MyJobs"),
				Arrays.asList(result.getStringExtra("callTypeSiteCall"), result.getStringExtra("JobType")));
		// receiveResult hands the result to the list as if the filter screen had returned, and the
		// wait lets the filtered load finish.
		shadowOf(installs).receiveResult(search.intent, Activity.RESULT_OK, result);
		waitForLoads();
		assertEquals(Arrays.asList("I3001"), installs.listDocketNumber);
		assertEquals("1", text(R.id.recordsInstall));
	}

	/**
	 * A page number of 2 is stored and the network is removed, yet a new screen still lists I3001
	 * and I3002 under page label 1, and a refresh alerts about the network.
	 */
	@Test
	public void offlineOpenShowsTheCachedPageUnderItsOwnPageNumber() throws Exception {
		open();
		PreferenceManager.getDefaultSharedPreferences(installs).edit().putString("maintain_pagenumber", "2").commit(); // PendingJobs on its page 2
		// A null active network makes the connectivity manager report no connection to the screen
		// built next.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

		// The new screen replaces installs; with no network, its rows can only come from data kept
		// on the device by the first open.
		installs = Robolectric.buildActivity(PendingInstallation.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("I3001", "I3002"), installs.listDocketNumber);
		assertEquals("1", text(R.id.text_PnoInstall));
		click(R.id.refInstall);
		assertEquals("Please Check Your Network Connection", alertMessage());
	}
}
