/*
 * Runs DynamicReportListActivity against the local server from ServiceTesting, which is started
 * before each test and stopped after it. The first test signs in and waits for the list adapter
 * that the background request installs. It then checks both report titles and that tapping the
 * second opens Reports with a URL built from the server address and the session GUID. The second
 * test holds the request pending and checks that destroying the screen also dismisses its loading
 * dialog.
 */
package com.obnedor.schiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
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

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DynamicReportListActivityTest {

	private ServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = ServiceTesting.start();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void listsTheReportsAndOpensTheTappedOne() throws Exception {
		String guid = ServiceTesting.signIn(standIn, "ravi", "ravi@123");
		// HomeMenu's Reports tile
		Intent intent = new Intent(ServiceTesting.context(), DynamicReportListActivity.class)
				.putExtra("Call", "QC").putExtra("BtnId", "Create QC");
		DynamicReportListActivity activity = Robolectric.buildActivity(DynamicReportListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvDynamicReportsList);
		// The adapter is set only when the asynchronous load finishes, so the test polls for it.
		ServiceTesting.waitFor(() -> list.getAdapter() != null);

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("My Open Calls", title(list, 0));
		assertEquals("My Closed Calls", title(list, 1));

		shadowOf(list).performItemClick(1);
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(Reports.class.getName(), report.getComponent().getClassName());
		// The URL joins the server's base URL, the report's path and the GUID returned by sign-in
		// as a query parameter.
		assertEquals(standIn.url() + "/MobileAPI/Reports/closed-calls?Guid=" + guid, report.getStringExtra("URL"));
		assertEquals("My Closed Calls", report.getStringExtra("Title"));
	}

	@Test
	public void closingTheScreenWhileTheListLoadsTakesItsDialogAlong() throws Exception {
		ServiceTesting.signIn(standIn, "ravi", "ravi@123");
		// Set after sign-in so that only the list request is held.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the request stays pending
		ActivityController<DynamicReportListActivity> controller = Robolectric.buildActivity(
				DynamicReportListActivity.class, new Intent(ServiceTesting.context(), DynamicReportListActivity.class)).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		controller.pause().stop().destroy(); // e.g. a rotation
		assertFalse(loading.isShowing());
	}

	/**
	 * Builds the row view through the adapter to read its title text, as the list would show it.
	 */
	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvDynamicListRow))
				.getText().toString();
	}
}
