package com.obnedor.schiller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.Utilities;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.ServiceStandIn;

/** The service stand-in for a test, a session on it, and waiting for the app's AsyncTasks. */
final class ServiceTesting {

	static ServiceStandIn start() throws Exception {
		return ServiceStandIn.start(0, "stubs/service/seed.json");
	}

	static String serviceUrl(ServiceStandIn standIn) {
		return standIn.url() + "/MobileAPI/AndroidWebservice.asmx";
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
		JSONObject reply = new JSONObject(new Connection().checkprogress(request, "Synergy.ICRM/Login", serviceUrl(standIn)));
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
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}
}
