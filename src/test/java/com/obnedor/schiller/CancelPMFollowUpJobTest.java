/*
 * Opens CancelPMFollowUpJob for cached job J-2, with two sub-statuses in the masters, and checks
 * the form end to end. The spinner starts on the job's current sub-status, and an empty
 * description blocks saving. A valid save queues a FollowUpCancel row, sets changed and leaves the
 * cached job's STAGE null. The screen finishes only after the confirmation's button is pressed.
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

import com.obnedor.schiller.adapter.SyncDBAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancelPMFollowUpJobTest {

	@Test
	public void currentSubStatusIsSelectedCommentsAreRequiredAndFollowUpIsQueued() {
		login();
		SyncDBAdapter masters = masters();
		masters.insertSubStatus("1", "Awaiting Spares");
		masters.insertSubStatus("2", "Visit Planned");
		siteJob("J-2", "Visit Planned", "ECG");
		// The extras PendingJobs passes.
		Intent intent = new Intent(context(), CancelPMFollowUpJob.class)
				.putExtra("ticketNo", "J-2").putExtra("pageno", "1").putExtra("SubStatus", "Visit Planned")
				.putExtra("flag", "Followup").putExtra("ReportNo", "R-1").putExtra("page", "Jobs");
		CancelPMFollowUpJob activity = Robolectric.buildActivity(CancelPMFollowUpJob.class, intent).setup().get();
		Spinner subStatus = (Spinner) activity.findViewById(R.id.followSubStatus);
		// Later, position 1 saves as Awaiting Spares, so one entry sits ahead of the two inserted
		// sub-statuses and Visit Planned is at position 2.
		assertEquals("Visit Planned", subStatus.getSelectedItem());

		activity.findViewById(R.id.followSave).performClick();
		assertEquals("Please Enter Description", alertMessage());
		assertEquals("0", saveJobCount());

		subStatus.setSelection(1);
		((EditText) activity.findViewById(R.id.followComments)).setText("Part ordered");
		activity.findViewById(R.id.followSave).performClick();
		// COL1 to COL4 are the ticket, the newly chosen sub-status, the description and CS_TIME.
		assertEquals(Arrays.asList("eng1", "g-1", "J-2", "Awaiting Spares", "Part ordered", CS_TIME),
				saveJob("FollowUpCancel", 4));
		assertTrue(changed());
		assertNull(stage("pending_site_call_list", "J-2"));
		// The activity stays open until the alert is dismissed; pressOk idles the main looper so
		// the finish can be seen.
		assertFalse(activity.isFinishing());
		pressOk();
		assertTrue(activity.isFinishing());
	}
}
