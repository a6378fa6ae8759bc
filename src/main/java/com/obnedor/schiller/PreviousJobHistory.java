/*
 * Shows up to ten earlier jobs for one docket, fetched from a SOAP service, and lets the user open
 * any of them. onCreate reads the docket number and a mode flag from the launching intent, and the
 * service URL and session GUID from default shared preferences. It then binds forty text views and
 * ten row layouts and starts PreviousHistoryLoadingProcess. That task shows a progress dialog,
 * calls GetPreviousCallHistory on a worker thread, and back on the main thread parses the JSON
 * reply's "Result" string into jobs and fields, which setTextForTextview writes into the slots,
 * with "-" marking an empty slot. MyTouchListener later reads those same docket views: a press on
 * a row whose docket is not "-" goes through commanIntent to JobDetails, while an "Exception"
 * reply shows a dialog instead, and "Invalid Session" also logs the user out.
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
 * The inner task writes the slot views and the inner touch listener reads them, so both depend on
 * onCreate having bound every field before either runs.
 */
public class PreviousJobHistory extends Activity {

    /**
     * Slot k (One to Ten) of each view group below holds the k-th job of the reply. The docket
     * views also carry the tap state: the underline pass in onPostExecute and the navigation in
     * MyTouchListener both test whether their trimmed text is "-".
     */
    TextView tvPreviousHistoryOneDocketNumber, tvPreviousHistoryTwoDocketNumber,
            tvPreviousHistoryThreeDocketNumber, tvPreviousHistoryFourDocketNumber,
            tvPreviousHistoryFiveDocketNumber, tvPreviousHistorySixDocketNumber,
            tvPreviousHistorySevenDocketNumber, tvPreviousHistoryEightDocketNumber,
            tvPreviousHistoryNineDocketNumber, tvPreviousHistoryTenDocketNumber;

    /**
     * Title text, chosen in onCreate from the checkActivity extra.
     */
    TextView tvHeaderHistory;

    /**
     * Diagnosis text per slot, taken from the third '^' field of each job.
     */
    TextView tvPreviousHistoryOneDiagnosis, tvPreviousHistoryTwoDiagnosis,
            tvPreviousHistoryThreeDiagnosis, tvPreviousHistoryFourDiagnosis,
            tvPreviousHistoryFiveDiagnosis, tvPreviousHistorySixDiagnosis,
            tvPreviousHistorySevenDiagnosis, tvPreviousHistoryEightDiagnosis,
            tvPreviousHistoryNineDiagnosis, tvPreviousHistoryTenDiagnosis;

    /**
     * Engineer name per slot, taken from the fourth '^' field of each job.
     */
    TextView tvPreviousHistoryOneEngineerName, tvPreviousHistoryTwoEngineerName,
            tvPreviousHistoryThreeEngineerName, tvPreviousHistoryFourEngineerName,
            tvPreviousHistoryFiveEngineerName, tvPreviousHistorySixEngineerName,
            tvPreviousHistorySevenEngineerName, tvPreviousHistoryEightEngineerName,
            tvPreviousHistoryNineEngineerName, tvPreviousHistoryTenEngineerName;

    /**
     * Job date per slot, taken from the second '^' field of each job.
     */
    TextView tvPreviousHistoryOneJobDate, tvPreviousHistoryTwoJobDate,
            tvPreviousHistoryThreeJobDate, tvPreviousHistoryFourJobDate,
            tvPreviousHistoryFiveJobDate, tvPreviousHistorySixJobDate,
            tvPreviousHistorySevenJobDate, tvPreviousHistoryEightJobDate,
            tvPreviousHistoryNineJobDate, tvPreviousHistoryTenJobDate;

    /**
     * Row containers, one per slot. Each gets the shared MyTouchListener, which maps the pressed
     * row's id back to that slot's docket view.
     */
    LinearLayout llPreviousHistoryDocketNumberOne, llPreviousHistoryDocketNumberTwo,
            llPreviousHistoryDocketNumberThree, llPreviousHistoryDocketNumberFour,
            llPreviousHistoryDocketNumberFive, llPreviousHistoryDocketNumberSix,
            llPreviousHistoryDocketNumberSeven, llPreviousHistoryDocketNumberEight,
            llPreviousHistoryDocketNumberNine, llPreviousHistoryDocketNumberTen;

    /**
     * SOAP action header and method name for the history call; the method name also names the
     * request SoapObject built with Utilities.NAMESPACE.
     */
    private static String SOAP_ACTION1 = "Synergy.ICRM/GetPreviousCallHistory";
    private static String METHOD_NAME1 = "GetPreviousCallHistory";

    /**
     * Created in onPreExecute and dismissed in the task's finally block, in onDestroy and by the
     * OK buttons of the message dialogs.
     */
    ProgressDialog progressDialog;
    /**
     * Opened readable in onCreate and closed in onDestroy.
     */
    DatabaseHelper dbHelper;
    SQLiteDatabase sqliteDB;

    /**
     * docketno and checkActivity come from the intent extras "ticketNo" and "PreviousJobHistory",
     * guid from preferences; all three are sent in the request.
     */
    String docketno, guid, checkActivity;
    ConnectionDetector mInternetConnectionDetector;
    /**
     * Static, so it is shared by every instance of this activity and overwritten each time
     * onCreate reads "URL_LINK" from preferences.
     */
    private static String URL;
    String TAG = "PreviousJobHistory";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_job);

        dbHelper = new DatabaseHelper(this, DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
        sqliteDB = dbHelper.getReadableDatabase();

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // Precondition: the launching intent carries extras, including a "PreviousJobHistory"
        // string, because checkActivity is dereferenced by equals right below.
        docketno = extras.getString("ticketNo");
        checkActivity = extras.getString("PreviousJobHistory");

        tvHeaderHistory = (TextView) findViewById(R.id.tvHeaderHistory);

        // Only the exact, case-sensitive value "PM" selects the PM title; any other value falls to
        // the else branch.
        if (checkActivity.equals("PM")) {
            tvHeaderHistory.setText("Previous PM");
        } else {
            tvHeaderHistory.setText("Previous Jobs");
        }

        Button btn_navigate_back = (Button) findViewById(R.id.btn_navigate_back);
        btn_navigate_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes this screen with a slide to the right, the mirror of the transition
                // commanIntent uses when it opens JobDetails.
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
            }
        });


        // Connectivity checker consulted by commanIntent before it opens job details; it is built
        // again with the activity as context after the task starts.
        mInternetConnectionDetector = new ConnectionDetector(
                getApplicationContext());

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(PreviousJobHistory.this);
        // URL and guid must be read before the task starts at execute below, because
        // doInBackground reads them from the fields rather than receiving them as parameters.
        URL = pref.getString("URL_LINK", "");
        guid = pref.getString("GUID", "");

        // Every lookup here must find its view before onPostExecute runs: setTextForTextview and
        // the finally block call setText and getText on these fields, and a missing id in the
        // layout would make those calls throw.
        tvPreviousHistoryOneDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryOneDocketNumberValues);
        tvPreviousHistoryOneDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryOneDiagnosisValues);

        tvPreviousHistoryTwoDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryTwoDocketNumberValues);
        tvPreviousHistoryTwoDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryTwoDiagnosisValues);

        tvPreviousHistoryThreeDocketNumber = (TextView) findViewById(R.id.tvPreviousHistoryThreeDocketNumberValues);
        tvPreviousHistoryThreeDiagnosis = (TextView) findViewById(R.id.tvPreviousHistoryThreeDiagnosisValues);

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

        // The row ids looked up here are the same R.id values MyTouchListener switches on, so a
        // renamed id must change in both places.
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


        // One listener instance serves all ten rows; it tells them apart by the touched view's id.
        MyTouchListener myTouchListener = new MyTouchListener();


        // execute runs onPreExecute at once on this thread, doInBackground on a worker, and posts
        // onPostExecute back to the main thread. onPostExecute therefore cannot run before
        // onCreate returns, so the listeners attached below are in place before any slot is
        // filled.
        new PreviousHistoryLoadingProcess()
                .execute(new String[]{});

        mInternetConnectionDetector = new ConnectionDetector(this);
        // Touch listeners rather than click listeners: navigation happens on the press itself, as
        // MyTouchListener reacts to ACTION_DOWN.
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

    @Override
    protected void onDestroy() {
        // a load still running must not keep its dialog on this window
        progressDialog.dismiss();
        // Closes the helper opened in onCreate, after the dialog is dismissed and before the
        // superclass teardown.
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * Fetches and shows the history. onPreExecute and onPostExecute run on the main thread and
     * doInBackground on a worker thread. The params and progress types are unused, and the result
     * is the raw reply text, or null when the call threw.
     */
    class PreviousHistoryLoadingProcess extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog is not cancelable, so it covers the screen until onPostExecute's
                // finally block or onDestroy dismisses it.
                progressDialog = new ProgressDialog(PreviousJobHistory.this);
                progressDialog.setMessage("Fetching Job Details...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();

            } catch (WindowManager.BadTokenException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            // Stays null if anything in the try throws, and onPostExecute then receives null.
            String jsonString = null;
            try {
                // The request is named by METHOD_NAME1 in Utilities.NAMESPACE and carries the
                // properties guid, SrNo and CallType, added in that order.
                SoapObject request = new SoapObject(Utilities.NAMESPACE,
                        METHOD_NAME1);
                request.addProperty("guid", guid);
                request.addProperty("SrNo", docketno);
                // CallType follows the checkActivity extra, as the header text does.
                request.addProperty("CallType", checkActivity.equals("PM") ? "PM" : "Job");

                // checkprogress is given the request, SOAP_ACTION1 and the preference URL; its
                // return value becomes the task result that onPostExecute parses as JSON.
                Connection connection = new Connection();
                jsonString = connection.checkprogress(request,
                        SOAP_ACTION1, URL);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or non-JSON result makes this constructor throw, so control goes to the
                // catch, which shows the toast, and then to the finally block.
                JSONObject jsonobject = new JSONObject(result);
                // Precondition for every branch below: each job between '~' separators carries at
                // least four '^'-separated fields. If a job has fewer, the index access throws.
                // The catch below reports it, and the finally block still runs.
                if (jsonobject.has("Result")) {
                    // Worked example: Result "D1^d1^x1^e1~D2^d2^x2^e2" splits on '~' into two
                    // jobs. The length == 2 branch then fills slots one and two with D1, d1, x1,
                    // e1 and D2, d2, x2, e2 and passes "-" for the other 32 arguments.
                    String resultset = jsonobject.getString("Result");

                    // Jobs are separated by '~', each job's fields (docket, date, diagnosis, engineer) by '^'
                    String[] splitCaps = resultset.split("\\~");
                    Log.i(TAG, "whole History " + resultset);
                    Log.i(TAG, "Length After Splitting ~ " + splitCaps.length);
                    // String.split drops trailing empty strings, so a Result of only '~'
                    // characters gives no jobs. An empty Result yields one empty element, so it
                    // is checked here as well.
                    if (resultset.isEmpty() || splitCaps.length == 0) {
                        // All forty slots get "-". The finally block reads that as no job and
                        // underlines nothing, and a press on any row then shows "No Data Found".
                        setTextForTextview("-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-");

                    } else if (splitCaps.length == 1) {
                        // Each branch for n = 1 to 9 jobs passes the n jobs' four fields in order
                        // followed by 4 × (10 − n) dashes, so every call has the 40 arguments
                        // setTextForTextview takes. For n = 3 that is 12 fields and 28 dashes.
                        String[] splitFirstCaps = splitCaps[0].split("\\^", -1);
                        setTextForTextview(splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3],
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-");
                    } else if (splitCaps.length == 2) {
                        // The -1 limit keeps trailing empty fields: "D2^d2^x2^" gives four fields
                        // with an empty engineer name. With the default limit it would give three,
                        // and index 3 would throw.
                        String[] splitFirstCaps = splitCaps[0].split("\\^", -1);
                        String[] splitSecondCaps = splitCaps[1].split("\\^", -1);

                        // These reads run before setTextForTextview, so a job with fewer than two
                        // fields fails here, before any slot from this reply is written.
                        Log.i(TAG, "splitFirstCaps[0] " + splitFirstCaps[0]);
                        Log.i(TAG, "splitFirstCaps[1] " + splitFirstCaps[1]);
                        Log.i(TAG, "splitFirstCaps[1] " + splitFirstCaps[1]);

                        Log.i(TAG, "splitSecondCaps[0] " + splitSecondCaps[0]);
                        Log.i(TAG, "splitSecondCaps[1] " + splitSecondCaps[1]);
                        Log.i(TAG, "splitSecondCaps[1] " + splitSecondCaps[1]);

                        setTextForTextview(splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3], splitSecondCaps[0],
                                splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3],
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-");
                    } else if (splitCaps.length == 3) {
                        // Three jobs: slots one to three get real values, slots four to ten get
                        // "-".
                        String[] splitFirstCaps = splitCaps[0].split("\\^", -1);
                        String[] splitSecondCaps = splitCaps[1].split("\\^", -1);
                        String[] splitThirdCaps = splitCaps[2].split("\\^", -1);

                        setTextForTextview(splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3], splitSecondCaps[0],
                                splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3], splitThirdCaps[0], splitThirdCaps[1],
                                splitThirdCaps[2], splitThirdCaps[3],
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-");
                    } else if (splitCaps.length == 4) {
                        // Four jobs: 16 fields followed by 24 dashes.
                        String[] splitFirstCaps = splitCaps[0].split("\\^", -1);
                        String[] splitSecondCaps = splitCaps[1].split("\\^", -1);
                        String[] splitThirdCaps = splitCaps[2].split("\\^", -1);
                        String[] splitFourthCaps = splitCaps[3].split("\\^", -1);

                        setTextForTextview(splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3], splitSecondCaps[0],
                                splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3], splitThirdCaps[0], splitThirdCaps[1],
                                splitThirdCaps[2], splitThirdCaps[3], splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3],
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-");
                    } else if (splitCaps.length == 5) {
                        // Five jobs: 20 fields followed by 20 dashes, so the second half of the
                        // list shows "-".
                        String[] splitFirstCaps = splitCaps[0].split("\\^", -1);
                        String[] splitSecondCaps = splitCaps[1].split("\\^", -1);
                        String[] splitThirdCaps = splitCaps[2].split("\\^", -1);
                        String[] splitFourthCaps = splitCaps[3].split("\\^", -1);
                        String[] splitFifthCaps = splitCaps[4].split("\\^", -1);

                        setTextForTextview(splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3], splitSecondCaps[0],
                                splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3], splitThirdCaps[0], splitThirdCaps[1],
                                splitThirdCaps[2], splitThirdCaps[3], splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3], splitFifthCaps[0],
                                splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3],
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-");
                    } else if (splitCaps.length == 6) {
                        // Six jobs: 24 fields followed by 16 dashes.
                        String[] splitFirstCaps = splitCaps[0].split("\\^", -1);
                        String[] splitSecondCaps = splitCaps[1].split("\\^", -1);
                        String[] splitThirdCaps = splitCaps[2].split("\\^", -1);
                        String[] splitFourthCaps = splitCaps[3].split("\\^", -1);
                        String[] splitFifthCaps = splitCaps[4].split("\\^", -1);
                        String[] splitSixthCaps = splitCaps[5].split("\\^", -1);

                        setTextForTextview(splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3], splitSecondCaps[0],
                                splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3], splitThirdCaps[0], splitThirdCaps[1],
                                splitThirdCaps[2], splitThirdCaps[3], splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3], splitFifthCaps[0],
                                splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3], splitSixthCaps[0], splitSixthCaps[1], splitSixthCaps[2], splitSixthCaps[3],
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-", "-", "-", "-", "-");
                    } else if (splitCaps.length == 7) {
                        // Seven jobs: 28 fields followed by 12 dashes.
                        String[] splitFirstCaps = splitCaps[0].split("\\^", -1);
                        String[] splitSecondCaps = splitCaps[1].split("\\^", -1);
                        String[] splitThirdCaps = splitCaps[2].split("\\^", -1);
                        String[] splitFourthCaps = splitCaps[3].split("\\^", -1);
                        String[] splitFifthCaps = splitCaps[4].split("\\^", -1);
                        String[] splitSixthCaps = splitCaps[5].split("\\^", -1);
                        String[] splitSeventhCaps = splitCaps[6].split("\\^", -1);

                        setTextForTextview(splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3], splitSecondCaps[0],
                                splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3], splitThirdCaps[0], splitThirdCaps[1],
                                splitThirdCaps[2], splitThirdCaps[3], splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3], splitFifthCaps[0],
                                splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3], splitSixthCaps[0], splitSixthCaps[1], splitSixthCaps[2], splitSixthCaps[3], splitSeventhCaps[0],
                                splitSeventhCaps[1], splitSeventhCaps[2], splitSeventhCaps[3],
                                "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                                "-", "-");
                    } else if (splitCaps.length == 8) {
                        // Eight jobs: 32 fields followed by 8 dashes.
                        String[] splitFirstCaps = splitCaps[0].split("\\^", -1);
                        String[] splitSecondCaps = splitCaps[1].split("\\^", -1);
                        String[] splitThirdCaps = splitCaps[2].split("\\^", -1);
                        String[] splitFourthCaps = splitCaps[3].split("\\^", -1);
                        String[] splitFifthCaps = splitCaps[4].split("\\^", -1);
                        String[] splitSixthCaps = splitCaps[5].split("\\^", -1);
                        String[] splitSeventhCaps = splitCaps[6].split("\\^", -1);
                        String[] splitEighthCaps = splitCaps[7].split("\\^", -1);

                        setTextForTextview(splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3], splitSecondCaps[0],
                                splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3], splitThirdCaps[0], splitThirdCaps[1],
                                splitThirdCaps[2], splitThirdCaps[3], splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3], splitFifthCaps[0],
                                splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3], splitSixthCaps[0], splitSixthCaps[1], splitSixthCaps[2], splitSixthCaps[3], splitSeventhCaps[0],
                                splitSeventhCaps[1], splitSeventhCaps[2], splitSeventhCaps[3], splitEighthCaps[0], splitEighthCaps[1], splitEighthCaps[2], splitEighthCaps[3],
                                "-", "-", "-", "-", "-", "-", "-", "-");
                    } else if (splitCaps.length == 9) {
                        // Nine jobs leave only slot ten empty: 36 fields followed by 4 dashes.
                        String[] splitFirstCaps = splitCaps[0].split("\\^", -1);
                        String[] splitSecondCaps = splitCaps[1].split("\\^", -1);
                        String[] splitThirdCaps = splitCaps[2].split("\\^", -1);
                        String[] splitFourthCaps = splitCaps[3].split("\\^", -1);
                        String[] splitFifthCaps = splitCaps[4].split("\\^", -1);
                        String[] splitSixthCaps = splitCaps[5].split("\\^", -1);
                        String[] splitSeventhCaps = splitCaps[6].split("\\^", -1);
                        String[] splitEighthCaps = splitCaps[7].split("\\^", -1);
                        String[] splitNinthCaps = splitCaps[8].split("\\^", -1);

                        setTextForTextview(splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3], splitSecondCaps[0],
                                splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3], splitThirdCaps[0], splitThirdCaps[1],
                                splitThirdCaps[2], splitThirdCaps[3], splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3], splitFifthCaps[0],
                                splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3], splitSixthCaps[0], splitSixthCaps[1], splitSixthCaps[2], splitSixthCaps[3], splitSeventhCaps[0],
                                splitSeventhCaps[1], splitSeventhCaps[2], splitSeventhCaps[3], splitEighthCaps[0], splitEighthCaps[1], splitEighthCaps[2], splitEighthCaps[3],
                                splitNinthCaps[0], splitNinthCaps[1], splitNinthCaps[2], splitNinthCaps[3],
                                "-", "-", "-", "-");
                    } else if (splitCaps.length >= 10) {
                        // For a reply of twelve jobs, splitCaps[10] and [11] are never split or
                        // indexed, so a job past the tenth with too few fields cannot make the
                        // load fail.
                        String[] splitFirstCaps = splitCaps[0].split("\\^", -1);
                        String[] splitSecondCaps = splitCaps[1].split("\\^", -1);
                        String[] splitThirdCaps = splitCaps[2].split("\\^", -1);
                        String[] splitFourthCaps = splitCaps[3].split("\\^", -1);
                        String[] splitFifthCaps = splitCaps[4].split("\\^", -1);
                        String[] splitSixthCaps = splitCaps[5].split("\\^", -1);
                        String[] splitSeventhCaps = splitCaps[6].split("\\^", -1);
                        String[] splitEighthCaps = splitCaps[7].split("\\^", -1);
                        String[] splitNinthCaps = splitCaps[8].split("\\^", -1);
                        String[] splitTenthCaps = splitCaps[9].split("\\^", -1);

                        // Only the first ten jobs are shown; any further ones are left out.
                        setTextForTextview(splitFirstCaps[0], splitFirstCaps[1], splitFirstCaps[2], splitFirstCaps[3], splitSecondCaps[0],
                                splitSecondCaps[1], splitSecondCaps[2], splitSecondCaps[3], splitThirdCaps[0], splitThirdCaps[1],
                                splitThirdCaps[2], splitThirdCaps[3], splitFourthCaps[0], splitFourthCaps[1], splitFourthCaps[2], splitFourthCaps[3], splitFifthCaps[0],
                                splitFifthCaps[1], splitFifthCaps[2], splitFifthCaps[3], splitSixthCaps[0], splitSixthCaps[1], splitSixthCaps[2], splitSixthCaps[3], splitSeventhCaps[0],
                                splitSeventhCaps[1], splitSeventhCaps[2], splitSeventhCaps[3], splitEighthCaps[0], splitEighthCaps[1], splitEighthCaps[2], splitEighthCaps[3],
                                splitNinthCaps[0], splitNinthCaps[1], splitNinthCaps[2], splitNinthCaps[3], splitTenthCaps[0], splitTenthCaps[1],
                                splitTenthCaps[2], splitTenthCaps[3]);
                    }
                } else if (jsonobject.has("Exception")) {
                    // "Exception" is checked only when "Result" is absent. A reply with neither
                    // key changes no slot and goes straight to the finally block.
                    String resultException = jsonobject
                            .getString("Exception");
                    // An exact, case-sensitive match on the message text decides between logging
                    // out and showing a plain message.
                    if (resultException.equals("Invalid Session")) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                PreviousJobHistory.this);

                        // Setting Dialog Message
                        alertDialog.setMessage(resultException);

                        // Not cancelable, so the only way out is OK, which runs the logout steps
                        // below.
                        alertDialog.setCancelable(false);
                        alertDialog.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        Intent i = new Intent(
                                                getApplicationContext(),
                                                LoginActivity.class);
                                        // With CLEAR_TOP, if a LoginActivity is already in the
                                        // task, the activities above it are removed. The
                                        // "finishingallact" extra is passed along to it as "yes".
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.putExtra("finishingallact", "yes");
                                        startActivity(i);

                                        // Stops the UpdateEngineerLocation service, addressed with
                                        // this activity as context.
                                        stopService(new Intent(
                                                PreviousJobHistory.this,
                                                UpdateEngineerLocation.class));

                                        finish();
                                        finish();

                                        // Writing data to SharedPreferences
                                        SharedPreferences pref = PreferenceManager
                                                .getDefaultSharedPreferences(PreviousJobHistory.this);

                                        // Blanking "GUID" means the next read of that preference
                                        // gets an empty session id. commit writes synchronously,
                                        // before onClick returns.
                                        SharedPreferences.Editor editor = pref
                                                .edit();
                                        editor.putString("GUID", "");
                                        editor.commit();

                                    }
                                });
                        // Showing Alert Message
                        alertDialog.show();

                    } else {
                        // Any other server message is shown as-is. OK only dismisses the progress
                        // dialog, and the activity stays open with its current slot text.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                PreviousJobHistory.this);

                        // Setting Dialog Message
                        alertDialog.setMessage(resultException);
                        alertDialog.setCancelable(false);
                        alertDialog.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        progressDialog.dismiss();
                                    }
                                });
                        // Showing Alert Message
                        alertDialog.show();

                    }
                }
            } catch (Exception e1) {
                // A parse failure or a missing field index lands here. Each branch splits every
                // job before its single setTextForTextview call, so a malformed job means no slot
                // from this reply is written and the views keep their previous text.
                e1.printStackTrace();
                Toast.makeText(PreviousJobHistory.this, "Could not load the history", Toast.LENGTH_SHORT).show();
            } finally {

                // Runs on success and on failure. An empty first docket, as when nothing was
                // written, becomes "-" so the check below and MyTouchListener treat slot one as
                // empty; slots two to ten get no such step.
                if (tvPreviousHistoryOneDocketNumber.getText().toString()
                        .trim().equals("")) {
                    tvPreviousHistoryOneDocketNumber.setText("-");
                }

                if (!tvPreviousHistoryOneDocketNumber.getText().toString()
                        .trim().equals("-")) {
                    // The underline marks a docket as something to press. MyTouchListener applies
                    // the same trimmed not-"-" test when it decides whether to open JobDetails.
                    tvPreviousHistoryOneDocketNumber
                            .setPaintFlags(tvPreviousHistoryOneDocketNumber
                                    .getPaintFlags()
                                    | Paint.UNDERLINE_TEXT_FLAG);

                } else {
                    tvPreviousHistoryOneDocketNumber.setText("-");

                }

                // trim() means a dash with spaces around it still counts as empty and is left
                // without an underline.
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
                // The OR keeps the view's other paint flags and only adds the underline; a view
                // that is already underlined stays underlined.
                if (!tvPreviousHistoryTenDocketNumber.getText().toString()
                        .trim().equals("-")) {
                    tvPreviousHistoryTenDocketNumber
                            .setPaintFlags(tvPreviousHistoryTenDocketNumber
                                    .getPaintFlags()
                                    | Paint.UNDERLINE_TEXT_FLAG);
                }
                // The non-cancelable dialog from onPreExecute is dismissed here after the
                // underline pass, whichever branch or catch ran before.
                progressDialog.dismiss();
            }
        }
    }


    /**
     * The parameters come in ten groups of four, one group per slot, in the reply's field order:
     * docket, date, diagnosis, engineer. Every view in all ten slots is overwritten, so a call
     * with dashes also replaces text left by an earlier load.
     */
    private void setTextForTextview(String Ac1Docket, String Ac1Date, String Ac1Diagnosis,
                                    String Ac1Engg, String Ac2Docket, String Ac2Date, String Ac2Diagnosis,
                                    String Ac2Engg, String Ac3Docket, String Ac3Date, String Ac3Diagnosis,
                                    String Ac3Engg, String Ac4Docket, String Ac4Date, String Ac4Diagnosis,
                                    String Ac4Engg, String Ac5Docket, String Ac5Date, String Ac5Diagnosis,
                                    String Ac5Engg, String Ac6Docket, String Ac6Date, String Ac6Diagnosis,
                                    String Ac6Engg, String Ac7Docket, String Ac7Date, String Ac7Diagnosis,
                                    String Ac7Engg, String Ac8Docket, String Ac8Date, String Ac8Diagnosis,
                                    String Ac8Engg, String Ac9Docket, String Ac9Date, String Ac9Diagnosis,
                                    String Ac9Engg, String Ac10Docket, String Ac10Date, String Ac10Diagnosis,
                                    String Ac10Engg) {

        // Each slot's docket, diagnosis and engineer are written together here; the dates follow
        // in a separate run below.
        tvPreviousHistoryOneDocketNumber.setText(Ac1Docket);
        tvPreviousHistoryOneDiagnosis.setText(Ac1Diagnosis);
        tvPreviousHistoryOneEngineerName.setText(Ac1Engg);

        tvPreviousHistoryTwoDocketNumber.setText(Ac2Docket);
        tvPreviousHistoryTwoDiagnosis.setText(Ac2Diagnosis);
        tvPreviousHistoryTwoEngineerName.setText(Ac2Engg);

        tvPreviousHistoryThreeDocketNumber.setText(Ac3Docket);
        tvPreviousHistoryThreeDiagnosis.setText(Ac3Diagnosis);
        tvPreviousHistoryThreeEngineerName.setText(Ac3Engg);

        tvPreviousHistoryFourDocketNumber.setText(Ac4Docket);
        tvPreviousHistoryFourDiagnosis.setText(Ac4Diagnosis);
        tvPreviousHistoryFourEngineerName.setText(Ac4Engg);

        tvPreviousHistoryFiveDocketNumber.setText(Ac5Docket);
        tvPreviousHistoryFiveDiagnosis.setText(Ac5Diagnosis);
        tvPreviousHistoryFiveEngineerName.setText(Ac5Engg);

        tvPreviousHistorySixDocketNumber.setText(Ac6Docket);
        tvPreviousHistorySixDiagnosis.setText(Ac6Diagnosis);
        tvPreviousHistorySixEngineerName.setText(Ac6Engg);

        tvPreviousHistorySevenDocketNumber.setText(Ac7Docket);
        tvPreviousHistorySevenDiagnosis.setText(Ac7Diagnosis);
        tvPreviousHistorySevenEngineerName.setText(Ac7Engg);

        tvPreviousHistoryEightDocketNumber.setText(Ac8Docket);
        tvPreviousHistoryEightDiagnosis.setText(Ac8Diagnosis);
        tvPreviousHistoryEightEngineerName.setText(Ac8Engg);

        tvPreviousHistoryNineDocketNumber.setText(Ac9Docket);
        tvPreviousHistoryNineDiagnosis.setText(Ac9Diagnosis);
        tvPreviousHistoryNineEngineerName.setText(Ac9Engg);

        tvPreviousHistoryTenDocketNumber.setText(Ac10Docket);
        tvPreviousHistoryTenDiagnosis.setText(Ac10Diagnosis);
        tvPreviousHistoryTenEngineerName.setText(Ac10Engg);

        // Dates are set last, but all forty setText calls finish before control returns to the
        // finally block that inspects the docket views.
        tvPreviousHistoryOneJobDate.setText(Ac1Date);
        tvPreviousHistoryTwoJobDate.setText(Ac2Date);
        tvPreviousHistoryThreeJobDate.setText(Ac3Date);
        tvPreviousHistoryFourJobDate.setText(Ac4Date);
        tvPreviousHistoryFiveJobDate.setText(Ac5Date);
        tvPreviousHistorySixJobDate.setText(Ac6Date);
        tvPreviousHistorySevenJobDate.setText(Ac7Date);
        tvPreviousHistoryEightJobDate.setText(Ac8Date);
        tvPreviousHistoryNineJobDate.setText(Ac9Date);
        tvPreviousHistoryTenJobDate.setText(Ac10Date);
    }

    /**
     * Maps a press on a row layout to its slot's docket view. Returning true for every event
     * consumes the whole gesture, so the rows get no click handling of their own.
     */
    public class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the initial press acts; moves and the release fall through to return true, so
            // one touch opens at most one screen.
            final int action = motionEvent.getAction();

            switch (action) {

                case MotionEvent.ACTION_DOWN: {
                    // The case labels are the row ids bound in onCreate, so a touched view with
                    // any other id does nothing.
                    switch (view.getId()) {
                        case R.id.llPreviousHistoryOneDocketNumberValues:
                            // "-" is the empty-slot marker written by setTextForTextview or the
                            // finally block. A real docket is passed to commanIntent untrimmed,
                            // exactly as it came in the reply.
                            if (!tvPreviousHistoryOneDocketNumber.getText()
                                    .toString().trim().equals("-")) {

                                commanIntent(tvPreviousHistoryOneDocketNumber
                                        .getText().toString());
                            } else {
                                // An empty slot shows a non-cancelable message through alert()
                                // instead of opening a screen.
                                alert("No Data Found");
                            }
                            break;

                        case R.id.llPreviousHistoryTwoDocketNumberValues:
                            if (!tvPreviousHistoryTwoDocketNumber.getText()
                                    .toString().trim().equals("-")) {

                                commanIntent(tvPreviousHistoryTwoDocketNumber
                                        .getText().toString());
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
                            if (!tvPreviousHistoryFourDocketNumber.getText()
                                    .toString().trim().equals("-")) {
                                commanIntent(tvPreviousHistoryFourDocketNumber
                                        .getText().toString());
                            } else {
                                alert("No Data Found");
                            }
                            break;

                        case R.id.llPreviousHistoryFiveDocketNumberValues:
                            if (!tvPreviousHistoryFiveDocketNumber.getText()
                                    .toString().trim().equals("-")) {
                                commanIntent(tvPreviousHistoryFiveDocketNumber
                                        .getText().toString());
                            } else {
                                alert("No Data Found");
                            }
                            break;

                        case R.id.llPreviousHistorySixDocketNumberValues:
                            if (!tvPreviousHistorySixDocketNumber.getText()
                                    .toString().trim().equals("-")) {
                                commanIntent(tvPreviousHistorySixDocketNumber
                                        .getText().toString());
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
                            if (!tvPreviousHistoryEightDocketNumber.getText()
                                    .toString().trim().equals("-")) {
                                commanIntent(tvPreviousHistoryEightDocketNumber
                                        .getText().toString());
                            } else {
                                alert("No Data Found");
                            }
                            break;

                        case R.id.llPreviousHistoryNineDocketNumberValues:
                            if (!tvPreviousHistoryNineDocketNumber.getText()
                                    .toString().trim().equals("-")) {
                                commanIntent(tvPreviousHistoryNineDocketNumber
                                        .getText().toString());
                            } else {
                                alert("No Data Found");
                            }
                            break;

                        // Slot ten is the last row; jobs past the tenth have no row to press.
                        case R.id.llPreviousHistoryTenDocketNumberValues:
                            if (!tvPreviousHistoryTenDocketNumber.getText()
                                    .toString().trim().equals("-")) {
                                commanIntent(tvPreviousHistoryTenDocketNumber
                                        .getText().toString());
                            } else {
                                alert("No Data Found");

                            }
                            break;
                    }
                    break;
                }
            }
            return true;
        }
    }

    /**
     * Shows a non-cancelable message. OK also calls dismiss on the progress dialog, which has no
     * effect when that dialog is already dismissed.
     */
    public void alert(String mBodyMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                PreviousJobHistory.this);
        alertDialog.setMessage(mBodyMessage);
        alertDialog.setCancelable(false);
        alertDialog.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        progressDialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Opens JobDetails for the given docket only when ConnectionDetector reports a connection;
     * otherwise it shows a toast and stays here. The docket goes under "ticketNo", the same extra
     * this activity reads in onCreate. The parameter shadows the docketno field, so the docket
     * just pressed is sent, not the one this screen was opened for.
     */
    public void commanIntent(String docketno) {

        if (mInternetConnectionDetector.isConnectingToInternet()) {

            Intent i = new Intent(PreviousJobHistory.this, JobDetails.class);

            i.putExtra("ticketNo", docketno);
            startActivity(i);
            // Slides the new screen in from the right, the reverse of the back button's slide to
            // the right.
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else {
            Toast.makeText(PreviousJobHistory.this, "Please Check Your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }


}
