package com.obnedor.schiller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.Utilities;

import java.util.concurrent.TimeoutException;

import org.ksoap2.serialization.SoapObject;

/**
 * While running, sends the engineer's last known location (GPS, else network) with
 * UpdateEngineerLocation once a minute. Started with "URLService" (the service URL) and
 * "service_guid"; stopped at logout and on "Invalid Session".
 */
public class UpdateEngineerLocation extends Service {

	private static final String TAG = "UpdateEngineerLocation";
	private static String SOAP_ACTION = "Synergy.ICRM/UpdateEngineerLocation";
	private static String METHOD_NAME = "UpdateEngineerLocation";
	/**
	 * 60 × 1000 = 60,000 ms, one minute.
	 */
	private static final long INTERVAL = 60 * 1000;

	String URL, guid;
	Handler handler;
	LocationManager locationManager;

	Runnable sendLocation = new Runnable() {
		@Override
		public void run() {
			Location location = getLastLocation();
			// Nothing is sent while no location is known.
			if (location != null) {
				new SendLocation().execute(String.valueOf(location.getLatitude()),
						String.valueOf(location.getLongitude()));
			}
			// Rescheduled whether or not a location was found, so the cycle runs until its
			// callbacks are removed.
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The runnable runs on the main thread, where SendLocation is created and executed.
		handler = new Handler(Looper.getMainLooper());
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent keeps the URL and guid from the previous start.
		if (intent != null) {
			URL = intent.getStringExtra("URLService");
			guid = intent.getStringExtra("service_guid");
		}
		// Each start sends at once and restarts the one-minute cycle.
		handler.removeCallbacks(sendLocation);
		handler.post(sendLocation);
		// Not restarted by the system: a restart would come without the URL and guid extras.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Without this the handler keeps posting the runnable after the service is gone.
		handler.removeCallbacks(sendLocation);
		super.onDestroy();
	}

	Location getLastLocation() {
		Location location = null;
		try {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			// Location permission not granted.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// Provider not present on this device.
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * The reply is only logged: a failed send is not retried, and the next one follows a minute
	 * later.
	 */
	class SendLocation extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Null when the call times out.
			String result = null;
			try {
				SoapObject request = new SoapObject(Utilities.NAMESPACE, METHOD_NAME);
				request.addProperty("guid", guid);
				request.addProperty("Latitude", params[0]);
				request.addProperty("Longitude", params[1]);

				Connection mConnection = new Connection();
				result = mConnection.checkprogress(request, SOAP_ACTION, URL);
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "Result " + result);
			return result;
		}
	}
}
