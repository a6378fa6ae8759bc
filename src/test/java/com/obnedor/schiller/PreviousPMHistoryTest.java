package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PreviousPMHistoryTest {

	private ServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = ServiceTesting.start();
		ServiceTesting.signIn(standIn, "ravi", "ravi@123");
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	private static String text(PreviousPMHistory activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEarlierPMsOnTheMachineAndOpensADocket() throws Exception {
		// PendingPM's "Previous PM" for PM1001, on machine ATM1001
		Intent intent = new Intent(ServiceTesting.context(), PreviousPMHistory.class)
				.putExtra("ticketNo", "PM1001").putExtra("PreviousJobHistory", "PM");
		PreviousPMHistory activity = Robolectric.buildActivity(PreviousPMHistory.class, intent).setup().get();
		ServiceTesting.waitFor(() -> !activity.progressDialog.isShowing());

		assertEquals("Previous PM", text(activity, R.id.tvHeaderHistory));
		assertEquals("P-0902", text(activity, R.id.tvPreviousHistoryOneDocketNumberValues));
		assertEquals("03/03/2025", text(activity, R.id.tvPreviousHistoryOneCloseDate));
		assertEquals("P-0811", text(activity, R.id.tvPreviousHistoryTwoDocketNumberValues));
		assertEquals("Anita Sharma", text(activity, R.id.tvPreviousHistoryTwoEngineerNameValues));

		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistoryThreeDocketNumberValues));
		assertEquals("No Data Found", alertMessage());
		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistoryOneDocketNumberValues));
		assertEquals("P-0902", shadowOf(activity).getNextStartedActivity().getStringExtra("ticketNo"));
	}
}
