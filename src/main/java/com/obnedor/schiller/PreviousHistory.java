/*
 * Shows up to ten earlier jobs for one docket and lets the user open any of them. onCreate reads
 * the docket and a mode flag from the launching intent, and the session token and service address
 * from the default preferences. It binds ten rows and starts PreviousHistoryLoadingProcess. That
 * task sends a SOAP request on a worker thread, then back on the UI thread splits the JSON
 * "Result" text into docket, diagnosis and customer triples, fills the rows through
 * setTextForTextview, underlines the docket numbers that hold data and dismisses the spinner. A
 * press on a filled row goes through MyTouchListener to commanIntent, which opens JobDetails for
 * that docket when online; an "Exception" reply is shown as an alert instead, and "Invalid
 * Session" signs the user out.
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

/**
 * The row views are fields so that the loading task, the touch listener and setTextForTextview all
 * work on the same widgets; the docket text "-" marks an empty row in every one of them.
 */
public class PreviousHistory extends Activity {
	DatabaseHelper dbHelper;
	SQLiteDatabase sqliteDB;
	/**
	 * Ten rows of three views each, filled in docket, diagnosis, customer order; tvHeaderHistory
	 * is the screen title chosen from the mode extra.
	 */
	TextView tvPreviousHistoryOneDocketNumber, tvPreviousHistoryOneDiagnosis,
			tvPreviousHistoryOneCustomerName, tvPreviousHistoryTwoDocketNumber,
			tvPreviousHistoryTwoDiagnosis, tvPreviousHistoryTwoCustomerName,
			tvPreviousHistoryThreeDocketNumber,
			tvPreviousHistoryThreeDiagnosis,
			tvPreviousHistoryThreeCustomerName,
			tvPreviousHistoryFourDocketNumber,
			tvPreviousHistoryFiveDocketNumber,
			tvPreviousHistorySixDocketNumber,
			tvPreviousHistorySevenDocketNumber,
			tvPreviousHistoryEightDocketNumber,
			tvPreviousHistoryNineDocketNumber,
			tvPreviousHistoryTenDocketNumber,
			tvPreviousHistoryFourDiagnosis, tvPreviousHistoryFiveDiagnosis,
			tvPreviousHistorySixDiagnosis, tvPreviousHistorySevenDiagnosis,
			tvPreviousHistoryEightDiagnosis, tvPreviousHistoryNineDiagnosis,
			tvPreviousHistoryTenDiagnosis,
			tvPreviousHistoryFourCustomerName,
			tvPreviousHistoryFiveCustomerName,
			tvPreviousHistorySixCustomerName,
			tvPreviousHistorySevenCustomerName,
			tvPreviousHistoryEightCustomerName,
			tvPreviousHistoryNineCustomerName,
			tvPreviousHistoryTenCustomerName, tvHeaderHistory;
	/**
	 * One tappable container per row; MyTouchListener tells them apart by view id, not by field.
	 */
	LinearLayout llPreviousHistoryDocketNumberOne,
			llPreviousHistoryDocketNumberTwo,
			llPreviousHistoryDocketNumberThree,
			llPreviousHistoryDocketNumberFour,
			llPreviousHistoryDocketNumberFive,
			llPreviousHistoryDocketNumberSix,
			llPreviousHistoryDocketNumberSeven,
			llPreviousHistoryDocketNumberEight,
			llPreviousHistoryDocketNumberNine,
			llPreviousHistoryDocketNumberTen;
	/**
	 * Service address read in onCreate; being static, it holds whatever the most recent onCreate
	 * stored, and it defaults to an empty string when no address is saved.
	 */
	private static String URL;
	/**
	 * Operation name placed in the SOAP body and the matching action header; doInBackground passes
	 * both to Connection, and the action ends with the same operation name.
	 */
	private static String METHOD_NAME1 = "GetPreviousCallHistory";
	private static String SOAP_ACTION1 = "Synergy.ICRM/GetPreviousCallHistory";

	/**
	 * Created in onPreExecute, so it is null until the task has started; onPostExecute's finally
	 * block, onDestroy and the alert buttons all dismiss it.
	 */
	ProgressDialog progressDialog;
	String TAG = "PreviousHistory";
	/**
	 * guid is the session token sent as "guid", docketno is the docket sent as "SrNo", and
	 * checkActivity only picks the header text.
	 */
	String guid, docketno, checkActivity;
	/**
	 * commanIntent asks this detector before it leaves for JobDetails.
	 */
	ConnectionDetector mInternetConnectionDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_details_view);
		// The helper is closed again in onDestroy.
		dbHelper = new DatabaseHelper(PreviousHistory.this, DatabaseHelper.DATABASE_NAME, null,
				DatabaseHelper.DATABASE_VERSION);
		sqliteDB = dbHelper.getReadableDatabase();

		// The launching intent is expected to carry both "ticketNo" and "PreviousHistory"; the
		// equals call below is made on the second value directly.
		Bundle extras = getIntent().getExtras();
		docketno = extras.getString("ticketNo");
		checkActivity = extras.getString("PreviousHistory");
		tvHeaderHistory = (TextView) findViewById(R.id.tvHeaderHistory);

		// Only the exact text "PM" gives "Previous PM"; anything else, even "pm", gives "Previous
		// Jobs".
		if (checkActivity.equals("PM")) {
			tvHeaderHistory.setText("Previous PM");
		} else {
			tvHeaderHistory.setText("Previous Jobs");
		}
		Button btn_navigate_back = (Button) findViewById(R.id.btn_navigate_back);

		// Back closes this screen with the slide animations reversed from the ones commanIntent
		// uses when it moves forward.
		btn_navigate_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreviousHistory.this.finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);

			}
		});
		mInternetConnectionDetector = new ConnectionDetector(
				getApplicationContext());
		// Both values are read before execute() below, because doInBackground sends URL and guid;
		// a missing key gives an empty string rather than null.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		URL = pref.getString("URL_LINK", ""); // getting URL
		guid = pref.getString("GUID", ""); // getting GUID

		// All thirty views must exist in job_details_view, since setTextForTextview writes every
		// one of them on each load.
		tvPreviousHistoryOneDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryOneDocketNumberValues);
		tvPreviousHistoryOneDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryOneDiagnosisValues);
		tvPreviousHistoryOneCustomerName = (TextView) findViewById(R.id.tvPreviousHistoryOneCustomerNameValues);
		tvPreviousHistoryTwoDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryTwoDocketNumberValues);
		tvPreviousHistoryTwoDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryTwoDiagnosisValues);
		tvPreviousHistoryTwoCustomerName = (TextView) findViewById(R.id.tvPreviousHistoryTwoCustomerNameValues);
		tvPreviousHistoryThreeDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryThreeDocketNumberValues);
		tvPreviousHistoryThreeDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryThreeDiagnosisValues);
		tvPreviousHistoryThreeCustomerName = (TextView) findViewById(R.id.tvPreviousHistoryThreeCustomerNameValues);
		tvPreviousHistoryFourDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryFourDocketNumberValues);
		tvPreviousHistoryFiveDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryFiveDocketNumberValues);
		tvPreviousHistorySixDocketNumber = (TextView) findViewById(R.id.tvPreviousHistorySixDocketNumberValues);
		tvPreviousHistorySevenDocketNumber = (TextView) findViewById(R.id.tvPreviousHistorySevenDocketNumberValues);
		tvPreviousHistoryEightDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryEightDocketNumberValues);
		tvPreviousHistoryNineDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryNineDocketNumberValues);
		tvPreviousHistoryTenDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryTenDocketNumberValues);
		tvPreviousHistoryFourDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryFourDiagnosisValues);
		tvPreviousHistoryFiveDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryFiveDiagnosisValues);
		tvPreviousHistorySixDiagnosis = (TextView) findViewById(R.id.tvPreviousHistorySixDiagnosisValues);
		tvPreviousHistorySevenDiagnosis = (TextView) findViewById(R.id.tvPreviousHistorySevenDiagnosisValues);
		tvPreviousHistoryEightDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryEightDiagnosisValues);
		tvPreviousHistoryNineDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryNineDiagnosisValues);
		tvPreviousHistoryTenDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryTenDiagnosisValues);
		tvPreviousHistoryFourCustomerName = (TextView) findViewById(R.id.tvPreviousHistoryFourCustomerNameValues);
		tvPreviousHistoryFiveCustomerName = (TextView) findViewById(R.id.tvPreviousHistoryFiveCustomerNameValues);
		tvPreviousHistorySixCustomerName = (TextView) findViewById(R.id.tvPreviousHistorySixCustomerNameValues);
		tvPreviousHistorySevenCustomerName = (TextView) findViewById(R.id.tvPreviousHistorySevenCustomerNameValues);
		tvPreviousHistoryEightCustomerName = (TextView) findViewById(R.id.tvPreviousHistoryEightCustomerNameValues);
		tvPreviousHistoryNineCustomerName = (TextView) findViewById(R.id.tvPreviousHistoryNineCustomerNameValues);
		tvPreviousHistoryTenCustomerName = (TextView) findViewById(R.id.tvPreviousHistoryTenCustomerNameValues);

		// Each container's id matches a case in MyTouchListener's switch; a new row needs both a
		// field here and a case there.
		llPreviousHistoryDocketNumberOne = (LinearLayout) findViewById(R.id.llPreviousHistoryOneDocketNumberValues);
		llPreviousHistoryDocketNumberTwo = (LinearLayout) findViewById(R.id.llPreviousHistoryTwoDocketNumberValues);
		llPreviousHistoryDocketNumberThree = (LinearLayout) findViewById(R.id.llPreviousHistoryThreeDocketNumberValues);
		llPreviousHistoryDocketNumberFour = (LinearLayout) findViewById(R.id.llPreviousHistoryFourDocketNumberValues);
		llPreviousHistoryDocketNumberFive = (LinearLayout) findViewById(R.id.llPreviousHistoryFiveDocketNumberValues);
		llPreviousHistoryDocketNumberSix = (LinearLayout) findViewById(R.id.llPreviousHistorySixDocketNumberValues);
		llPreviousHistoryDocketNumberSeven = (LinearLayout) findViewById(R.id.llPreviousHistorySevenDocketNumberValues);
		llPreviousHistoryDocketNumberEight = (LinearLayout) findViewById(R.id.llPreviousHistoryEightDocketNumberValues);
		llPreviousHistoryDocketNumberNine = (LinearLayout) findViewById(R.id.llPreviousHistoryNineDocketNumberValues);
		llPreviousHistoryDocketNumberTen = (LinearLayout) findViewById(R.id.llPreviousHistoryTenDocketNumberValues);

		// One listener instance serves all ten rows, telling them apart by view id.
		MyTouchListener myTouchListener = new MyTouchListener();

		// execute() returns at once; onPostExecute later runs on the UI thread, after onCreate has
		// finished binding the views and listeners below.
		new PreviousHistoryLoadingProcess().execute();
		// This replaces the detector built above with one made from the activity; commanIntent
		// uses this later one.
		mInternetConnectionDetector = new ConnectionDetector(
				PreviousHistory.this);

		llPreviousHistoryDocketNumberOne.setOnTouchListener(myTouchListener);
		llPreviousHistoryDocketNumberTwo.setOnTouchListener(myTouchListener);
		llPreviousHistoryDocketNumberThree.setOnTouchListener(myTouchListener);
		llPreviousHistoryDocketNumberFour.setOnTouchListener(myTouchListener);
		llPreviousHistoryDocketNumberFive.setOnTouchListener(myTouchListener);
		llPreviousHistoryDocketNumberSix.setOnTouchListener(myTouchListener);
		llPreviousHistoryDocketNumberSeven.setOnTouchListener(myTouchListener);
		llPreviousHistoryDocketNumberEight.setOnTouchListener(myTouchListener);
		llPreviousHistoryDocketNumberNine.setOnTouchListener(myTouchListener);
		llPreviousHistoryDocketNumberTen.setOnTouchListener(myTouchListener);

	}

	/**
	 * Dismisses the spinner and closes the database helper before the activity goes.
	 */
	@Override
	protected void onDestroy() {
		// a load still running must not keep its dialog on this window
		progressDialog.dismiss();
		dbHelper.close();
		super.onDestroy();
	}

	/**
	 * Loads the history in three steps: spinner on the UI thread, SOAP call on a worker thread,
	 * parsing and row filling back on the UI thread; it is started with no arguments.
	 */
	class PreviousHistoryLoadingProcess extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// show() throws BadTokenException when the activity window is no longer valid;
			// catching it lets the load go on without a spinner, and the dialog object still
			// exists for the later dismiss calls.
			try {
				progressDialog = new ProgressDialog(PreviousHistory.this);
				progressDialog.setMessage("Fetching Job Details...");
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if building the request or the call throws, and onPostExecute then takes
			// the failure path.
			String strJSONResponse = null;
			try {

				// The request carries the session token and the docket number under the property
				// names "guid" and "SrNo".
				SoapObject request = new SoapObject(Utilities.NAMESPACE, METHOD_NAME1);
				request.addProperty("guid", guid);
				request.addProperty("SrNo", docketno);

				Connection connection = new Connection();

				// Whatever string checkprogress returns is handed unchanged to onPostExecute,
				// which parses it as a JSON object.
				strJSONResponse = connection.checkprogress(request, SOAP_ACTION1,
						URL);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return strJSONResponse;
		}

		@Override
		protected void onPostExecute(String strJSONResponse) {
			try {
				// A null response (network failure in doInBackground) makes this constructor
				// throw; the catch logs and reports it and the finally block still marks the rows
				// and dismisses the dialog.
				JSONObject jsonObject = new JSONObject(strJSONResponse);
				// A reply is handled by its "Result" or "Exception" key; with neither key no
				// branch runs, the rows keep their layout text and only the finally block acts on
				// them.
				if (jsonObject.has("Result")) {
					String wholehistory = jsonObject.getString("Result");

					// entries are separated by '~', fields inside an entry by '^'
					String[] splitFirst = wholehistory.split("\\~");
					Log.i(TAG, "whole History " + wholehistory);
					Log.i(TAG, "Length After Splitting ~ " + splitFirst.length);
					// The branches map one entry to one row in order, and fill the unused rows
					// with "-". Slots are passed in the order docket, diagnosis, customer name for
					// rows one to ten. Entries past the tenth are left out. An empty Result splits
					// into one empty entry, so it counts as no entries.
					if (wholehistory.isEmpty() || splitFirst.length == 0) {
						// Every slot becomes "-", so all rows read as empty and a press on any of
						// them shows "No Data Found".
						setTextForTextview("-", "-", "-", "-", "-", "-", "-",
								"-", "-", "-", "-", "-", "-", "-", "-", "-",
								"-", "-", "-", "-", "-", "-", "-", "-", "-",
								"-", "-", "-", "-", "-");
					} else if (splitFirst.length == 1) {
						// The -1 limit keeps trailing empty fields, so "D1^Leak^" gives three
						// fields with an empty customer name. An entry with fewer than two '^'
						// gives fewer than three fields; then index [2] throws
						// ArrayIndexOutOfBoundsException, setTextForTextview is not reached and
						// the catch shows the toast.
						String[] splitFirstCaps = splitFirst[0].split("\\^", -1);
						setTextForTextview(splitFirstCaps[0],
								splitFirstCaps[1], splitFirstCaps[2], "-", "-",
								"-", "-", "-", "-", "-", "-", "-", "-", "-",
								"-", "-", "-", "-", "-", "-", "-", "-", "-",
								"-", "-", "-", "-", "-", "-", "-");

					} else if (splitFirst.length == 2) {
						// Each entry is split on its own; its fields 0, 1 and 2 go to that row's
						// docket, diagnosis and customer views in turn.
						String[] splitFirstCaps = splitFirst[0].split("\\^", -1);
						String[] splitSecondCaps = splitFirst[1].split("\\^", -1);
						// These lines log the fields of the first two entries before they are
						// shown.
						Log.i(TAG, "splitFirstCaps[0] " + splitFirstCaps[0]);
						Log.i(TAG, "splitFirstCaps[1] " + splitFirstCaps[1]);
						Log.i(TAG, "splitFirstCaps[1] " + splitFirstCaps[1]);

						Log.i(TAG, "splitSecondCaps[0] " + splitSecondCaps[0]);
						Log.i(TAG, "splitSecondCaps[1] " + splitSecondCaps[1]);
						Log.i(TAG, "splitSecondCaps[1] " + splitSecondCaps[1]);
						setTextForTextview(splitFirstCaps[0],
								splitFirstCaps[1], splitFirstCaps[2],
								splitSecondCaps[0], splitSecondCaps[1],
								splitSecondCaps[2], "-", "-", "-", "-", "-",
								"-", "-", "-", "-", "-", "-", "-", "-", "-",
								"-", "-", "-", "-", "-", "-", "-", "-", "-", "-");

					} else if (splitFirst.length == 3) {
						String[] splitFirstCaps = splitFirst[0].split("\\^", -1);
						String[] splitSecondCaps = splitFirst[1].split("\\^", -1);
						String[] splitThirdCaps = splitFirst[2].split("\\^", -1);
						setTextForTextview(splitFirstCaps[0],
								splitFirstCaps[1], splitFirstCaps[2],
								splitSecondCaps[0], splitSecondCaps[1],
								splitSecondCaps[2], splitThirdCaps[0],
								splitThirdCaps[1], splitThirdCaps[2], "-", "-",
								"-", "-", "-", "-", "-", "-", "-", "-", "-",
								"-", "-", "-", "-", "-", "-", "-", "-", "-",
								"-");

					} else if (splitFirst.length == 4) {
						String[] splitFirstCaps = splitFirst[0].split("\\^", -1);
						String[] splitSecondCaps = splitFirst[1].split("\\^", -1);
						String[] splitThirdCaps = splitFirst[2].split("\\^", -1);
						String[] splitFourthCaps = splitFirst[3].split("\\^", -1);
						setTextForTextview(splitFirstCaps[0],
								splitFirstCaps[1], splitFirstCaps[2],
								splitSecondCaps[0], splitSecondCaps[1],
								splitSecondCaps[2], splitThirdCaps[0],
								splitThirdCaps[1], splitThirdCaps[2],
								splitFourthCaps[0], splitFourthCaps[1],
								splitFourthCaps[2], "-", "-", "-", "-", "-",
								"-", "-", "-", "-", "-", "-", "-", "-", "-",
								"-", "-", "-", "-");

					} else if (splitFirst.length == 5) {
						String[] splitFirstCaps = splitFirst[0].split("\\^", -1);
						String[] splitSecondCaps = splitFirst[1].split("\\^", -1);
						String[] splitThirdCaps = splitFirst[2].split("\\^", -1);
						String[] splitFourthCaps = splitFirst[3].split("\\^", -1);
						String[] splitFifthCaps = splitFirst[4].split("\\^", -1);
						setTextForTextview(splitFirstCaps[0],
								splitFirstCaps[1], splitFirstCaps[2],
								splitSecondCaps[0], splitSecondCaps[1],
								splitSecondCaps[2], splitThirdCaps[0],
								splitThirdCaps[1], splitThirdCaps[2],
								splitFourthCaps[0], splitFourthCaps[1],
								splitFourthCaps[2], splitFifthCaps[0],
								splitFifthCaps[1], splitFifthCaps[2], "-", "-",
								"-", "-", "-", "-", "-", "-", "-", "-", "-",
								"-", "-", "-", "-");

					} else if (splitFirst.length == 6) {
						String[] splitFirstCaps = splitFirst[0].split("\\^", -1);
						String[] splitSecondCaps = splitFirst[1].split("\\^", -1);
						String[] splitThirdCaps = splitFirst[2].split("\\^", -1);
						String[] splitFourthCaps = splitFirst[3].split("\\^", -1);
						String[] splitFifthCaps = splitFirst[4].split("\\^", -1);
						String[] splitSixCaps = splitFirst[5].split("\\^", -1);
						setTextForTextview(splitFirstCaps[0],
								splitFirstCaps[1], splitFirstCaps[2],
								splitSecondCaps[0], splitSecondCaps[1],
								splitSecondCaps[2], splitThirdCaps[0],
								splitThirdCaps[1], splitThirdCaps[2],
								splitFourthCaps[0], splitFourthCaps[1],
								splitFourthCaps[2], splitFifthCaps[0],
								splitFifthCaps[1], splitFifthCaps[2],
								splitSixCaps[0], splitSixCaps[1],
								splitSixCaps[2], "-", "-", "-", "-", "-", "-",
								"-", "-", "-", "-", "-", "-");

					} else if (splitFirst.length == 7) {
						String[] splitFirstCaps = splitFirst[0].split("\\^", -1);
						String[] splitSecondCaps = splitFirst[1].split("\\^", -1);
						String[] splitThirdCaps = splitFirst[2].split("\\^", -1);
						String[] splitFourthCaps = splitFirst[3].split("\\^", -1);
						String[] splitFifthCaps = splitFirst[4].split("\\^", -1);
						String[] splitSixCaps = splitFirst[5].split("\\^", -1);
						String[] splitSevenCaps = splitFirst[6].split("\\^", -1);
						setTextForTextview(splitFirstCaps[0],
								splitFirstCaps[1], splitFirstCaps[2],
								splitSecondCaps[0], splitSecondCaps[1],
								splitSecondCaps[2], splitThirdCaps[0],
								splitThirdCaps[1], splitThirdCaps[2],
								splitFourthCaps[0], splitFourthCaps[1],
								splitFourthCaps[2], splitFifthCaps[0],
								splitFifthCaps[1], splitFifthCaps[2],
								splitSixCaps[0], splitSixCaps[1],
								splitSixCaps[2], splitSevenCaps[0],
								splitSevenCaps[1], splitSevenCaps[2], "-",
								"-", "-", "-", "-", "-", "-", "-", "-");

					} else if (splitFirst.length == 8) {
						String[] splitFirstCaps = splitFirst[0].split("\\^", -1);
						String[] splitSecondCaps = splitFirst[1].split("\\^", -1);
						String[] splitThirdCaps = splitFirst[2].split("\\^", -1);
						String[] splitFourthCaps = splitFirst[3].split("\\^", -1);
						String[] splitFifthCaps = splitFirst[4].split("\\^", -1);
						String[] splitSixCaps = splitFirst[5].split("\\^", -1);
						String[] splitSevenCaps = splitFirst[6].split("\\^", -1);
						String[] splitEightCaps = splitFirst[7].split("\\^", -1);
						setTextForTextview(splitFirstCaps[0],
								splitFirstCaps[1], splitFirstCaps[2],
								splitSecondCaps[0], splitSecondCaps[1],
								splitSecondCaps[2], splitThirdCaps[0],
								splitThirdCaps[1], splitThirdCaps[2],
								splitFourthCaps[0], splitFourthCaps[1],
								splitFourthCaps[2], splitFifthCaps[0],
								splitFifthCaps[1], splitFifthCaps[2],
								splitSixCaps[0], splitSixCaps[1],
								splitSixCaps[2], splitSevenCaps[0],
								splitSevenCaps[1], splitSevenCaps[2],
								splitEightCaps[0], splitEightCaps[1],
								splitEightCaps[2], "-", "-", "-", "-", "-", "-");

					} else if (splitFirst.length == 9) {
						String[] splitFirstCaps = splitFirst[0].split("\\^", -1);
						String[] splitSecondCaps = splitFirst[1].split("\\^", -1);
						String[] splitThirdCaps = splitFirst[2].split("\\^", -1);
						String[] splitFourthCaps = splitFirst[3].split("\\^", -1);
						String[] splitFifthCaps = splitFirst[4].split("\\^", -1);
						String[] splitSixCaps = splitFirst[5].split("\\^", -1);
						String[] splitSevenCaps = splitFirst[6].split("\\^", -1);
						String[] splitEightCaps = splitFirst[7].split("\\^", -1);
						String[] splitNineCaps = splitFirst[8].split("\\^", -1);
						setTextForTextview(splitFirstCaps[0],
								splitFirstCaps[1], splitFirstCaps[2],
								splitSecondCaps[0], splitSecondCaps[1],
								splitSecondCaps[2], splitThirdCaps[0],
								splitThirdCaps[1], splitThirdCaps[2],
								splitFourthCaps[0], splitFourthCaps[1],
								splitFourthCaps[2], splitFifthCaps[0],
								splitFifthCaps[1], splitFifthCaps[2],
								splitSixCaps[0], splitSixCaps[1],
								splitSixCaps[2], splitSevenCaps[0],
								splitSevenCaps[1], splitSevenCaps[2],
								splitEightCaps[0], splitEightCaps[1],
								splitEightCaps[2], splitNineCaps[0],
								splitNineCaps[1], splitNineCaps[2], "-", "-",
								"-");

					} else if (splitFirst.length >= 10) {
						// Ten or more entries take this branch; only indexes 0 to 9 are read, so
						// an eleventh entry never reaches the screen.
						String[] splitFirstCaps = splitFirst[0].split("\\^", -1);
						String[] splitSecondCaps = splitFirst[1].split("\\^", -1);
						String[] splitThirdCaps = splitFirst[2].split("\\^", -1);
						String[] splitFourthCaps = splitFirst[3].split("\\^", -1);
						String[] splitFifthCaps = splitFirst[4].split("\\^", -1);
						String[] splitSixCaps = splitFirst[5].split("\\^", -1);
						String[] splitSevenCaps = splitFirst[6].split("\\^", -1);
						String[] splitEightCaps = splitFirst[7].split("\\^", -1);
						String[] splitNineCaps = splitFirst[8].split("\\^", -1);
						String[] splitTenCaps = splitFirst[9].split("\\^", -1);
						setTextForTextview(splitFirstCaps[0],
								splitFirstCaps[1], splitFirstCaps[2],
								splitSecondCaps[0], splitSecondCaps[1],
								splitSecondCaps[2], splitThirdCaps[0],
								splitThirdCaps[1], splitThirdCaps[2],
								splitFourthCaps[0], splitFourthCaps[1],
								splitFourthCaps[2], splitFifthCaps[0],
								splitFifthCaps[1], splitFifthCaps[2],
								splitSixCaps[0], splitSixCaps[1],
								splitSixCaps[2], splitSevenCaps[0],
								splitSevenCaps[1], splitSevenCaps[2],
								splitEightCaps[0], splitEightCaps[1],
								splitEightCaps[2], splitNineCaps[0],
								splitNineCaps[1], splitNineCaps[2],
								splitTenCaps[0], splitTenCaps[1],
								splitTenCaps[2]);
					}
				} else if (jsonObject.has("Exception")) {
					// "Invalid Session" must match exactly to get the sign-out dialog; any other
					// message gets a plain alert showing that text.
					String resultException = jsonObject.getString("Exception");
					if (resultException.equals("Invalid Session")) {
						{
							// The dialog cannot be cancelled, so the only way out is OK, which
							// runs the sign-out below.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									PreviousHistory.this);
							builder.setMessage(resultException);
							builder.setCancelable(false);

							builder.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// CLEAR_TOP removes any activities above an existing
											// LoginActivity in the task, and the "finishingallact"
											// extra is passed to it as "yes".
											Intent logoutIntent = new Intent(
													getApplicationContext(),
													LoginActivity.class);
											logoutIntent
													.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											logoutIntent.putExtra(
													"finishingallact", "yes");
											startActivity(logoutIntent);
											// The location service is stopped before this screen
											// finishes, so it is not left running after the
											// sign-out.
											stopService(new Intent(
													PreviousHistory.this,
													UpdateEngineerLocation.class));
											finish();

											finish();
											// The stored GUID is blanked after the screen is
											// finished; commit writes it at once, so the stored
											// token is empty afterwards.
											SharedPreferences pref = PreferenceManager
													.getDefaultSharedPreferences(PreviousHistory.this);
											SharedPreferences.Editor edit = pref
													.edit();
											edit.putString("GUID", "");
											edit.commit();
										}
									});
							builder.show();
						}
					} else {
						// Any other server message is shown as it is; its OK button only dismisses
						// the spinner.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								PreviousHistory.this);
						builder.setMessage(resultException);
						builder.setCancelable(false);

						builder.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										progressDialog.dismiss();
									}
								});
						builder.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(PreviousHistory.this, "Could not load the history", Toast.LENGTH_SHORT).show();
			} finally {
				// The finally block runs after every branch and after the catch, so rows are
				// marked and the spinner closes whether or not parsing worked. Only row one has
				// blank text turned into "-" here.
				if (tvPreviousHistoryOneDocketNumber.getText().toString()
						.trim().equals("")) {
					tvPreviousHistoryOneDocketNumber.setText("-");
				}
				// Underlining marks a docket that can be opened; rows reading "-" stay plain, the
				// same test MyTouchListener uses. The OR keeps the paint flags the view already
				// had.
				if (!tvPreviousHistoryOneDocketNumber.getText().toString()
						.trim().equals("-")) {
					tvPreviousHistoryOneDocketNumber
							.setPaintFlags(tvPreviousHistoryOneDocketNumber
									.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);
				} else {
					tvPreviousHistoryOneDocketNumber.setText("-");
				}
				// Rows two to ten get the same test without the blank check, so only text that is
				// exactly "-" after trimming stays plain.
				if (!tvPreviousHistoryTwoDocketNumber.getText().toString()
						.trim().equals("-")) {
					tvPreviousHistoryTwoDocketNumber
							.setPaintFlags(tvPreviousHistoryTwoDocketNumber
									.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);
				}
				if (!tvPreviousHistoryThreeDocketNumber.getText().toString()
						.trim().equals("-")) {
					tvPreviousHistoryThreeDocketNumber
							.setPaintFlags(tvPreviousHistoryThreeDocketNumber
									.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);
				}

				if (!tvPreviousHistoryFourDocketNumber.getText().toString()
						.trim().equals("-")) {
					tvPreviousHistoryFourDocketNumber
							.setPaintFlags(tvPreviousHistoryFourDocketNumber
									.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);
				}
				if (!tvPreviousHistoryFiveDocketNumber.getText().toString()
						.trim().equals("-")) {
					tvPreviousHistoryFiveDocketNumber
							.setPaintFlags(tvPreviousHistoryFiveDocketNumber
									.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);
				}
				if (!tvPreviousHistorySixDocketNumber.getText().toString()
						.trim().equals("-")) {
					tvPreviousHistorySixDocketNumber
							.setPaintFlags(tvPreviousHistorySixDocketNumber
									.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);
				}

				if (!tvPreviousHistorySevenDocketNumber.getText().toString()
						.trim().equals("-")) {
					tvPreviousHistorySevenDocketNumber
							.setPaintFlags(tvPreviousHistorySevenDocketNumber
									.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);
				}
				if (!tvPreviousHistoryEightDocketNumber.getText().toString()
						.trim().equals("-")) {
					tvPreviousHistoryEightDocketNumber
							.setPaintFlags(tvPreviousHistoryEightDocketNumber
									.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);
				}
				if (!tvPreviousHistoryNineDocketNumber.getText().toString()
						.trim().equals("-")) {
					tvPreviousHistoryNineDocketNumber
							.setPaintFlags(tvPreviousHistoryNineDocketNumber
									.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);
				}

				if (!tvPreviousHistoryTenDocketNumber.getText().toString()
						.trim().equals("-")) {
					tvPreviousHistoryTenDocketNumber
							.setPaintFlags(tvPreviousHistoryTenDocketNumber
									.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);
				}
				// This runs as soon as any alert's show() has returned, because show() does not
				// wait for OK, so the spinner is gone while the alert is on screen.
				progressDialog.dismiss();

			}
		}
	}

	/**
	 * Takes thirty strings as ten triples in row order, docket, diagnosis and customer, and writes
	 * each to its view; onPostExecute passes "-" for rows that have no entry.
	 */
	private void setTextForTextview(String docketNumberOne,
			String diagnosisOne, String customerNameOne,
			String docketNumberTwo, String diagnosisTwo,
			String customerNameTwo, String docketNumberThree,
			String diagnosisThree, String customerNameThree,
			String docketNumberFour, String diagnosisFour,
			String customerNameFour, String docketNumberFive,
			String diagnosisFive, String customerNameFive,
			String docketNumberSix, String diagnosisSix,
			String customerNameSix, String docketNumberSeven,
			String diagnosisSeven, String customerNameSeven,
			String docketNumberEight, String diagnosisEight,
			String customerNameEight, String docketNumberNine,
			String diagnosisNine, String customerNameNine,
			String docketNumberTen, String diagnosisTen, String customerNameTen) {
		tvPreviousHistoryOneDocketNumber.setText(docketNumberOne);
		tvPreviousHistoryOneDiagnosis.setText(diagnosisOne);
		tvPreviousHistoryOneCustomerName.setText(customerNameOne);
		tvPreviousHistoryTwoDocketNumber.setText(docketNumberTwo);
		tvPreviousHistoryTwoDiagnosis.setText(diagnosisTwo);
		tvPreviousHistoryTwoCustomerName.setText(customerNameTwo);
		tvPreviousHistoryThreeDocketNumber.setText(docketNumberThree);
		tvPreviousHistoryThreeDiagnosis.setText(diagnosisThree);
		tvPreviousHistoryThreeCustomerName.setText(customerNameThree);
		tvPreviousHistoryFourDocketNumber.setText(docketNumberFour);
		tvPreviousHistoryFourDiagnosis.setText(diagnosisFour);
		tvPreviousHistoryFourCustomerName.setText(customerNameFour);
		tvPreviousHistoryFiveDocketNumber.setText(docketNumberFive);
		tvPreviousHistoryFiveDiagnosis.setText(diagnosisFive);
		tvPreviousHistoryFiveCustomerName.setText(customerNameFive);
		tvPreviousHistorySixDocketNumber.setText(docketNumberSix);
		tvPreviousHistorySixDiagnosis.setText(diagnosisSix);
		tvPreviousHistorySixCustomerName.setText(customerNameSix);
		tvPreviousHistorySevenDocketNumber.setText(docketNumberSeven);
		tvPreviousHistorySevenDiagnosis.setText(diagnosisSeven);
		tvPreviousHistorySevenCustomerName.setText(customerNameSeven);
		tvPreviousHistoryEightDocketNumber.setText(docketNumberEight);
		tvPreviousHistoryEightDiagnosis.setText(diagnosisEight);
		tvPreviousHistoryEightCustomerName.setText(customerNameEight);
		tvPreviousHistoryNineDocketNumber.setText(docketNumberNine);
		tvPreviousHistoryNineDiagnosis.setText(diagnosisNine);
		tvPreviousHistoryNineCustomerName.setText(customerNameNine);
		tvPreviousHistoryTenDocketNumber.setText(docketNumberTen);
		tvPreviousHistoryTenDiagnosis.setText(diagnosisTen);
		tvPreviousHistoryTenCustomerName.setText(customerNameTen);
	}

	/**
	 * Shows a message that cannot be cancelled; its OK button dismisses the progress dialog, which
	 * is already closed once a load has finished.
	 */
	public void alert(String variable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PreviousHistory.this);
		builder.setMessage(variable);
		builder.setCancelable(false);

		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				progressDialog.dismiss();
			}
		});
		builder.show();
	}

	// opens the job details of the touched docket row
	public class MyTouchListener implements View.OnTouchListener {

		/**
		 * Acts only on ACTION_DOWN, so a row opens on press, not on release; returning true for
		 * every event consumes the whole gesture, so the row's other touch and click handling
		 * never receives it.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Each case below follows one rule: a docket other than "-" opens through
				// commanIntent with the untrimmed text, and "-" gives the "No Data Found" alert.
				switch (v.getId()) {
				case R.id.llPreviousHistoryOneDocketNumberValues:

				if (!tvPreviousHistoryOneDocketNumber.getText().toString()
							.trim().equals("-")) {
						commanIntent(tvPreviousHistoryOneDocketNumber.getText()
								.toString());
					} else {
						alert("No Data Found");
					}
					break;

				case R.id.llPreviousHistoryTwoDocketNumberValues:
					if (!tvPreviousHistoryTwoDocketNumber.getText().toString()
							.trim().equals("-")) {
						commanIntent(tvPreviousHistoryTwoDocketNumber.getText()
								.toString());
					} else {
						alert("No Data Found");
					}
					break;

				case R.id.llPreviousHistoryThreeDocketNumberValues:

					if (!tvPreviousHistoryThreeDocketNumber.getText()
							.toString().trim().equals("-")) {
						commanIntent(tvPreviousHistoryThreeDocketNumber
								.getText().toString());
					} else {
						alert("No Data Found");

					}

					break;

				case R.id.llPreviousHistoryFourDocketNumberValues:
					if (!tvPreviousHistoryFourDocketNumber.getText().toString()
							.trim().equals("-")) {
						commanIntent(tvPreviousHistoryFourDocketNumber
								.getText().toString());
					} else {
						alert("No Data Found");

					}
					break;

				case R.id.llPreviousHistoryFiveDocketNumberValues:
					if (!tvPreviousHistoryFiveDocketNumber.getText().toString()
							.trim().equals("-")) {
						commanIntent(tvPreviousHistoryFiveDocketNumber
								.getText().toString());
					} else {
						alert("No Data Found");

					}
					break;

				case R.id.llPreviousHistorySixDocketNumberValues:
					if (!tvPreviousHistorySixDocketNumber.getText().toString()
							.trim().equals("-")) {
						commanIntent(tvPreviousHistorySixDocketNumber.getText()
								.toString());
					} else {
						alert("No Data Found");
					}
					break;

				case R.id.llPreviousHistorySevenDocketNumberValues:
					if (!tvPreviousHistorySevenDocketNumber.getText()
							.toString().trim().equals("-")) {
						commanIntent(tvPreviousHistorySevenDocketNumber
								.getText().toString());
					} else {
						alert("No Data Found");

					}
					break;

				case R.id.llPreviousHistoryEightDocketNumberValues:
					if (!tvPreviousHistoryEightDocketNumber.getText().toString()
							.trim().equals("-")) {
						commanIntent(tvPreviousHistoryEightDocketNumber
								.getText().toString());
					} else {
						alert("No Data Found");

					}
					break;

				case R.id.llPreviousHistoryNineDocketNumberValues:
					if (!tvPreviousHistoryNineDocketNumber.getText().toString()
							.trim().equals("-")) {
						commanIntent(tvPreviousHistoryNineDocketNumber
								.getText().toString());
					} else {
						alert("No Data Found");
					}
					break;

				case R.id.llPreviousHistoryTenDocketNumberValues:
					if (!tvPreviousHistoryTenDocketNumber.getText().toString()
							.trim().equals("-")) {
						commanIntent(tvPreviousHistoryTenDocketNumber.getText()
								.toString());
					} else {
						alert("No Data Found");

					}
					break;
				}
			}
			return true;
		}
	}

	/**
	 * Opens JobDetails for the given docket and passes it under "ticketNo", the same key this
	 * screen's onCreate reads. Navigation happens only while connected, because JobDetails is
	 * opened with the docket alone.
	 */
	public void commanIntent(String ticketNumber) {

		// When offline the user gets a toast and stays on this screen; nothing is queued for
		// later.
		if (mInternetConnectionDetector.isConnectingToInternet()) {
			Intent intent = new Intent(PreviousHistory.this, JobDetails.class);
			intent.putExtra("ticketNo", ticketNumber);
			startActivity(intent);
			// Slides in from the right; the back button here uses the reverse pair, so going
			// forward and back look like mirror moves.
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
			Toast.makeText(PreviousHistory.this,
					"Please Check Your Network Connection", Toast.LENGTH_SHORT)
					.show();
		}

	}

}
