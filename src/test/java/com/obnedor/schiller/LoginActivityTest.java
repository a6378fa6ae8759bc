/*
 * Drives LoginActivity's form against the service: empty fields and a wrong password, a successful
 * login that stores the session and user details in default shared preferences, the remember-me
 * checkbox, and the server URL panel toggle. setUp calls ServiceTesting.noStore and grants
 * location and phone-state permissions before any activity is built. logIn fills the URL, user and
 * password fields and clicks login; tests that reach the service wait until the latest dialog is
 * no longer a ProgressDialog before reading the alert.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private ServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = ServiceTesting.start();
		ServiceTesting.noStore();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	private static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Always fills the URL field too, so every attempt goes to this test's service.
	 */
	private void logIn(LoginActivity activity, String user, String password) {
		((EditText) activity.findViewById(R.id.serverURL)).setText(standIn.url());
		((EditText) activity.findViewById(R.id.uname)).setText(user);
		((EditText) activity.findViewById(R.id.pwd)).setText(password);
		activity.findViewById(R.id.login).performClick();
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		LoginActivity activity = open();
		logIn(activity, "", "x");
		// The username is checked before the password, so "x" is never sent.
		assertEquals("Username Cannot be empty", alertMessage());
		logIn(activity, "ravi", "");
		assertEquals("Password Cannot be empty", alertMessage());

		logIn(activity, "ravi", "wrong");
		// A wrong password does reach the service, hence the wait for the progress dialog to give
		// way.
		ServiceTesting.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Invalid Password", alertMessage());
		// A refused login stores no GUID and starts no activity.
		assertEquals("", prefs().getString("GUID", ""));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rightPasswordSavesTheSessionAndOpensHome() throws Exception {
		LoginActivity activity = open();
		logIn(activity, "ravi", "ravi@123");
		// Success is marked by the activity finishing itself after starting HomeMenu.
		ServiceTesting.waitFor(() -> activity.isFinishing());

		String guid = prefs().getString("GUID", "");
		assertTrue(standIn.sessions().containsKey(guid));
		// The stored URL_LINK is compared with ServiceTesting.serviceUrl(standIn), not with the
		// standIn.url() text typed into the field.
		assertEquals(ServiceTesting.serviceUrl(standIn), prefs().getString("URL_LINK", ""));
		assertEquals("ravi", prefs().getString("Username", ""));
		assertEquals("E101", prefs().getString("EngineerCode", ""));
		assertEquals("True", prefs().getString("rights", ""));
		// The password is not kept under a "PASSWORD" key.
		assertFalse(prefs().contains("PASSWORD"));
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeMenu.class.getName(), home.getComponent().getClassName());
		assertEquals("1", home.getStringExtra("pageno"));

		// With the session stored, the next start goes home at once.
		LoginActivity again = open();
		// With a GUID stored, a new LoginActivity finishes at once and starts HomeMenu with no
		// input.
		assertTrue(again.isFinishing());
		assertEquals(HomeMenu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rememberMeFillsTheFieldsUntilItIsUnticked() throws Exception {
		LoginActivity activity = open();
		((CheckBox) activity.findViewById(R.id.CheckBox)).setChecked(true);
		logIn(activity, "ravi", "wrong");
		ServiceTesting.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		LoginActivity again = open();
		CheckBox remember = (CheckBox) again.findViewById(R.id.CheckBox);
		assertTrue(remember.isChecked());
		assertEquals("wrong", ((EditText) again.findViewById(R.id.pwd)).getText().toString());
		// Unticking and logging in again clears the remembered values, so the third screen opens
		// empty and unticked.
		remember.setChecked(false);
		logIn(again, "ravi", "wrong");
		ServiceTesting.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		LoginActivity third = open();
		assertFalse(((CheckBox) third.findViewById(R.id.CheckBox)).isChecked());
		assertEquals("", ((EditText) third.findViewById(R.id.uname)).getText().toString());
		assertEquals("", ((EditText) third.findViewById(R.id.pwd)).getText().toString());
	}

	@Test
	public void serverUrlPanelHidesAndShows() {
		LoginActivity activity = open();
		View button = activity.findViewById(R.id.btnChangeURL);
		View panel = activity.findViewById(R.id.linearServerUrl);
		// Each press flips the panel: the first hides it, the second shows it again.
		ServiceTesting.press(button);
		assertEquals(View.GONE, panel.getVisibility());
		ServiceTesting.press(button);
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(ServiceTesting.context());
	}
}
