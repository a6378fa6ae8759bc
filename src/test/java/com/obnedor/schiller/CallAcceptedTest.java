/*
 * Checks that CallAccepted, opened for cached site job J-3, queues an accept or a reject as a
 * tbl_save_jobs row. It also checks that the cached job's STAGE and the changed pref are updated
 * as each action requires. setUp seeds the login prefs, one reject reason and the job itself
 * through CallFormTesting.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallAcceptedTest {

	@Before
	public void setUp() {
		login();
		masters().insertCallRejectStatus("1", "Not my area");
		siteJob("J-3", "Open", "ECG");
	}

	/** The extras PendingJobs passes. */
	private CallAccepted open(String callAccept) {
		// The CallAccept extra picks the action, either CallAccepted or CallRejected.
		Intent intent = new Intent(context(), CallAccepted.class)
				.putExtra("ticketNo", "J-3").putExtra("pageno", "1").putExtra("CallAccept", callAccept);
		return Robolectric.buildActivity(CallAccepted.class, intent).setup().get();
	}

	@Test
	public void acceptQueuesCallAcceptedAndLeavesCachedJobOpen() {
		CallAccepted activity = open("CallAccepted");
		((EditText) activity.findViewById(R.id.acceptComments)).setText("On my way");
		activity.findViewById(R.id.acceptSave).performClick();

		// COL1 to COL4 hold the ticket, the comment, CS_TIME and an empty fourth column. Accepting
		// leaves STAGE null and sets changed to true.
		assertEquals(Arrays.asList("eng1", "g-1", "J-3", "On my way", CS_TIME, ""), saveJob("CallAccepted", 4));
		assertNull(stage("pending_site_call_list", "J-3"));
		assertTrue(changed());
	}

	@Test
	public void rejectNeedsReasonThenQueuesCallRejectedAndMarksCachedJob() {
		CallAccepted activity = open("CallRejected");
		((EditText) activity.findViewById(R.id.acceptComments)).setText("Wrong region");
		activity.findViewById(R.id.acceptSave).performClick();
		// Without a reason the save is refused with an alert and nothing is queued. Position 1 is
		// the only inserted reason, and the row then stores the reason before the comment.
		assertEquals("Please Select a Reason", alertMessage());
		assertEquals("0", saveJobCount());

		((Spinner) activity.findViewById(R.id.acceptReason)).setSelection(1);
		activity.findViewById(R.id.acceptSave).performClick();
		assertEquals(Arrays.asList("eng1", "g-1", "J-3", "Not my area", "Wrong region", CS_TIME),
				saveJob("CallRejected", 4));
		// Rejecting marks the cached job Call Rejected and leaves changed false.
		assertEquals("Call Rejected", stage("pending_site_call_list", "J-3"));
		assertFalse(changed());
	}
}
