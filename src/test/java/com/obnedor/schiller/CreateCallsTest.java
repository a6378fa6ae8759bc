/*
 * Fills in CreateCalls, opened as from HomeMenu, and checks its description filter and the queued
 * row. A description containing a blocked phrase is refused with an alert and nothing is queued.
 * An ordinary description then queues a CreateCall row with an empty ticket column and sets
 * changed.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateCallsTest {

	@Test
	public void blockedWordIsRefusedAndTheNewCallIsQueuedWithoutTicket() {
		login();
		masters().insertResponseCategory("Repaired", "ECG");
		masters().insertResponseCategory("Calibrated", "ECG");
		// The extra HomeMenu passes.
		Intent intent = new Intent(context(), CreateCalls.class).putExtra("pageno", "1");
		CreateCalls activity = Robolectric.buildActivity(CreateCalls.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.callCustomer)).setText("City Hospital");
		((EditText) activity.findViewById(R.id.callContactPerson)).setText("Dr Rao");
		((EditText) activity.findViewById(R.id.callContactNumber)).setText("9876543210");
		Spinner category = (Spinner) activity.findViewById(R.id.callProductCategory);
		// Two response categories under one product give two entries, and position 1 saves as ECG,
		// so each product appears once after a first entry.
		assertEquals(2, category.getCount());
		category.setSelection(1);
		((EditText) activity.findViewById(R.id.callAddress)).setText("MG Road, Pune");
		EditText description = (EditText) activity.findViewById(R.id.callDescription);
		// This phrase is what triggers the special-character alert, although it contains only
		// letters and spaces.
		description.setText("please select a date");
		activity.findViewById(R.id.callSave).performClick();
		assertEquals("Description has Special Character", alertMessage());
		assertEquals("0", saveJobCount());

		description.setText("ECG not printing");
		activity.findViewById(R.id.callSave).performClick();
		// COL1 is the empty ticket; COL2 to COL8 follow the form's fields and end with CS_TIME.
		assertEquals(Arrays.asList("eng1", "g-1", "", "City Hospital", "Dr Rao", "9876543210", "ECG", "MG Road, Pune",
				"ECG not printing", CS_TIME), saveJob("CreateCall", 8));
		assertTrue(changed());
	}
}
