/*
 * Shows the stored details of one call as a list of field/value rows. onCreate reads the ticket
 * number from the intent, and the service URL and session GUID from the default shared
 * preferences. When a connection is available, it starts GetCallDetails, which sends a SOAP
 * request off the UI thread. onPostExecute then either fills the list from the reply's "Result"
 * array or shows its "Exception" text in a dialog. An "Invalid Session" reply ends the session and
 * returns to login.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.schiller.adapter.JobDetailsAdapter;
import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Read-only details of one call ("ticketNo"), fetched with GetCallDetails and listed as
 * field/value rows.
 */
public class JobDetails extends Activity {

	/**
	 * SOAP action and method name of the same remote call; both go into every request.
	 */
	private static String SOAP_ACTION = "Synergy.ICRM/GetCallDetails";
	private static String METHOD_NAME = "GetCallDetails";

	String docketno, guid;
	/**
	 * Static, so every instance shares it, but each onCreate overwrites it from preferences, with
	 * an empty string if "URL_LINK" is unset.
	 */
	private static String URL;
	String TAG = "JobDetails";

	ConnectionDetector mInternetConnectionDetector;
	ListView lvJobDetails;
	JobDetailsAdapter adapter;
	ArrayList<HashMap<String, String>> listDetails = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_details);

		docketno = getIntent().getStringExtra("ticketNo");

		TextView tvHeaderJobDetails = (TextView) findViewById(R.id.tvHeaderJobDetails);
		tvHeaderJobDetails.setText("Job Details : " + docketno);

		lvJobDetails = (ListView) findViewById(R.id.lvJobDetails);

		CallForm.bindBack(this);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(JobDetails.this);
		URL = pref.getString("URL_LINK", "");
		guid = pref.getString("GUID", "");

		mInternetConnectionDetector = new ConnectionDetector(
				getApplicationContext());
		// When offline, no task runs and the list stays empty.
		if (mInternetConnectionDetector.isConnectingToInternet()) {
			new GetCallDetails().execute();
		} else
			Toast.makeText(JobDetails.this, "Please check the internet connection",
					Toast.LENGTH_SHORT).show();
	}

	class GetCallDetails extends AsyncTask<String, String, String> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(JobDetails.this);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Please wait...");
				progressDialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if the call times out, and that null still reaches onPostExecute, whose
			// catch-all handler absorbs the parse failure.
			String result = null;
			try {
				SoapObject request = new SoapObject(Utilities.NAMESPACE,
						METHOD_NAME);
				request.addProperty("guid", guid);
				request.addProperty("SrNo", docketno);

				Connection mConnection = new Connection();
				result = mConnection.checkprogress(request, SOAP_ACTION, URL);
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "Result " + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			try {
				JSONObject jsonobject = new JSONObject(result);
				if (jsonobject.has("Result")) {
					// Clearing first keeps rows from piling up if the task completes more than
					// once on this instance.
					listDetails.clear();
					JSONArray rows = jsonobject.getJSONArray("Result");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// optString with "" turns a row missing "field" or "value" into an empty
						// cell rather than an exception.
						map.put("field", row.optString("field", ""));
						map.put("value", row.optString("value", ""));
						listDetails.add(map);
					}
					// A fresh adapter is bound on each success instead of notifying the old one.
					adapter = new JobDetailsAdapter(JobDetails.this, listDetails);
					lvJobDetails.setAdapter(adapter);
				} else if (jsonobject.has("Exception")) {
					String resultException = jsonobject.getString("Exception");
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							JobDetails.this);
					alertDialog.setMessage(resultException);
					alertDialog.setCancelable(false);
					// Exact string match; any other exception text only gets a plain OK button
					// that closes the dialog.
					if (resultException.equals("Invalid Session")) {
						alertDialog.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent(getApplicationContext(),
												LoginActivity.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i.putExtra("finishingallact", "yes");
										startActivity(i);

										stopService(new Intent(JobDetails.this,
												UpdateEngineerLocation.class));

										// This screen finishes after the login activity is started
										// and the location service is stopped.
										finish();

										SharedPreferences pref = PreferenceManager
												.getDefaultSharedPreferences(JobDetails.this);
										SharedPreferences.Editor editor = pref.edit();
										// Blanks the GUID that onCreate reads, so a later start of
										// this screen does not send the rejected session.
										editor.putString("GUID", "");
										editor.commit();
									}
								});
					} else {
						alertDialog.setNeutralButton("OK", null);
					}
					alertDialog.show();
				}
			} catch (Exception e) {
				// A reply that is not JSON (for example "Timeout") leaves the list empty.
				e.printStackTrace();
			}
		}
	}
}
