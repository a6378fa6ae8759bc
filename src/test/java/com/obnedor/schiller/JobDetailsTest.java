/*
 * Opens JobDetails for ticket S2001 after writing the service URL and a session GUID into default
 * shared preferences, then checks either the field/value list it shows or the invalid-session path
 * back to LoginActivity. The last test renders a single row through JobDetailsAdapter directly,
 * with no service call.
 */
package com.obnedor.schiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnedor.schiller.adapter.JobDetailsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class JobDetailsTest {

	private ServiceStandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		// setUp does not sign in here; each test supplies its own GUID to open.
		standIn = ServiceTesting.start();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	private JobDetails open(String guid) throws Exception {
		// JobDetails reads URL_LINK and GUID from these preferences; commit() writes
		// synchronously, so the values exist before the activity starts loading.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("URL_LINK", ServiceTesting.serviceUrl(standIn)).putString("GUID", guid).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetails.class)
				.putExtra("ticketNo", "S2001");
		return Robolectric.buildActivity(JobDetails.class, intent).setup().get();
	}

	@Test
	public void listsTheTicketsDetailsFromTheService() throws Exception {
		final JobDetails activity = open(ServiceTesting.signIn(standIn, "ravi", "ravi@123"));
		final ListView list = (ListView) activity.findViewById(R.id.lvJobDetails);
		// The adapter is only set when the load finishes, so a non-null adapter marks the end of
		// loading.
		ServiceTesting.waitFor(() -> list.getAdapter() != null);

		ListAdapter adapter = list.getAdapter();
		assertNotNull(adapter);
		// Each listDetails row is a map with "field" and "value" keys; the first row holds the
		// ticket number.
		HashMap<String, String> first = activity.listDetails.get(0);
		assertEquals("Ticket No", first.get("field"));
		assertEquals("S2001", first.get("value"));
		boolean customer = false;
		for (HashMap<String, String> row : activity.listDetails) {
			// |= keeps the flag true once any row matches; a row lacking either key would throw
			// NullPointerException here.
			customer |= row.get("field").equals("Customer") && row.get("value").equals("Harbour Bank");
		}
		assertTrue(customer);
		// The adapter shows exactly as many rows as listDetails holds.
		assertEquals(activity.listDetails.size(), adapter.getCount());
	}

	@Test
	public void invalidSessionLeadsBackToLogin() throws Exception {
		final JobDetails activity = open("not-a-session");
		// The wait ends when the latest dialog is no longer the progress dialog, meaning the
		// reply's alert has replaced it.
		ServiceTesting.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Invalid Session", shadowOf(alert).getMessage().toString());
		// Idling the main looper runs the work the neutral button's click posts before the checks
		// below.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();

		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// With "finishingallact" set to "yes" the login screen is started and this activity
		// finishes, and GUID is cleared to "".
		assertEquals("yes", login.getStringExtra("finishingallact"));
		assertTrue(activity.isFinishing());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("GUID", null));
	}

	@Test
	public void showsALinkWithoutACaretWhole() {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("field", "Manual");
		row.put("value", "http://example.com/manual.pdf");
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(row);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null convertView and parent make getView inflate a fresh row; the text in R.id.artists
		// must equal the link exactly.
		TextView value = (TextView) new JobDetailsAdapter(activity, rows).getView(0, null, null).findViewById(R.id.artists);
		assertEquals("http://example.com/manual.pdf", value.getText().toString());
	}
}
