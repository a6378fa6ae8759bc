/*
 * Opens HomeMenu for page 1 after signing in with location permission granted, then waits until
 * the "Flag" preference reads "False", which marks the end of its load. Tests check row counts of
 * the cached tables, the services HomeMenu starts and the activity each tile opens, as well as the
 * logout confirmation and session removal. The last two tests assert nothing: they pass as long as
 * replies lacking the expected keys, or an empty GPS setting, throw no exception and
 * ServiceTesting.waitForLoads returns.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.alertMessage;
import static com.obnedor.schiller.CallFormTesting.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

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
public class HomeMenuTest {

	private ServiceStandIn standIn;
	/**
	 * Kept from signIn to compare with the location service's extra and with the sessions the
	 * service still holds after logout.
	 */
	private String guid;
	private HomeMenu home;

	@Before
	public void setUp() throws Exception {
		standIn = ServiceTesting.start();
		guid = ServiceTesting.signIn(standIn, "ravi", "ravi@123");
		// Granted before HomeMenu is built, so any permission check made during setup already sees
		// it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		home = Robolectric.buildActivity(HomeMenu.class, new Intent().putExtra("pageno", "1")).setup().get();
		// the last step of the load: SetFlag answered
		ServiceTesting.waitFor(() -> "False".equals(prefs().getString("Flag", "")));
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/**
	 * Returns COUNT(*) as text from CallFormTesting.row, so counts compare with strings such as
	 * "5"; the table name is concatenated into the SQL, so only fixed names are passed.
	 */
	private static String count(String table) {
		return row("SELECT COUNT(*) FROM " + table).get(0);
	}

	/**
	 * Each call removes one intent from the started-activity queue, so successive calls see
	 * successive starts.
	 */
	private String next() {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loadsTheListsAndMastersStartsTheServicesAndOpensEachTile() {
		// ravi's open calls, first page of 5
		assertEquals("5", count("pending_calls"));
		// These counts match what the service holds for ravi's first page and masters; a change to
		// that data changes them.
		assertEquals("3", count("pending_site_call_list"));
		assertEquals("2", count("pending_installation_call_list"));
		assertEquals("11", count("sync_table"));
		assertEquals("4", count("field_table"));
		assertEquals("3", count("field_table_install"));
		assertEquals("4", count("tbl_sub_status"));

		// getNextStartedService also removes what it returns: AttachmentSendingService comes
		// first, then UpdateEngineerLocation carrying the session guid.
		assertEquals(AttachmentSendingService.class.getName(),
				shadowOf(home).getNextStartedService().getComponent().getClassName());
		Intent location = shadowOf(home).getNextStartedService();
		assertEquals(UpdateEngineerLocation.class.getName(), location.getComponent().getClassName());
		assertEquals(guid, location.getStringExtra("service_guid"));
		// The broadcast's handling is posted to the main looper, so it runs only once the looper
		// idles; it must then start SyncService.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SyncService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

		int[] tiles = {R.id.clickableLayoutPM, R.id.clickCalls, R.id.clickableLayoutPendingJobs,
				R.id.clickableLayoutInstallation, R.id.clickableLayoutReports, R.id.samplehome};
		Class<?>[] screens = {PendingPM.class, CreateCalls.class, PendingJobs.class, PendingInstallation.class,
				DynamicReportListActivity.class, HomeMenu.class};
		// tiles and screens are parallel arrays, so tile i must start screens[i]; the last tile
		// reopens HomeMenu itself.
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), next());
		}
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
		home.findViewById(R.id.clickableLayoutLogout).performClick();
		assertEquals("Do you want to exit?", alertMessage());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logout finishes when the GUID preference is cleared to "".
		ServiceTesting.waitFor(() -> "".equals(prefs().getString("GUID", "")));

		assertEquals("", prefs().getString("Username", ""));
		// The service no longer holds the session, which shows logout reached it.
		assertFalse(standIn.sessions().containsKey(guid));
		assertEquals(LoginActivity.class.getName(), next());
	}

	@Test
	public void repliesWithoutTheExpectedKeysStillCloseTheProgressDialogs() throws Exception {
		// SetFlag and Logout for a session the server no longer knows: neither "Result" nor "GUID"
		home.new updateFlag().execute("ended", "false");
		ServiceTesting.waitForLoads();
		// The GUID is replaced so that logout also sends a session the service does not know.
		prefs().edit().putString("GUID", "ended").commit();
		home.findViewById(R.id.clickableLayoutLogout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServiceTesting.waitForLoads();
		// a PM page the server refuses with another exception text
		home.new LoadingProcess().execute(guid, "not a date", "", "", "", "", "", "1", "MyJobs");
		ServiceTesting.waitForLoads();
	}

	@Test
	public void anEmptyGpsSettingOpensHomeWithTheGpsOff() throws Exception {
		// An empty "GPS" preference together with a disabled GPS provider; building another
		// HomeMenu must not throw.
		prefs().edit().putString("GPS", "").commit();
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Robolectric.buildActivity(HomeMenu.class, new Intent().putExtra("pageno", "1")).setup();
		ServiceTesting.waitForLoads();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(ServiceTesting.context());
	}
}
