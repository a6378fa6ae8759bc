/*
 * Drives the three previous-history activities (PreviousJobHistory, PreviousPMHistory and
 * PreviousHistory) under Robolectric against a ServiceStandIn that each test starts, signs "ravi"
 * into, and stops afterwards. Most tests build an activity from an Intent carrying a ticket number
 * and a history kind, wait until its progressDialog is no longer showing, and read the row
 * TextViews by resource id. Rows past the end of the returned history read "-". Pressing such a
 * row's layout must raise a "No Data Found" alert, while pressing a filled row must start an
 * activity whose "ticketNo" extra is that row's docket. The last two tests pass an empty result
 * straight to the loading task, and destroy each screen mid-load to check that its loading dialog
 * is dismissed.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.ServiceStandIn;

/** The three previous-call screens, against the stand-in's history of machine ATM1001. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * The service the screens talk to; setUp creates a fresh one for each test and tearDown stops
	 * it, so sessions and histories do not carry over between tests.
	 */
	private ServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		// start must come before signIn, because signing in needs the running instance; the
		// returned session value is not needed in this class.
		standIn = ServiceTesting.start();
		ServiceTesting.signIn(standIn, "ravi", "ravi@123");
	}

	@After
	public void tearDown() {
		// Runs after every test, passing or failing, so the next setUp starts with no leftover
		// instance.
		standIn.stop();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
	 * not in the current layout.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** PreviousJobHistory for S2001 (on machine ATM1001), opened for the given kind, once its load is done. */
	private static PreviousJobHistory jobHistory(String kind) throws Exception {
		// The "PreviousJobHistory" extra picks both the history requested and the header;
		// asksForTheHistoryItsHeaderNames shows "PM" turning this screen into a PM list.
		Intent intent = new Intent(ServiceTesting.context(), PreviousJobHistory.class)
				.putExtra("ticketNo", "S2001").putExtra("PreviousJobHistory", kind);
		// setup() runs create, start and resume, which starts the load; the wait then blocks until
		// the dialog closes, so callers always receive filled rows.
		PreviousJobHistory activity = Robolectric.buildActivity(PreviousJobHistory.class, intent).setup().get();
		ServiceTesting.waitFor(() -> !activity.progressDialog.isShowing());
		return activity;
	}

	@Test
	public void showsEarlierJobsOnTheMachineAndOpensADocket() throws Exception {
		// PendingJobs' "Previous Jobs" for S2001, on machine ATM1001
		PreviousJobHistory activity = jobHistory("Jobs");

		// The header follows the requested kind rather than the class: "Jobs" gives "Previous
		// Jobs".
		assertEquals("Previous Jobs", text(activity, R.id.tvHeaderHistory));
		assertEquals("D-0951", text(activity, R.id.tvPreviousHistoryOneDocketNumberValues));
		assertEquals("10/04/2025", text(activity, R.id.tvPreviousHistoryOneJobDateValue));
		assertEquals("Card reader jam cleared", text(activity, R.id.tvPreviousHistoryOneDiagnosisValues));
		assertEquals("D-0877", text(activity, R.id.tvPreviousHistoryTwoDocketNumberValues));
		assertEquals("Anita Sharma", text(activity, R.id.tvPreviousHistoryTwoEngineerNameValues));
		// Only two earlier jobs come back for ATM1001, so the third row keeps the "-" placeholder.
		assertEquals("-", text(activity, R.id.tvPreviousHistoryThreeDocketNumberValues));

		// Pressing an empty row only alerts; the later getNextStartedActivity then sees the
		// row-two start and nothing from this press.
		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistoryThreeDocketNumberValues));
		assertEquals("No Data Found", alertMessage());
		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistoryTwoDocketNumberValues));
		// getNextStartedActivity removes the intent it returns, so each call yields the next start
		// in order.
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(JobDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("D-0877", details.getStringExtra("ticketNo"));
	}

	@Test
	public void showsEarlierPMsOnTheMachineAndOpensADocket() throws Exception {
		// PendingPM's "Previous PM" for PM1001, on machine ATM1001
		Intent intent = new Intent(ServiceTesting.context(), PreviousPMHistory.class)
				.putExtra("ticketNo", "PM1001").putExtra("PreviousJobHistory", "PM");
		PreviousPMHistory activity = Robolectric.buildActivity(PreviousPMHistory.class, intent).setup().get();
		// The same wait jobHistory uses, written out here because this is a different activity
		// class.
		ServiceTesting.waitFor(() -> !activity.progressDialog.isShowing());

		assertEquals("Previous PM", text(activity, R.id.tvHeaderHistory));
		assertEquals("P-0902", text(activity, R.id.tvPreviousHistoryOneDocketNumberValues));
		// PM rows show a close date where job rows show a job date.
		assertEquals("03/03/2025", text(activity, R.id.tvPreviousHistoryOneCloseDate));
		assertEquals("P-0811", text(activity, R.id.tvPreviousHistoryTwoDocketNumberValues));
		assertEquals("Anita Sharma", text(activity, R.id.tvPreviousHistoryTwoEngineerNameValues));

		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistoryThreeDocketNumberValues));
		assertEquals("No Data Found", alertMessage());
		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistoryOneDocketNumberValues));
		assertEquals("P-0902", shadowOf(activity).getNextStartedActivity().getStringExtra("ticketNo"));
	}

	@Test
	public void showsEveryEarlierCallOnTheMachineAndOpensADocket() throws Exception {
		// nothing starts this screen: its own extras; S2001 is on machine ATM1001 (jobs and PMs, 4 calls)
		Intent intent = new Intent(ServiceTesting.context(), PreviousHistory.class)
				.putExtra("ticketNo", "S2001").putExtra("PreviousHistory", "Jobs");
		PreviousHistory activity = Robolectric.buildActivity(PreviousHistory.class, intent).setup().get();
		ServiceTesting.waitFor(() -> !activity.progressDialog.isShowing());

		// This screen mixes jobs and PMs, so row four holds a PM docket after the job rows.
		assertEquals("D-0951", text(activity, R.id.tvPreviousHistoryOneDocketNumberValues));
		assertEquals("Card reader jam cleared", text(activity, R.id.tvPreviousHistoryOneDiagnosisValues));
		assertEquals("Harbour Bank", text(activity, R.id.tvPreviousHistoryOneCustomerNameValues));
		assertEquals("P-0811", text(activity, R.id.tvPreviousHistoryFourDocketNumberValues));
		// With the four calls noted above, row six is past the end and shows "-".
		assertEquals("-", text(activity, R.id.tvPreviousHistorySixDocketNumberValues));

		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistorySixDocketNumberValues));
		assertEquals("No Data Found", alertMessage());
		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistoryFourDocketNumberValues));
		assertEquals("P-0811", shadowOf(activity).getNextStartedActivity().getStringExtra("ticketNo"));
	}

	@Test
	public void asksForTheHistoryItsHeaderNames() throws Exception {
		// each screen opened for the other kind of history: PM1001 and S2001 are both on ATM1001
		PreviousPMHistory pm = Robolectric.buildActivity(PreviousPMHistory.class, new Intent(ServiceTesting.context(),
				PreviousPMHistory.class).putExtra("ticketNo", "PM1001").putExtra("PreviousJobHistory", "Jobs")).setup().get();
		// PreviousPMHistory opened with "Jobs" lists jobs, so the extra, not the class, decides
		// which history is asked for.
		ServiceTesting.waitFor(() -> !pm.progressDialog.isShowing());
		assertEquals("Previous Jobs", text(pm, R.id.tvHeaderHistory));
		assertEquals("D-0951", text(pm, R.id.tvPreviousHistoryOneDocketNumberValues));

		PreviousJobHistory jobs = jobHistory("PM");
		assertEquals("Previous PM", text(jobs, R.id.tvHeaderHistory));
		assertEquals("P-0902", text(jobs, R.id.tvPreviousHistoryOneDocketNumberValues));
	}

	@Test
	public void anEmptyHistoryEmptiesTheRowsWithoutAnError() throws Exception {
		PreviousJobHistory activity = jobHistory("Jobs");

		// Calls onPostExecute directly on the test thread with a reply whose "Result" is an empty
		// string; the rows must fall back to "-" even though the real load had filled them with
		// D-0951 and D-0877.
		activity.new PreviousHistoryLoadingProcess().onPostExecute("{\"Result\":\"\"}"); // a docket with no earlier jobs
		assertEquals("-", text(activity, R.id.tvPreviousHistoryOneDocketNumberValues));
		assertEquals("-", text(activity, R.id.tvPreviousHistoryTwoDocketNumberValues));
		// ShadowToast keeps the latest toast; null means no toast was shown during this test at
		// all.
		assertNull(ShadowToast.getTextOfLatestToast()); // no failure reported
	}

	@Test
	public void closingAScreenWhileItLoadsTakesItsDialogAlong() throws Exception {
		// With a paused executor the AsyncTask background work never runs, so each screen's
		// loading dialog is still up when the activity is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the requests stay pending
		for (Class<? extends Activity> screen : Arrays.asList(PreviousHistory.class, PreviousJobHistory.class,
				PreviousPMHistory.class)) {
			// Both kind extras are set so one intent suits all three screens, whichever key each
			// reads.
			Intent intent = new Intent(ServiceTesting.context(), screen).putExtra("ticketNo", "S2001")
					.putExtra("PreviousHistory", "Jobs").putExtra("PreviousJobHistory", "Jobs");
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			// Each pass builds a new activity, so the latest dialog is the one this screen has
			// just opened.
			Dialog loading = ShadowDialog.getLatestDialog();
			controller.pause().stop().destroy(); // e.g. a rotation
			// The simple class name labels the assertion, so a failure says which screen kept its
			// dialog.
			assertFalse(screen.getSimpleName(), loading.isShowing());
		}
	}
}
