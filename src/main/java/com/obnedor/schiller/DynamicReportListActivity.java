/*
 * Shows a list of report titles fetched from a SOAP service and opens a chosen report in the
 * Reports screen. onCreate reads the GUID and server URL from default shared preferences, then
 * starts GetReportsList only when a network connection is found. The task shows a progress dialog,
 * calls fnReportsList with the GUID in the background, and then, on the UI thread, parses the JSON
 * reply into two parallel lists of titles and links. Those lists share indexes with the rows of
 * the ListView, so a tapped position picks both the title and the link.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obnedor.schiller.adapter.DynamicReportListAdapeter;
import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DynamicReportListActivity extends Activity {
	/**
	 * Both are read once in onCreate and default to an empty string when the preference is absent.
	 */
	private String guid, serverURL;
	
	private static final String SOAP_ACTION_REPORTS = "Synergy.ICRM/fnReportsList";
	private static final String METHOD_NAME_REPORTS = "fnReportsList";
	
	ConnectionDetector mNetworkDetector;
	DynamicReportListAdapeter DRAdapeter;
	GetReportsList reportsTask;
	
	/**
	 * Filled only by onPostExecute, in step with listReportsTitle, so index i of each list
	 * describes the same report and the same list row.
	 */
	ArrayList<String> listReportsLink = new ArrayList<String>();
	ArrayList<String> listReportsTitle = new ArrayList<String>();
	ListView lvRepotsList;
	
	/**
	 * Key under which each row map holds the title for DynamicReportListAdapeter; REPORT_LINK is
	 * not put into those maps here.
	 */
	public static final String REPORT_TITLE = "list_reports_title";
	public static final String REPORT_LINK = "list_reports_LINK";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_reports);

		mNetworkDetector = new ConnectionDetector(DynamicReportListActivity.this);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DynamicReportListActivity.this);

		guid 				= sp.getString("GUID", "");
		serverURL 			= sp.getString("URL_LINK", "");

		lvRepotsList = (ListView) findViewById(R.id.lvDynamicReportsList);
		
		Button btnNavigate = (Button) findViewById(R.id.btn_navigate_back);
		btnNavigate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		// Without a connection no task is created, so reportsTask stays null and the list stays
		// empty.
		if (mNetworkDetector.isConnectingToInternet()) {
			reportsTask = new GetReportsList();
			reportsTask.execute();
		} else
			Toast.makeText(DynamicReportListActivity.this, "Please check the internet connection",
					Toast.LENGTH_SHORT).show();
		
        lvRepotsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mNetworkDetector.isConnectingToInternet()) {
					Intent intent = new Intent(DynamicReportListActivity.this,
							Reports.class);
					// The GUID is appended as a query string, so a link L with stored GUID G is
					// passed on as L?Guid=G.
					intent.putExtra("URL", listReportsLink.get(position)
							+ "?Guid=" + guid);
					intent.putExtra("Title", listReportsTitle.get(position));
					Log.i("Dynamic", "Link " + listReportsLink.get(position));
					startActivity(intent);
				} else
					Toast.makeText(DynamicReportListActivity.this,
							"Please check the internet connection",
							Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// a load still running must not keep its dialog on this window
		if (reportsTask != null)
			reportsTask.mProgressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Builds a touch listener that greys the button on press and starts Reports with the link
	 * whose index equals the button's id; any other action, such as release, restores the red
	 * background. Returning true consumes every event, so a click listener on the same button
	 * would not fire.
	 */
	View.OnTouchListener getOnClickDoSomething(final Button button) {

		return new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button.setBackgroundColor(Color.parseColor("#CCCCCC"));
					button.setTextColor(Color.parseColor("#000000"));
					Log.i("DynamicReports", "Button ID Inside" + button.getId());

					// the button id is used as the index into the report links
					Intent intent = new Intent(DynamicReportListActivity.this,
							Reports.class);
					intent.putExtra("URL", listReportsLink.get(button.getId()));
					startActivity(intent);
				}

				else {
					button.setBackgroundColor(Color.parseColor("#FF4338"));
					button.setTextColor(Color.parseColor("#FFFFFF"));
				}
				return true;
			}
		};
	}

	/**
	 * Runs the report-list request off the UI thread; onPreExecute and onPostExecute run on the UI
	 * thread, so they can touch the dialog and the ListView.
	 */
	class GetReportsList extends AsyncTask<String, String, String> {

		ProgressDialog mProgressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog = new ProgressDialog(DynamicReportListActivity.this);
				mProgressDialog.setIndeterminate(true);
				// The dialog cannot be dismissed by the user, so it closes only in onPostExecute or
				// when the screen is destroyed.
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage("Please wait...");
				mProgressDialog.show();

			}

			catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the call times out, which onPostExecute treats as nothing to show.
			String result = null;
			try {
				// Logs only whether a GUID is present, not its value.
				Log.i("DynamicReports", "GUID " + (guid.isEmpty() ? "missing" : "set"));
				SoapObject objSoapObject = new SoapObject(Utilities.NAMESPACE,
						METHOD_NAME_REPORTS);
				objSoapObject.addProperty("GUID", guid);

				Connection mConnection = new Connection();
				result = mConnection.checkprogress(objSoapObject,
						SOAP_ACTION_REPORTS, serverURL);
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			Log.i("DynamicReports", "Result " + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			ArrayList<HashMap<String, String>> reportsData;
			
			try {
				// A null result or a reply without a "Reports" key leaves the previous lists and
				// adapter in place and only closes the dialog.
				if (result != null) {
					Log.i("DynamicReports", "Result InSide" + result);
					JSONObject jsonObjectReports = new JSONObject(result);
					if (jsonObjectReports.has("Reports")) {
						// Clearing first keeps the two lists matched to the new reply instead of
						// appending to old entries.
						listReportsLink.clear();
						listReportsTitle.clear();

						JSONArray reportsarray = jsonObjectReports.getJSONArray("Reports");

						// Each entry needs both ReportTitle and ReportLink; getString throws on a
						// missing key, which lands in the catch and shows the failure toast.
						for (int i = 0; i < reportsarray.length(); i++) {
							JSONObject jsonobject = reportsarray.getJSONObject(i);

							listReportsTitle.add(jsonobject.getString("ReportTitle"));
							listReportsLink.add(jsonobject.getString("ReportLink"));

						}

						// Each row map carries only the title, so the adapter never sees the
						// links; taps resolve links through the row position instead.
						reportsData = new ArrayList<HashMap<String, String>>();

						for (int i = 0; i < listReportsTitle.size(); i++) {
							// creating new HashMap
							HashMap<String, String> maptemp = new HashMap<String, String>();
							maptemp.put(REPORT_TITLE, listReportsTitle.get(i));
							reportsData.add(maptemp);

						}

						DRAdapeter = new DynamicReportListAdapeter(DynamicReportListActivity.this, reportsData);
						lvRepotsList.setAdapter(DRAdapeter);
						DRAdapeter.notifyDataSetChanged();
					}

				}
				mProgressDialog.dismiss();
			} catch (Exception e) {
				// Any parse or display error still closes the dialog before the toast is shown.
				mProgressDialog.dismiss();
				Toast.makeText(DynamicReportListActivity.this, "Could not load the reports",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
