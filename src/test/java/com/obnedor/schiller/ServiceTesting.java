package com.obnedor.schiller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.Utilities;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.ServiceStandIn;

/** The service stand-in for a test, a session on it, and waiting for the app's AsyncTasks. */
final class ServiceTesting {

	static ServiceStandIn start() throws Exception {
		// Port 0 is passed, so callers always take the address from url() and never assume a port.
		// Every start reads the same seed file.
		return ServiceStandIn.start(0, "stubs/service/seed.json");
	}

	static String serviceUrl(ServiceStandIn standIn) {
		return standIn.url() + "/MobileAPI/AndroidWebservice.asmx";
	}

	/**
	 * LoginActivity's update check reads the store page over https (Jsoup, 30 s timeout): send https
	 * to a closed local port so it fails at once, and the app counts itself as current.
	 */
	static void noStore() {
		// Nothing here clears these properties, so every later https connection in the same JVM
		// also goes through this proxy.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in on the stand-in and keeps the session prefs that LoginActivity keeps. */
	static String signIn(ServiceStandIn standIn, String user, String password) throws Exception {
		SoapObject request = new SoapObject(Utilities.NAMESPACE, "Login");
		request.addProperty("username", user);
		request.addProperty("password", password);
		request.addProperty("guid", "");
		request.addProperty("IPAddress", "127.0.0.1");
		request.addProperty("MobileInfo", "test");
		// A refused login replies with Exception and no GUID key, so the getString calls below
		// throw and the test fails here.
		JSONObject reply = new JSONObject(new Connection().checkprogress(request, "Synergy.ICRM/Login", serviceUrl(standIn)));
		// commit() writes before it returns, so a service started right after reads these values.
		PreferenceManager.getDefaultSharedPreferences(context()).edit()
				.putString("URL_LINK", serviceUrl(standIn))
				.putString("USER_NAME", user)
				.putString("Username", user)
				.putString("GUID", reply.getString("GUID"))
				.putLong("DATE", 0L)
				.putLong("GMT", Long.parseLong(reply.getString("GMT")))
				.putString("OffLineLimit", reply.getString("OfflineLimit"))
				.putString("Flag", reply.getString("Flag"))
				.putString("Type", reply.getString("Type"))
				.putString("GPS", reply.getString("GPS"))
				.putString("EngineerCode", reply.getString("EngineerCode"))
				.putString("rights", reply.getString("rights"))
				.putString("ServAttachMand", reply.getString("ServiceRequestAttachMan"))
				.commit();
		return reply.getString("GUID");
	}

	/** Runs the main looper until the condition holds (AsyncTasks finish on a background thread). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 15 s cap means a condition that never holds ends in fail() instead of a hang.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Each pass first runs what background work has posted to the main thread, such as
			// onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** A finger down on the view: the app's rows and its server-URL button act on ACTION_DOWN touches. */
	static void press(View view) {
		// downTime is 0 and the position is (0,0). No ACTION_UP follows.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Runs the main looper until no progress dialog (a screen's load) is showing any more. */
	static void waitForLoads() throws Exception {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Dismissed dialogs stay in this list, hence the isShowing check.
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			// No progress dialog at all also counts as done, so this returns at once if a load
			// never started.
			return true;
		});
	}
}
