/*
 * Tests WebServiceConnection in two ways: a SOAP Login through checkprogress against a
 * ServiceStandIn, and the default hostname verifier after allowAllSSL. The login test reuses one
 * connection for a right and then a wrong password. It checks the reply's exact key set, the
 * formats LoginActivity parses, and the session table. The SSL test changes process-wide
 * HttpsURLConnection defaults and restores both in finally, so later tests see the originals.
 */
package com.obnedor.schiller.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.ServiceStandIn;

/** Logs in through WebServiceConnection.checkprogress against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceConnectionTest {
	private ServiceStandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		standIn = ServiceStandIn.start(0, "stubs/service/seed.json");
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	/** The Login request as LoginActivity builds it. */
	private static SoapObject login(String password) {
		SoapObject request = new SoapObject(Utilities.NAMESPACE, "Login");
		request.addProperty("username", "ravi");
		request.addProperty("password", password);
		request.addProperty("guid", "");
		request.addProperty("IPAddress", "127.0.0.1");
		request.addProperty("MobileInfo", "Brand:robolectric;Model:test");
		return request;
	}

	@Test
	public void loginGivesASessionForTheRightPasswordAndTheExceptionForAWrongOne() throws Exception {
		// one instance for both calls, as HomeMenu reuses one
		WebServiceConnection connection = new WebServiceConnection();
		// The same SOAP endpoint path that ServiceTesting.serviceUrl appends to the base URL.
		String url = standIn.url() + "/MobileAPI/AndroidWebservice.asmx";

		JSONObject granted = new JSONObject(connection.checkprogress(login("ravi@123"), "Synergy.ICRM/Login", url));
		String[] keys = {"GUID", "CurrentDateTime", "OfflineLimit", "Flag", "GMT", "Type", "GPS", "EngineerCode",
				"MaterialTypeOption", "HoursSpentOption", "rights", "ServiceRequestAttachMan"};
		for (String key : keys) {
			assertTrue(key, granted.has(key));
		}
		// Requiring the key count to equal the list's twelve keys means the reply carries no extra
		// keys.
		assertEquals(keys.length, granted.length());
		// sessions maps each issued GUID to its user name, so the session belongs to ravi.
		assertEquals("ravi", standIn.sessions().get(granted.getString("GUID")));
		// LoginActivity parses these two as it does
		new SimpleDateFormat("MMMM d, yyyy hh:mm:ss a", Locale.ENGLISH).parse(granted.getString("CurrentDateTime"));
		Long.parseLong(granted.getString("GMT"));

		JSONObject refused = new JSONObject(connection.checkprogress(login("wrong"), "Synergy.ICRM/Login", url));
		assertTrue(refused.has("Exception"));
		assertFalse(refused.has("GUID"));
		// The refused login adds no session, so the map still holds only ravi's.
		assertEquals(1, standIn.sessions().size());
	}

	@Test
	public void allowAllSSLLeavesHostNamesToThePlatformCheck() {
		HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		try {
			// stands for the platform's check, passing the host the server's certificate names
			HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.equals("service.example"));
			WebServiceConnection.allowAllSSL();
			assertTrue(HttpsURLConnection.getDefaultHostnameVerifier().verify("service.example", null));
			assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("other.example", null));
		} finally {
			// Both defaults are put back even on failure, since they are shared by every HTTPS
			// connection in the JVM.
			HttpsURLConnection.setDefaultHostnameVerifier(platform);
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);
		}
	}
}
