package com.obnedor.schiller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServiceStandIn;

/**
 * The README's start command: the app under Robolectric, against a service stand-in it starts itself.
 * It types the stand-in's URL and the given user and password on the login screen, presses Login and
 * prints the screen it reaches. Runs only when asked for:
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.user=ravi -Dstart.password=ravi@123
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String user = System.getProperty("start.user");
		// Without -Dstart.user the test is skipped rather than failed, so a plain test run passes
		// over it.
		Assume.assumeTrue("start.user not given", user != null);
		ServiceStandIn standIn = ServiceTesting.start();
		try {
			// Set before LoginActivity is built, or its store check waits out the 30 s timeout.
			ServiceTesting.noStore();
			// Granted before setup(), so checks made while the screen is created already see them.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.READ_PHONE_STATE);
			Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) screen.findViewById(R.id.serverURL)).setText(standIn.url());
			((EditText) screen.findViewById(R.id.uname)).setText(user);
			((EditText) screen.findViewById(R.id.pwd)).setText(System.getProperty("start.password", ""));
			screen.findViewById(R.id.login).performClick();
			ServiceTesting.waitForLoads();

			// Only the first screen started by login is followed. Anything that screen starts in
			// turn is not.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				// Built from the same Intent, so the next screen gets login's extras.
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				ServiceTesting.waitForLoads();
			}
			System.out.println("Screen: " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
			// The latest alert dialog may belong to either screen. It is printed only while it is
			// still showing.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog: " + shadowOf(dialog).getMessage());
			}
		} finally {
			// The server stops even when login times out or a view lookup throws.
			standIn.stop();
		}
	}

	/** The texts of the shown views, as displayed (a password as dots). */
	private static void print(View view) {
		// A view that is not shown hides its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A password field's transformation turns its text into dots. A null method means the
			// text shows as stored.
			CharSequence shown = text.getTransformationMethod() == null ? text.getText()
					: text.getTransformationMethod().getTransformation(text.getText(), text);
			if (shown.length() > 0) {
				System.out.println("  " + shown);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
