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
public class PreviousJobHistoryTest {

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

	private static String text(PreviousJobHistory activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEarlierJobsOnTheMachineAndOpensADocket() throws Exception {
		// PendingJobs' "Previous Jobs" for S2001, on machine ATM1001
		Intent intent = new Intent(ServiceTesting.context(), PreviousJobHistory.class)
				.putExtra("ticketNo", "S2001").putExtra("PreviousJobHistory", "Jobs");
		PreviousJobHistory activity = Robolectric.buildActivity(PreviousJobHistory.class, intent).setup().get();
		ServiceTesting.waitFor(() -> !activity.progressDialog.isShowing());

		assertEquals("Previous Jobs", text(activity, R.id.tvHeaderHistory));
		assertEquals("D-0951", text(activity, R.id.tvPreviousHistoryOneDocketNumberValues));
		assertEquals("10/04/2025", text(activity, R.id.tvPreviousHistoryOneJobDateValue));
		assertEquals("Card reader jam cleared", text(activity, R.id.tvPreviousHistoryOneDiagnosisValues));
		assertEquals("D-0877", text(activity, R.id.tvPreviousHistoryTwoDocketNumberValues));
		assertEquals("Anita Sharma", text(activity, R.id.tvPreviousHistoryTwoEngineerNameValues));
		assertEquals("-", text(activity, R.id.tvPreviousHistoryThreeDocketNumberValues));

		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistoryThreeDocketNumberValues));
		assertEquals("No Data Found", alertMessage());
		ServiceTesting.press(activity.findViewById(R.id.llPreviousHistoryTwoDocketNumberValues));
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(JobDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("D-0877", details.getStringExtra("ticketNo"));
	}
}
