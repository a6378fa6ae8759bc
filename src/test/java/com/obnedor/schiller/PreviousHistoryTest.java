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
public class PreviousHistoryTest {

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

	private static String text(PreviousHistory activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEveryEarlierCallOnTheMachineAndOpensADocket() throws Exception {
		// nothing starts this screen: its own extras; S2001 is on machine ATM1001 (jobs and PMs, 4 calls)
		Intent intent = new Intent(ServiceTesting.context(), PreviousHistory.class)
				.putExtra("ticketNo", "S2001").putExtra("PreviousHistory", "Jobs");
		PreviousHistory activity = Robolectric.buildActivity(PreviousHistory.class, intent).setup().get();
		ServiceTesting.waitFor(() -> !activity.progressDialog.isShowing());

		assertEquals("D-0951", text(activity, R.id.tvPreviousHistoryOneDocketNumberValues));
		assertEquals("Card reader jam cleared", text(activity, R.id.tvPreviousHistoryOneDiagnosisValues));
		assertEquals("Harbour Bank", text(activity, R.id.tvPreviousHistoryOneCustomerNameValues));
		assertEquals("P-0811", text(activity, R.id.tvPreviousHistoryFourDocketNumberValues));
		assertEquals("-", text(activity, R.id.tvPreviousHistorySixDocketNumberValues));

		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistorySixDocketNumberValues));
		assertEquals("No Data Found", alertMessage());
		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistoryFourDocketNumberValues));
		assertEquals("P-0811", shadowOf(activity).getNextStartedActivity().getStringExtra("ticketNo"));
	}
}
