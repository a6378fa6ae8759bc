/*
 * Exercises PMCallCreate for the "spares" call type and the installation types "insfollow",
 * "insclose" and "insdetails", using CallFormTesting helpers to log in, seed master and call
 * tables, and read back what a save did. Each test opens the activity with the ticket, page and
 * call type extras, fills the form and presses save. The result is checked through saveJob's list
 * of values, through changed(), and through stage() on the cached installation list.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnedor.schiller.adapter.SyncDBAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PMCallCreateTest {

	@Before
	public void setUp() {
		// Every expected saved row starts with "eng1" and "g-1", and nothing else in this class
		// sets those values.
		login();
	}

	/** The extras PendingJobs ("spares") and PendingInstallation (the ins* types) pass. */
	private PMCallCreate open(String ticket, String callType) {
		// CallType selects which form PMCallCreate shows; ticketNo names the cached call it works
		// on.
		Intent intent = new Intent(context(), PMCallCreate.class)
				.putExtra("ticketNo", ticket).putExtra("pageno", "1").putExtra("CallType", callType);
		return Robolectric.buildActivity(PMCallCreate.class, intent).setup().get();
	}

	@Test
	public void sparesOfferTheJobsCategoryMaterialsAndQueueQuantity() {
		SyncDBAdapter masters = masters();
		masters.insertMaterialMaster("Cable", "ECG");
		masters.insertMaterialMaster("Battery", "Monitor");
		// Two materials are inserted but the spinner's contents are set by J-4's "ECG" category;
		// position 1 must be Cable for the saved row below.
		siteJob("J-4", "Open", "ECG");
		PMCallCreate activity = open("J-4", "spares");
		Spinner material = (Spinner) activity.findViewById(R.id.createMaterial);
		assertEquals(2, material.getCount());
		material.setSelection(1);
		EditText quantity = (EditText) activity.findViewById(R.id.createQuantity);
		// A quantity of "0" counts as no quantity and brings up the alert.
		quantity.setText("0");
		activity.findViewById(R.id.createSave).performClick();
		assertEquals("Please Enter Quantity", alertMessage());

		quantity.setText("2");
		activity.findViewById(R.id.createSave).performClick();
		assertEquals(Arrays.asList("eng1", "g-1", "J-4", "Cable", "2", CS_TIME), saveJob("spares", 4));
		// A spares save leaves the cached call list unchanged.
		assertFalse(changed());
	}

	@Test
	public void installationFollowUpAndCloseAreQueuedAndOnlyCloseMarksTheCachedCall() {
		SyncDBAdapter masters = masters();
		masters.insertSubStatus("1", "Site Not Ready");
		masters.insertClosureSubStatus("1", "Installed");
		installation("I-1");

		PMCallCreate follow = open("I-1", "insfollow");
		((Spinner) follow.findViewById(R.id.createStatus)).setSelection(1);
		((EditText) follow.findViewById(R.id.createComments)).setText("Civil work pending");
		follow.findViewById(R.id.createSave).performClick();
		assertEquals(Arrays.asList("eng1", "g-1", "I-1", "Site Not Ready", "Civil work pending", CS_TIME),
				saveJob("insfollow", 4));
		// A follow-up sets no stage on the cached row, yet changed() reports the list as touched.
		assertNull(stage("pending_installation_call_list", "I-1"));
		assertTrue(changed());

		PMCallCreate close = open("I-1", "insclose");
		((Spinner) close.findViewById(R.id.createStatus)).setSelection(1);
		((EditText) close.findViewById(R.id.createComments)).setText("Demo given");
		close.findViewById(R.id.createSave).performClick();
		assertEquals(Arrays.asList("eng1", "g-1", "I-1", "Installed", "Demo given", CS_TIME), saveJob("insclose", 4));
		// Only the close marks the cached installation as "Call Closed".
		assertEquals("Call Closed", stage("pending_installation_call_list", "I-1"));
	}

	@Test
	public void installationDetailsShowTheCachedRowReadOnly() {
		installation("I-2");
		PMCallCreate activity = open("I-2", "insdetails");
		String details = ((TextView) activity.findViewById(R.id.createDetails)).getText().toString();
		assertTrue(details, details.contains("Customer : Hospital A"));
		assertTrue(details, details.contains("Address : Ring Road"));
		// In details mode the save button is GONE, so nothing can be queued from this screen.
		assertEquals(View.GONE, activity.findViewById(R.id.createSave).getVisibility());
	}
}
