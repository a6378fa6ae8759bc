/*
 * Robolectric tests of AllocationScreen against ServiceStandIn. Each test starts the service and
 * signs in first, then opens the screen with the extras PendingJobs sends. The tests check the
 * engineer list, the order of the input checks, the row queued in tbl_save_jobs, and the logout
 * path taken on an invalid session.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.alertMessage;
import static com.obnedor.schiller.CallFormTesting.pressOk;
import static com.obnedor.schiller.CallFormTesting.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AllocationScreenTest {

	private ServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = ServiceTesting.start();
		ServiceTesting.signIn(standIn, "ravi", "ravi@123");
	}

	@After
	public void tearDown() {
		// Stops the service after each test so the next test starts a fresh one.
		standIn.stop();
	}

	private static AllocationScreen open() {
		// the extras of PendingJobs' "Re Allocate"
		Intent intent = new Intent(ServiceTesting.context(), AllocationScreen.class).putExtra("ticketNo", "S2001")
				.putExtra("engineer", "Ravi Kumar").putExtra("PreviousJobHistory", "Jobs");
		return Robolectric.buildActivity(AllocationScreen.class, intent).setup().get();
	}

	@Test
	public void listsEngineersRefusesEmptyChoiceAndDescriptionThenQueuesAllocation() throws Exception {
		AllocationScreen activity = open();
		Spinner engineers = (Spinner) activity.findViewById(R.id.spallEngineer);
		// The engineer list arrives from the service after setup, so the spinner's adapter is
		// awaited before it is read.
		ServiceTesting.waitFor(() -> engineers.getAdapter() != null);
		assertEquals(Arrays.asList("--Select--", "Ravi Kumar", "Anita Sharma"),
				Arrays.asList(engineers.getItemAtPosition(0), engineers.getItemAtPosition(1), engineers.getItemAtPosition(2)));

		activity.findViewById(R.id.closebutton_pm).performClick();
		// The engineer check comes before the description check: "--Select--" is refused first.
		assertEquals("Please Select a Engineer", alertMessage());
		engineers.setSelection(2);
		// Runs the pending main-thread work so the selection listener fills in the last-login
		// text.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("31/05/2025 18:40", ((TextView) activity.findViewById(R.id.altxtlastlogintext)).getText().toString());
		activity.findViewById(R.id.closebutton_pm).performClick();
		assertEquals("Please Enter Description", alertMessage());
		// Neither refusal queues anything.
		assertNull(row("SELECT * FROM tbl_save_jobs"));

		((EditText) activity.findViewById(R.id.commentclose_pm)).setText("Needs a UPS specialist");
		activity.findViewById(R.id.closebutton_pm).performClick();
		assertEquals("Saved Successfully", alertMessage());
		// The queued row has the ticket in COL1, the status in COL2, the description in COL3 and,
		// in COL5, the id ServiceStandIn gives the selected engineer.
		assertEquals(Arrays.asList("S2001", "Call Allocated", "Needs a UPS specialist", "102"),
				row("SELECT COL1, COL2, COL3, COL5 FROM tbl_save_jobs WHERE TBL_NAME='Allocation'"));
	}

	@Test
	public void anEndedSessionClearsTheStoredOneAndGoesToLogin() throws Exception {
		// Stores a session GUID that the screen's first service call reports as "Invalid Session".
		PreferenceManager.getDefaultSharedPreferences(ServiceTesting.context()).edit().putString("GUID", "ended").commit();
		AllocationScreen activity = open();
		ServiceTesting.waitFor(() -> "Invalid Session".equals(alertMessage()));
		pressOk();

		// The default "x" tells an emptied value from a removed key: the GUID is kept, but as "".
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(ServiceTesting.context()).getString("GUID", "x"));
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with finishingallact set to "yes".
		assertEquals("yes", login.getStringExtra("finishingallact"));
	}
}
