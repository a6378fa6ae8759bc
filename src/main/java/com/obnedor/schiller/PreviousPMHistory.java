/*
 * Shows up to ten earlier records for one docket number, either PM visits or jobs depending on an
 * intent extra, and lets the user open any shown record in JobDetails. onCreate reads the docket
 * number, mode, server URL and session id, binds the forty text views and ten row containers, then
 * starts PreviousHistoryLoadingProcess. That task sends a SOAP request off the main thread and,
 * back on the main thread, splits the JSON "Result" string into rows and writes them through
 * setTextForTextview; rows without data show "-". MyTouchListener then treats "-" as the no-data
 * marker when a row is touched, so the load must finish before taps lead anywhere. progressDialog
 * is shared by the task, alert and onDestroy.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.Utilities;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PreviousPMHistory extends Activity {
	
	/**
	 * Static, so it is shared by every instance of this activity and overwritten from preferences
	 * on each onCreate before the load task reads it.
	 */
	private static String URL;
	/**
	 * The SOAP action and method name go together: METHOD_NAME1 names the request object and
	 * SOAP_ACTION1 is passed with it to Connection.checkprogress.
	 */
	private static String SOAP_ACTION1 = "Synergy.ICRM/GetPreviousCallHistory";
	private static String METHOD_NAME1 = "GetPreviousCallHistory";
	/**
	 * Created in onPreExecute and dismissed in onPostExecute's finally block, in onDestroy, and by
	 * the OK buttons of alert and the non-session error dialog.
	 */
	ProgressDialog progressDialog;
	/**
	 * Opened in onCreate and closed in onDestroy, so its lifetime matches the activity's.
	 */
	DatabaseHelper dbHelper;
	SQLiteDatabase sqliteDB;
	/**
	 * guid and docketno are sent as the request's guid and SrNo properties; checkActivity picks
	 * both the header text and the CallType sent.
	 */
	String guid,docketno,checkActivity;
	/**
	 * Each row has four views: docket number, job date, close date and engineer name. Rows one to
	 * ten map, in order, to the ten groups of four arguments of setTextForTextview.
	 */
	TextView tvPreviousHistoryOneDocketNumber,tvPreviousHistoryOneJobDate,tvPreviousHistoryOneCloseDate,tvPreviousHistoryOneEngineerName;
	TextView tvPreviousHistoryTwoDocketNumber,tvPreviousHistoryTwoJobDate,tvPreviousHistoryTwoCloseDate,tvPreviousHistoryTwoEngineerName;
	TextView tvPreviousHistoryThreeDocketNumber,tvPreviousHistoryThreeJobDate,tvPreviousHistoryThreeCloseDate,tvPreviousHistoryThreeEngineerName;
	TextView tvPreviousHistoryFourDocketNumber,tvPreviousHistoryFourJobDate,tvPreviousHistoryFourCloseDate,tvPreviousHistoryFourEngineerName;
	TextView tvPreviousHistoryFiveDocketNumber,tvPreviousHistoryFiveJobDate,tvPreviousHistoryFiveCloseDate,tvPreviousHistoryFiveEngineerName;
	TextView tvPreviousHistorySixDocketNumber,tvPreviousHistorySixJobDate,tvPreviousHistorySixCloseDate,tvPreviousHistorySixEngineerName;
	TextView tvPreviousHistorySevenDocketNumber,tvPreviousHistorySevenJobDate,tvPreviousHistorySevenCloseDate,tvPreviousHistorySevenEngineerName;
	TextView tvPreviousHistoryEightDocketNumber,tvPreviousHistoryEightJobDate,tvPreviousHistoryEightCloseDate,tvPreviousHistoryEightEngineerName;
	TextView tvPreviousHistoryNineDocketNumber,tvPreviousHistoryNineJobDate,tvPreviousHistoryNineCloseDate,tvPreviousHistoryNineEngineerName;
	TextView tvPreviousHistoryTenDocketNumber,tvPreviousHistoryTenJobDate,tvPreviousHistoryTenCloseDate,tvPreviousHistoryTenEngineerName;
	
	/**
	 * The ten row containers are the touch targets; each one's id selects, in MyTouchListener, the
	 * docket view of the same row.
	 */
	LinearLayout llPreviousHistoryDocketNumberOne,llPreviousHistoryDocketNumberTwo,llPreviousHistoryDocketNumberThree,llPreviousHistoryDocketNumberFour,llPreviousHistoryDocketNumberFive,llPreviousHistoryDocketNumberSix,llPreviousHistoryDocketNumberSeven,llPreviousHistoryDocketNumberEight,llPreviousHistoryDocketNumberNine,llPreviousHistoryDocketNumberTen;
	/**
	 * Used by commanIntent to refuse opening a record while offline.
	 */
	ConnectionDetector mInternetConnectionDetector;
	TextView tvHeaderHistory;
	
	/**
	 * Log tag for the response and split results printed in onPostExecute.
	 */
	String TAG = "PreviousPMHistory";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setting layout
		setContentView(R.layout.activity_previous_pm);
		//open the local database
		dbHelper = new DatabaseHelper(PreviousPMHistory.this, DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION); 
		sqliteDB = dbHelper.getReadableDatabase();
		
		//getting docket number from the intent
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; getExtras returns null otherwise and this call would throw
		// before any view is bound.
		docketno = extras.getString("ticketNo");
		//which history is shown: PM or jobs
		checkActivity = extras.getString("PreviousJobHistory");
		
		// The header text must be chosen before the load starts, and only the exact value "PM"
		// gives "Previous PM"; any other value, such as "Job", shows "Previous Jobs".
		tvHeaderHistory = (TextView)findViewById(R.id.tvHeaderHistory);
		
		// A missing PreviousJobHistory extra leaves checkActivity null and this equals call
		// throws, so callers must always pass it.
		if(checkActivity.equals("PM"))
			tvHeaderHistory.setText("Previous PM");
		else
			tvHeaderHistory.setText("Previous Jobs");
		
		//getting back when pressed on back button
		Button btnBack = (Button) findViewById(R.id.btn_navigate_back);
		// Leaving plays the reverse slide of the one commanIntent uses when opening a record.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// overridePendingTransition has to follow finish directly to replace the default
				// exit animation.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		mInternetConnectionDetector = new ConnectionDetector(getApplicationContext());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PreviousPMHistory.this);
		// Both preferences are read before the task starts, because doInBackground reads URL and
		// guid from fields, not from preferences.
		URL = prefs.getString("URL_LINK", "");
		guid = prefs.getString("GUID", "");
		
		// The forty row views are looked up once here; afterwards only setTextForTextview and the
		// finally block of onPostExecute write to them.
		tvPreviousHistoryOneDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryOneDocketNumberValues);
		tvPreviousHistoryOneCloseDate = (TextView) findViewById(R.id.tvPreviousHistoryOneCloseDate);
		tvPreviousHistoryTwoDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryTwoDocketNumberValues);
		tvPreviousHistoryTwoCloseDate = (TextView) findViewById(R.id.tvPreviousHistoryTwoCloseDate);
		tvPreviousHistoryThreeDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryThreeDocketNumberValues);
		tvPreviousHistoryThreeCloseDate = (TextView) findViewById(R.id.tvPreviousHistoryThreeCloseDate);
		
		tvPreviousHistoryFourDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryFourDocketNumberValues);
		tvPreviousHistoryFiveDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryFiveDocketNumberValues);
		tvPreviousHistorySixDocketNumber = (TextView) findViewById(R.id.tvPreviousHistorySixDocketNumberValues);
		tvPreviousHistorySevenDocketNumber = (TextView) findViewById(R.id.tvPreviousHistorySevenDocketNumberValues);
		tvPreviousHistoryEightDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryEightDocketNumberValues);
		tvPreviousHistoryNineDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryNineDocketNumberValues);
		tvPreviousHistoryTenDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryTenDocketNumberValues);
		
		tvPreviousHistoryFourCloseDate = (TextView) findViewById(R.id.tvPreviousHistoryFourCloseDate);
		tvPreviousHistoryFiveCloseDate = (TextView) findViewById(R.id.tvPreviousHistoryFiveCloseDate);
		tvPreviousHistorySixCloseDate = (TextView) findViewById(R.id.tvPreviousHistorySixCloseDate);
		tvPreviousHistorySevenCloseDate = (TextView) findViewById(R.id.tvPreviousHistorySevenCloseDate);
		tvPreviousHistoryEightCloseDate = (TextView) findViewById(R.id.tvPreviousHistoryEightCloseDate);
		tvPreviousHistoryNineCloseDate = (TextView) findViewById(R.id.tvPreviousHistoryNineCloseDate);
		tvPreviousHistoryTenCloseDate = (TextView) findViewById(R.id.tvPreviousHistoryTenCloseDate);
		
		tvPreviousHistoryOneEngineerName = (TextView) findViewById(R.id.tvPreviousHistoryOneEngineerNameValues);
		tvPreviousHistoryTwoEngineerName = (TextView) findViewById(R.id.tvPreviousHistoryTwoEngineerNameValues);
		tvPreviousHistoryThreeEngineerName = (TextView) findViewById(R.id.tvPreviousHistoryThreeEngineerNameValues);
		tvPreviousHistoryFourEngineerName = (TextView) findViewById(R.id.tvPreviousHistoryFourEngineerNameValues);
		tvPreviousHistoryFiveEngineerName = (TextView) findViewById(R.id.tvPreviousHistoryFiveEngineerNameValues);
		tvPreviousHistorySixEngineerName = (TextView) findViewById(R.id.tvPreviousHistorySixEngineerNameValues);
		tvPreviousHistorySevenEngineerName = (TextView) findViewById(R.id.tvPreviousHistorySevenEngineerNameValues);
		tvPreviousHistoryEightEngineerName = (TextView) findViewById(R.id.tvPreviousHistoryEightEngineerNameValues);
		tvPreviousHistoryNineEngineerName = (TextView) findViewById(R.id.tvPreviousHistoryNineEngineerNameValues);
		tvPreviousHistoryTenEngineerName = (TextView) findViewById(R.id.tvPreviousHistoryTenEngineerNameValues);
		
		tvPreviousHistoryOneJobDate = (TextView) findViewById(R.id.tvPreviousHistoryOneJobDateValue);
		tvPreviousHistoryTwoJobDate = (TextView) findViewById(R.id.tvPreviousHistoryTwoJobDateValue);
		tvPreviousHistoryThreeJobDate = (TextView) findViewById(R.id.tvPreviousHistoryThreeJobDateValue);
		tvPreviousHistoryFourJobDate = (TextView) findViewById(R.id.tvPreviousHistoryFourJobDateValue);
		tvPreviousHistoryFiveJobDate = (TextView) findViewById(R.id.tvPreviousHistoryFiveJobDateValue);
		tvPreviousHistorySixJobDate = (TextView) findViewById(R.id.tvPreviousHistorySixJobDateValue);
		tvPreviousHistorySevenJobDate = (TextView) findViewById(R.id.tvPreviousHistorySevenJobDateValue);
		tvPreviousHistoryEightJobDate = (TextView) findViewById(R.id.tvPreviousHistoryEightJobDateValue);
		tvPreviousHistoryNineJobDate = (TextView) findViewById(R.id.tvPreviousHistoryNineJobDateValue);
		tvPreviousHistoryTenJobDate = (TextView) findViewById(R.id.tvPreviousHistoryTenJobDateValue);
		
		// Containers rather than text views receive touches, so a tap anywhere in a row opens that
		// row's docket.
		llPreviousHistoryDocketNumberOne = (LinearLayout)findViewById(R.id.llPreviousHistoryOneDocketNumberValues);
		llPreviousHistoryDocketNumberTwo = (LinearLayout)findViewById(R.id.llPreviousHistoryTwoDocketNumberValues);
		llPreviousHistoryDocketNumberThree = (LinearLayout)findViewById(R.id.llPreviousHistoryThreeDocketNumberValues);
		llPreviousHistoryDocketNumberFour = (LinearLayout)findViewById(R.id.llPreviousHistoryFourDocketNumberValues);
		llPreviousHistoryDocketNumberFive = (LinearLayout)findViewById(R.id.llPreviousHistoryFiveDocketNumberValues);
		llPreviousHistoryDocketNumberSix = (LinearLayout)findViewById(R.id.llPreviousHistorySixDocketNumberValues);
		llPreviousHistoryDocketNumberSeven = (LinearLayout)findViewById(R.id.llPreviousHistorySevenDocketNumberValues);
		llPreviousHistoryDocketNumberEight = (LinearLayout)findViewById(R.id.llPreviousHistoryEightDocketNumberValues);
		llPreviousHistoryDocketNumberNine = (LinearLayout)findViewById(R.id.llPreviousHistoryNineDocketNumberValues);
		llPreviousHistoryDocketNumberTen = (LinearLayout)findViewById(R.id.llPreviousHistoryTenDocketNumberValues);
		
		// onPostExecute is posted to the main thread, so it cannot run before onCreate returns;
		// the touch listeners set below are therefore in place before any row holds data.
		new PreviousHistoryLoadingProcess().execute();

		// This detector, built from the activity, is the one commanIntent checks.
		mInternetConnectionDetector = new ConnectionDetector(PreviousPMHistory.this);
		
		// One listener serves all ten rows because it dispatches on the touched view's id.
		MyTouchListener Listner = new MyTouchListener();
		llPreviousHistoryDocketNumberOne.setOnTouchListener(Listner);
		llPreviousHistoryDocketNumberTwo.setOnTouchListener(Listner);
		llPreviousHistoryDocketNumberThree.setOnTouchListener(Listner);
		llPreviousHistoryDocketNumberFour.setOnTouchListener(Listner);
		llPreviousHistoryDocketNumberFive.setOnTouchListener(Listner);
		llPreviousHistoryDocketNumberSix.setOnTouchListener(Listner);
		llPreviousHistoryDocketNumberSeven.setOnTouchListener(Listner);
		llPreviousHistoryDocketNumberEight.setOnTouchListener(Listner);
		llPreviousHistoryDocketNumberNine.setOnTouchListener(Listner);
		llPreviousHistoryDocketNumberTen.setOnTouchListener(Listner);
		
	}
	
	/**
	 * The database helper is closed after the dialog so the readable database opened in onCreate
	 * is released before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		// a load still running must not keep its dialog on this window
		progressDialog.dismiss();
		dbHelper.close();
		super.onDestroy();
	}
	
	// arguments come per row: docket number, job date, close date, engineer name
	private void setTextForTextview(String oneDocket, String oneJobDate, String oneCloseDate, String oneEngineer,
			String twoDocket, String twoJobDate, String twoCloseDate, String twoEngineer,
			String threeDocket, String threeJobDate, String threeCloseDate, String threeEngineer,
			String fourDocket, String fourJobDate, String fourCloseDate, String fourEngineer,
			String fiveDocket, String fiveJobDate, String fiveCloseDate, String fiveEngineer,
			String sixDocket, String sixJobDate, String sixCloseDate, String sixEngineer,
			String sevenDocket, String sevenJobDate, String sevenCloseDate, String sevenEngineer,
			String eightDocket, String eightJobDate, String eightCloseDate, String eightEngineer,
			String nineDocket, String nineJobDate, String nineCloseDate, String nineEngineer,
			String tenDocket, String tenJobDate, String tenCloseDate, String tenEngineer) {
		// Every call writes all forty views, so rows left from an earlier load never survive;
		// callers pass "-" for each unused row. For example, a response with two entries fills
		// rows one and two and sets rows three to ten to "-".
		tvPreviousHistoryOneDocketNumber.setText(oneDocket);
		tvPreviousHistoryOneCloseDate.setText(oneCloseDate);
		tvPreviousHistoryOneEngineerName.setText(oneEngineer);
		tvPreviousHistoryTwoDocketNumber.setText(twoDocket);
		tvPreviousHistoryTwoCloseDate.setText(twoCloseDate);
		tvPreviousHistoryTwoEngineerName.setText(twoEngineer);
		tvPreviousHistoryThreeDocketNumber.setText(threeDocket);
		tvPreviousHistoryThreeCloseDate.setText(threeCloseDate);
		tvPreviousHistoryThreeEngineerName.setText(threeEngineer);
		tvPreviousHistoryFourDocketNumber.setText(fourDocket);
		tvPreviousHistoryFourCloseDate.setText(fourCloseDate);
		tvPreviousHistoryFourEngineerName.setText(fourEngineer);
		tvPreviousHistoryFiveDocketNumber.setText(fiveDocket);
		tvPreviousHistoryFiveCloseDate.setText(fiveCloseDate);
		tvPreviousHistoryFiveEngineerName.setText(fiveEngineer);
		tvPreviousHistorySixDocketNumber.setText(sixDocket);
		tvPreviousHistorySixCloseDate.setText(sixCloseDate);
		tvPreviousHistorySixEngineerName.setText(sixEngineer);
		tvPreviousHistorySevenDocketNumber.setText(sevenDocket);
		tvPreviousHistorySevenCloseDate.setText(sevenCloseDate);
		tvPreviousHistorySevenEngineerName.setText(sevenEngineer);
		tvPreviousHistoryEightDocketNumber.setText(eightDocket);
		tvPreviousHistoryEightCloseDate.setText(eightCloseDate);
		tvPreviousHistoryEightEngineerName.setText(eightEngineer);
		tvPreviousHistoryNineDocketNumber.setText(nineDocket);
		tvPreviousHistoryNineCloseDate.setText(nineCloseDate);
		tvPreviousHistoryNineEngineerName.setText(nineEngineer);
		tvPreviousHistoryTenDocketNumber.setText(tenDocket);
		tvPreviousHistoryTenCloseDate.setText(tenCloseDate);
		tvPreviousHistoryTenEngineerName.setText(tenEngineer);
		// Job dates are written last but still come from the second argument of each row group.
		tvPreviousHistoryOneJobDate.setText(oneJobDate);
		tvPreviousHistoryTwoJobDate.setText(twoJobDate);
		tvPreviousHistoryThreeJobDate.setText(threeJobDate);
		tvPreviousHistoryFourJobDate.setText(fourJobDate);
		tvPreviousHistoryFiveJobDate.setText(fiveJobDate);
		tvPreviousHistorySixJobDate.setText(sixJobDate);
		tvPreviousHistorySevenJobDate.setText(sevenJobDate);
		tvPreviousHistoryEightJobDate.setText(eightJobDate);
		tvPreviousHistoryNineJobDate.setText(nineJobDate);
		tvPreviousHistoryTenJobDate.setText(tenJobDate);
	}
	
	/**
	 * Opens the touched row's record on ACTION_DOWN. The text of that row's docket view decides
	 * the result: "-" after trimming shows "No Data Found", anything else is passed untrimmed to
	 * commanIntent.
	 */
	public class MyTouchListener implements View.OnTouchListener {
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Acting on the first touch event means a tap opens the record immediately, without
			// waiting for the finger to lift.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				switch (view.getId()) {
				// The cases are not in row order; each id is paired with the docket view of the
				// same row name, so rows can be added or reordered only by changing both the case
				// and the view it reads.
				case R.id.llPreviousHistoryEightDocketNumberValues:

					// Only the exact marker "-" counts as no data; a docket view holding other
					// text, even an empty string, is passed on to commanIntent.
					if (!tvPreviousHistoryEightDocketNumber.getText().toString().trim().equals("-")) {
						commanIntent(tvPreviousHistoryEightDocketNumber.getText().toString());
					} else
						alert("No Data Found");

					break;
				case R.id.llPreviousHistoryFiveDocketNumberValues:

					if (!tvPreviousHistoryFiveDocketNumber.getText().toString().trim().equals("-")) {
						commanIntent(tvPreviousHistoryFiveDocketNumber.getText().toString());
					} else
						alert("No Data Found");

					break;
				case R.id.llPreviousHistoryFourDocketNumberValues:

					if (!tvPreviousHistoryFourDocketNumber.getText().toString().trim().equals("-")) {
						commanIntent(tvPreviousHistoryFourDocketNumber.getText().toString());
					} else
						alert("No Data Found");
					break;
				case R.id.llPreviousHistoryNineDocketNumberValues:

					if (!tvPreviousHistoryNineDocketNumber.getText().toString().trim().equals("-")) {
						commanIntent(tvPreviousHistoryNineDocketNumber.getText().toString());
					} else
						alert("No Data Found");
					break;
				case R.id.llPreviousHistoryOneDocketNumberValues:

					if (!tvPreviousHistoryOneDocketNumber.getText().toString().trim().equals("-")) {
						commanIntent(tvPreviousHistoryOneDocketNumber.getText().toString());
					}else
						alert("No Data Found");

					break;
				case R.id.llPreviousHistorySevenDocketNumberValues:

					if (!tvPreviousHistorySevenDocketNumber.getText().toString().trim().equals("-")) {
						commanIntent(tvPreviousHistorySevenDocketNumber.getText().toString());
					}else
						alert("No Data Found");
					break;
				case R.id.llPreviousHistorySixDocketNumberValues:

					if (!tvPreviousHistorySixDocketNumber.getText().toString().trim().equals("-")) {
						commanIntent(tvPreviousHistorySixDocketNumber.getText().toString());
					}else
						alert("No Data Found");
					break;
				case R.id.llPreviousHistoryTenDocketNumberValues:

					if (!tvPreviousHistoryTenDocketNumber.getText().toString().trim().equals("-")) {
						commanIntent(tvPreviousHistoryTenDocketNumber.getText().toString());
					}else
						alert("No Data Found");
					break;
				case R.id.llPreviousHistoryThreeDocketNumberValues:
					if (!tvPreviousHistoryThreeDocketNumber.getText().toString().trim().equals("-")) {
						commanIntent(tvPreviousHistoryThreeDocketNumber.getText().toString());
					}else
						alert("No Data Found");
					break;
				case R.id.llPreviousHistoryTwoDocketNumberValues:
					if (!tvPreviousHistoryTwoDocketNumber.getText().toString().trim().equals("-")) {
						commanIntent(tvPreviousHistoryTwoDocketNumber.getText().toString());
					}else
						alert("No Data Found");
					break;
				// Touches on views other than the ten containers do nothing.
				default:
					break;
				}
			}
			// Returning true consumes every event of the gesture, so the row containers never
			// receive the later events of the gesture from this listener's path.
			return true;
		}

		

	}
	
	
	
	/**
	 * onPreExecute shows the dialog on the main thread, doInBackground does the network call on a
	 * worker thread, and onPostExecute parses the reply back on the main thread, where touching
	 * views is allowed.
	 */
	class PreviousHistoryLoadingProcess extends AsyncTask<String, String, String> {
		// fetches the previous history from the server and fills the rows

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				// The dialog cannot be cancelled by the user, so it stays until onPostExecute's
				// finally block or onDestroy dismisses it.
				progressDialog = new ProgressDialog(PreviousPMHistory.this);
				progressDialog.setMessage("Fetching Job Details...");
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when anything below throws, and onPostExecute then reports the failure
			// through its catch.
			String response = null;
			try {
				
				// The request carries three properties: the session id, the docket number as SrNo
				// and the call type.
				SoapObject request = new SoapObject(
						Utilities.NAMESPACE, METHOD_NAME1);
				request.addProperty("guid", guid);
				request.addProperty("SrNo", docketno);
				// CallType follows checkActivity, as the header text set in onCreate does.
				request.addProperty("CallType", checkActivity.equals("PM") ? "PM" : "Job");

				Connection connection = new Connection();
				// The reply string returned here is handed unchanged to onPostExecute as result.
				response = connection.checkprogress(request, SOAP_ACTION1, URL);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			
			try {
				// A null result, which doInBackground returns when the call throws, makes this
				// constructor throw. The catch below then logs and reports it, and the finally
				// still runs.
				JSONObject jsonObject = new JSONObject(result);
				
				// The reply is expected to hold either "Result" or "Exception"; with neither key
				// nothing is written, and only the finally block runs.
				if(jsonObject.has("Result") == true)
				{
					// For example, "D1^J1^C1^E1~D2^J2^C2^E2" splits into two entries, filling row
					// one with D1, J1, C1, E1 and row two with D2, J2, C2, E2.
					String strResult = jsonObject.getString("Result");
					// entries are separated by ~, fields of an entry by ^
					String AllHistory[] = strResult.split("\\~");
					
					Log.i(TAG, "whole History "+strResult);
					Log.i(TAG, "Length After Splitting ~ "+AllHistory.length);
					
				// Length 0 happens when Result holds nothing but separators, such as "~~",
				// because split drops trailing empty strings by default. An empty Result splits
				// into one empty entry, so it is checked here too.
				if(strResult.isEmpty() || AllHistory.length == 0)
				{
					setTextForTextview(
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-");
				}
				else if(AllHistory.length == 1)
				{
					// The limit -1 keeps trailing empty fields, so "D1^J1^^" still gives four
					// fields with empty close date and engineer. An entry with fewer than three ^
					// gives under four fields, index 3 throws, and the catch shows the failure
					// toast.
					String splitFirstCaps[] = AllHistory[0].split("\\^",-1);
					
					setTextForTextview(
							splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-");
				}else if(AllHistory.length == 2)
				{
					// Each branch splits exactly as many entries as the count it matched, so the
					// indexes below never exceed AllHistory's length.
					String splitFirstCaps[] = AllHistory[0].split("\\^",-1);
					String splitSecondCaps[] = AllHistory[1].split("\\^",-1);
					// These logs print the docket and job date fields of the first two entries
					// before they are shown.
					Log.i(TAG, "splitFirstCaps[0] "+splitFirstCaps[0]);
					Log.i(TAG, "splitFirstCaps[1] "+splitFirstCaps[1]);
					Log.i(TAG, "splitFirstCaps[1] "+splitFirstCaps[1]);
					
					Log.i(TAG, "splitSecondCaps[0] "+splitSecondCaps[0]);
					Log.i(TAG, "splitSecondCaps[1] "+splitSecondCaps[1]);
					Log.i(TAG, "splitSecondCaps[1] "+splitSecondCaps[1]);
					
					setTextForTextview(
							splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
							splitSecondCaps[0], splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3],
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-");
				}
				else if(AllHistory.length == 3)
				{
					String splitFirstCaps[] = AllHistory[0].split("\\^",-1);
					String splitSecondCaps[] = AllHistory[1].split("\\^",-1);
					String splitThirdCaps[] = AllHistory[2].split("\\^",-1);
					
					setTextForTextview(
							splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
							splitSecondCaps[0], splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3],
							splitThirdCaps[0], splitThirdCaps[1], splitThirdCaps[2], splitThirdCaps[3],
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-");
				}
				else if(AllHistory.length == 4)
				{
					String splitFirstCaps[] = AllHistory[0].split("\\^",-1);
					String splitSecondCaps[] = AllHistory[1].split("\\^",-1);
					String splitThirdCaps[] = AllHistory[2].split("\\^",-1);
					String splitFourthCaps[] = AllHistory[3].split("\\^",-1);
					
					setTextForTextview(
							splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
							splitSecondCaps[0], splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3],
							splitThirdCaps[0], splitThirdCaps[1], splitThirdCaps[2], splitThirdCaps[3],
							splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3],
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-");
				}
				else if(AllHistory.length == 5)
				{
					String splitFirstCaps[] = AllHistory[0].split("\\^",-1);
					String splitSecondCaps[] = AllHistory[1].split("\\^",-1);
					String splitThirdCaps[] = AllHistory[2].split("\\^",-1);
					String splitFourthCaps[] = AllHistory[3].split("\\^",-1);
					String splitFifthCaps[] = AllHistory[4].split("\\^",-1);
					
					setTextForTextview(
							splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
							splitSecondCaps[0], splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3],
							splitThirdCaps[0], splitThirdCaps[1], splitThirdCaps[2], splitThirdCaps[3],
							splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3],
							splitFifthCaps[0], splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3],
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-");
				}
				else if(AllHistory.length == 6)
				{
					String splitFirstCaps[] = AllHistory[0].split("\\^",-1);
					String splitSecondCaps[] = AllHistory[1].split("\\^",-1);
					String splitThirdCaps[] = AllHistory[2].split("\\^",-1);
					String splitFourthCaps[] = AllHistory[3].split("\\^",-1);
					String splitFifthCaps[] = AllHistory[4].split("\\^",-1);
					String splitSixCaps[] = AllHistory[5].split("\\^",-1);
					
					setTextForTextview(
							splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
							splitSecondCaps[0], splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3],
							splitThirdCaps[0], splitThirdCaps[1], splitThirdCaps[2], splitThirdCaps[3],
							splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3],
							splitFifthCaps[0], splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3],
							splitSixCaps[0], splitSixCaps[1], splitSixCaps[2], splitSixCaps[3],
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-");
				}
				
				else if(AllHistory.length == 7)
				{
					String splitFirstCaps[] = AllHistory[0].split("\\^",-1);
					String splitSecondCaps[] = AllHistory[1].split("\\^",-1);
					String splitThirdCaps[] = AllHistory[2].split("\\^",-1);
					String splitFourthCaps[] = AllHistory[3].split("\\^",-1);
					String splitFifthCaps[] = AllHistory[4].split("\\^",-1);
					String splitSixCaps[] = AllHistory[5].split("\\^",-1);
					String splitSevenCaps[] = AllHistory[6].split("\\^",-1);
					
					setTextForTextview(
							splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
							splitSecondCaps[0], splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3],
							splitThirdCaps[0], splitThirdCaps[1], splitThirdCaps[2], splitThirdCaps[3],
							splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3],
							splitFifthCaps[0], splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3],
							splitSixCaps[0], splitSixCaps[1], splitSixCaps[2], splitSixCaps[3],
							splitSevenCaps[0], splitSevenCaps[1], splitSevenCaps[2], splitSevenCaps[3],
							"-", "-", "-", "-",
							"-", "-", "-", "-",
							"-", "-", "-", "-");
				}
				
				else if(AllHistory.length == 8)
				{
					String splitFirstCaps[] = AllHistory[0].split("\\^",-1);
					String splitSecondCaps[] = AllHistory[1].split("\\^",-1);
					String splitThirdCaps[] = AllHistory[2].split("\\^",-1);
					String splitFourthCaps[] = AllHistory[3].split("\\^",-1);
					String splitFifthCaps[] = AllHistory[4].split("\\^",-1);
					String splitSixCaps[] = AllHistory[5].split("\\^",-1);
					String splitSevenCaps[] = AllHistory[6].split("\\^",-1);
					String splitEightCaps[] = AllHistory[7].split("\\^",-1);
					
					setTextForTextview(
							splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
							splitSecondCaps[0], splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3],
							splitThirdCaps[0], splitThirdCaps[1], splitThirdCaps[2], splitThirdCaps[3],
							splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3],
							splitFifthCaps[0], splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3],
							splitSixCaps[0], splitSixCaps[1], splitSixCaps[2], splitSixCaps[3],
							splitSevenCaps[0], splitSevenCaps[1], splitSevenCaps[2], splitSevenCaps[3],
							splitEightCaps[0], splitEightCaps[1], splitEightCaps[2], splitEightCaps[3],
							"-", "-", "-", "-",
							"-", "-", "-", "-");
				}
				else if(AllHistory.length == 9)
				{
					String splitFirstCaps[] = AllHistory[0].split("\\^",-1);
					String splitSecondCaps[] = AllHistory[1].split("\\^",-1);
					String splitThirdCaps[] = AllHistory[2].split("\\^",-1);
					String splitFourthCaps[] = AllHistory[3].split("\\^",-1);
					String splitFifthCaps[] = AllHistory[4].split("\\^",-1);
					String splitSixCaps[] = AllHistory[5].split("\\^",-1);
					String splitSevenCaps[] = AllHistory[6].split("\\^",-1);
					String splitEightCaps[] = AllHistory[7].split("\\^",-1);
					String splitNineCaps[] = AllHistory[8].split("\\^",-1);
					
					setTextForTextview(
							splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
							splitSecondCaps[0], splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3],
							splitThirdCaps[0], splitThirdCaps[1], splitThirdCaps[2], splitThirdCaps[3],
							splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3],
							splitFifthCaps[0], splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3],
							splitSixCaps[0], splitSixCaps[1], splitSixCaps[2], splitSixCaps[3],
							splitSevenCaps[0], splitSevenCaps[1], splitSevenCaps[2], splitSevenCaps[3],
							splitEightCaps[0], splitEightCaps[1], splitEightCaps[2], splitEightCaps[3],
							splitNineCaps[0], splitNineCaps[1], splitNineCaps[2], splitNineCaps[3],
							"-", "-", "-", "-");
				}
				else if(AllHistory.length >= 10)
				{
					// From ten entries on, the same ten rows are filled, which is why this branch
					// uses >= rather than == 10.
					String splitFirstCaps[] = AllHistory[0].split("\\^",-1);
					String splitSecondCaps[] = AllHistory[1].split("\\^",-1);
					String splitThirdCaps[] = AllHistory[2].split("\\^",-1);
					String splitFourthCaps[] = AllHistory[3].split("\\^",-1);
					String splitFifthCaps[] = AllHistory[4].split("\\^",-1);
					String splitSixCaps[] = AllHistory[5].split("\\^",-1);
					String splitSevenCaps[] = AllHistory[6].split("\\^",-1);
					String splitEightCaps[] = AllHistory[7].split("\\^",-1);
					String splitNineCaps[] = AllHistory[8].split("\\^",-1);
					String splitTenCaps[] = AllHistory[9].split("\\^",-1);
					
					// Only the first ten entries are shown; any further ones are left out.
					setTextForTextview(
							splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
							splitSecondCaps[0], splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3],
							splitThirdCaps[0], splitThirdCaps[1], splitThirdCaps[2], splitThirdCaps[3],
							splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3],
							splitFifthCaps[0], splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3],
							splitSixCaps[0], splitSixCaps[1], splitSixCaps[2], splitSixCaps[3],
							splitSevenCaps[0], splitSevenCaps[1], splitSevenCaps[2], splitSevenCaps[3],
							splitEightCaps[0], splitEightCaps[1], splitEightCaps[2], splitEightCaps[3],
							splitNineCaps[0], splitNineCaps[1], splitNineCaps[2], splitNineCaps[3],
							splitTenCaps[0], splitTenCaps[1], splitTenCaps[2], splitTenCaps[3]);
				}
				}
				else if (jsonObject.has("Exception") == true) {
					
					
					// Reached only when "Result" is absent; the server's message is shown to the
					// user as it stands.
					final String exception = jsonObject
							.getString("Exception");
					// Only this exact message ends the session; any other text just shows a
					// dialog.
					if(exception.equals("Invalid Session"))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(PreviousPMHistory.this);
						builder.setMessage(exception);
						builder.setCancelable(false);
						builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { // finish activity
								
								// CLEAR_TOP together with the "finishingallact" extra is what this
								// screen hands to LoginActivity on session loss.
								Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mIntent.putExtra("finishingallact", "yes");
								startActivity(mIntent);
								
								// The UpdateEngineerLocation service is stopped so it does not
								// keep running with the rejected session.
								stopService(new Intent(PreviousPMHistory.this,UpdateEngineerLocation.class));
								
								finish();
								finish();
								// The stored GUID is overwritten with an empty string after
								// leaving, so the next screen that reads it no longer gets the
								// rejected session id.
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PreviousPMHistory.this);
								SharedPreferences.Editor edit = prefs.edit();
								edit.putString("GUID", "");
								edit.commit();
							}
						});
						builder.show();
					}
					else
					{
						// Other server errors leave the activity open with whatever rows were
						// already shown.
						AlertDialog.Builder builder = new AlertDialog.Builder(PreviousPMHistory.this);
						builder.setMessage(exception);
						builder.setCancelable(false);
						builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								progressDialog.dismiss();
							}
						});
						builder.show();
					}
				}
			} catch (Exception e) {
				// Catches the null reply, malformed JSON and entries with too few fields alike;
				// the user sees one toast for all of them.
				e.printStackTrace();
				Toast.makeText(PreviousPMHistory.this, "Could not load the history", Toast.LENGTH_SHORT).show();
			} finally {
				// The finally block runs for success, server errors and parse failures, so row one
				// always ends up with either data or "-".
				if(tvPreviousHistoryOneDocketNumber.getText().toString().trim().equals(""))
				{
					
					tvPreviousHistoryOneDocketNumber.setText("-");
					
				}
				// Underlining marks each row whose docket the touch listener will open; OR-ing the
				// flag keeps any paint flags already set.
				if(!tvPreviousHistoryOneDocketNumber.getText().toString().trim().equals("-"))
				{
					tvPreviousHistoryOneDocketNumber.setPaintFlags(tvPreviousHistoryOneDocketNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				else
				{
					tvPreviousHistoryOneDocketNumber.setText("-");
				}
				
				// Rows two to ten are only underlined here; unlike row one, an empty docket text
				// in these rows is not replaced by "-".
				if(!tvPreviousHistoryTwoDocketNumber.getText().toString().trim().equals("-"))
				{
					tvPreviousHistoryTwoDocketNumber.setPaintFlags(tvPreviousHistoryTwoDocketNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				if(!tvPreviousHistoryThreeDocketNumber.getText().toString().trim().equals("-"))
				{
					tvPreviousHistoryThreeDocketNumber.setPaintFlags(tvPreviousHistoryThreeDocketNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				if(!tvPreviousHistoryFourDocketNumber.getText().toString().trim().equals("-"))
				{
					tvPreviousHistoryFourDocketNumber.setPaintFlags(tvPreviousHistoryFourDocketNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				if(!tvPreviousHistoryFiveDocketNumber.getText().toString().trim().equals("-"))
				{
					tvPreviousHistoryFiveDocketNumber.setPaintFlags(tvPreviousHistoryFiveDocketNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				if(!tvPreviousHistorySixDocketNumber.getText().toString().trim().equals("-"))
				{
					tvPreviousHistorySixDocketNumber.setPaintFlags(tvPreviousHistorySixDocketNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				if(!tvPreviousHistorySevenDocketNumber.getText().toString().trim().equals("-"))
				{
					tvPreviousHistorySevenDocketNumber.setPaintFlags(tvPreviousHistorySevenDocketNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				if(!tvPreviousHistoryEightDocketNumber.getText().toString().trim().equals("-"))
				{
					tvPreviousHistoryEightDocketNumber.setPaintFlags(tvPreviousHistoryEightDocketNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				if(!tvPreviousHistoryNineDocketNumber.getText().toString().trim().equals("-"))
				{
					tvPreviousHistoryNineDocketNumber.setPaintFlags(tvPreviousHistoryNineDocketNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				if(!tvPreviousHistoryTenDocketNumber.getText().toString().trim().equals("-"))
				{
					tvPreviousHistoryTenDocketNumber.setPaintFlags(tvPreviousHistoryTenDocketNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				
			
				
				// Runs last, after all rows have their final text, so the user cannot tap a row
				// while it is still being filled.
				progressDialog.dismiss();
				
			}
		}
	}
	
	

	// it is generel intent which passing docket number in next activity
		public void commanIntent(String text) {

			// Without a connection the record is not opened and a toast is shown instead.
			if (mInternetConnectionDetector.isConnectingToInternet()) {
				
				// The docket number goes out under the same "ticketNo" key that onCreate reads
				// from its own intent.
				Intent intent = new Intent(PreviousPMHistory.this, JobDetails.class);
				intent.putExtra("ticketNo", text);
				startActivity(intent);
				// The slide-in here is the mirror of the back button's slide-out in onCreate.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				Toast.makeText(PreviousPMHistory.this, "Please Check Your Network Connection", Toast.LENGTH_SHORT).show();
			}

		}
		
		
		
	/**
	 * Shows a non-cancellable message dialog; its OK button also dismisses progressDialog, which
	 * the load task created, so it must only be shown after onPreExecute has run.
	 */
	public void alert(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(PreviousPMHistory.this);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				progressDialog.dismiss();
			}
		});
		builder.show();

	}
}
