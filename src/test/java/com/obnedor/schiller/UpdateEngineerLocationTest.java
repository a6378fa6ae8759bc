/*
 * Checks that UpdateEngineerLocation, started with the service URL and a new session GUID in its
 * intent, reports a position to ServiceStandIn when only the network provider has a last-known
 * fix. Both location permissions and the network fix are set on the shadows before the service
 * starts. The test then polls the locations recorded by ServiceStandIn for up to ten seconds,
 * since the report may arrive after the main looper is idled.
 */
package com.obnedor.schiller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateEngineerLocationTest {

	private ServiceStandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		standIn = ServiceTesting.start();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	@Test
	public void sendsTheLastKnownNetworkLocationWhenGpsHasNone() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Fine and coarse permissions are both granted, so neither permission check can stop the
		// service from reading the last-known location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(19.076);
		location.setLongitude(72.8777);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

		Intent intent = new Intent(app, UpdateEngineerLocation.class)
				.putExtra("URLService", ServiceTesting.serviceUrl(standIn))
				.putExtra("service_guid", ServiceTesting.signIn(standIn, "ravi", "ravi@123"));
		Robolectric.buildService(UpdateEngineerLocation.class, intent).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();

		// Sleeps in 20 ms steps until a report arrives or the deadline passes; the assertions
		// below then fail on an empty list.
		long end = System.currentTimeMillis() + 10000;
		while (standIn.locations().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		List<JSONObject> locations = standIn.locations();
		// Exactly one report is expected, carrying the user and each coordinate as the text of its
		// double, 19.076 giving "19.076".
		assertEquals(1, locations.size());
		assertEquals("ravi", locations.get(0).getString("User"));
		assertEquals("19.076", locations.get(0).getString("Latitude"));
		assertEquals("72.8777", locations.get(0).getString("Longitude"));
	}
}
