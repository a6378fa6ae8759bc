/*
 * Reads the server URL, session guid, flag and GPS setting from shared preferences in onCreate,
 * asks for fine-location permission, starts background services and registers a receiver that
 * starts the sync and attachment services on boot or connectivity broadcasts. When online,
 * LoadingProcess then fetches three pending-job lists over SOAP into local tables, followed by the
 * FnListValuesSync master data and a question list. Its onPostExecute uses the PM reply and the
 * field_table row count to decide whether to rebuild the master tables, and after a rebuild runs
 * updateFlag. The logout tile runs LogoutProcess, which clears the session and kills the process;
 * the other tiles open screens.
 */
package com.obnedor.schiller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.FinishAllActivity;
import com.obnedor.schiller.helper.GPSDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import static com.obnedor.schiller.helper.Utilities.NAMESPACE;

/**
 * The activity is itself the click listener for every tile, so onClick tells the tiles apart by
 * view id. Its inner AsyncTasks use the activity's fields directly: LoadingProcess writes the list
 * buffers, results and Questionresults on its background thread and reads them back in
 * onPostExecute.
 */
public class HomeMenu extends Activity implements OnClickListener {

    /**
     * Each remote operation has two strings: the method name given to the SoapObject under
     * NAMESPACE, and an action string passed with it to Connection.checkprogress, here
     * "Synergy.ICRM/" followed by the same method name. Renaming one without the other sends a
     * mismatched pair.
     */
    private static String METHOD_NAME_PENDING = "GetPendingCall";
    private static String METHOD_NAME_SITE_PENDING = "Site_GetPendingCall";
    private static String METHOD_NAME_INSTALLATION_PENDING = "Site_GetInstallation";
    private static String METHOD_NAME_LOGOUT = "Logout";
    private static String METHOD_NAME_SYNC = "FnListValuesSync";
    /**
     * SetFlag is called only by updateFlag, which runs after a master-data rebuild in
     * LoadingProcess.
     */
    private static String METHOD_FLAG = "SetFlag";
    private static String SOAP_ACTION_PENDING = "Synergy.ICRM/GetPendingCall";
    private static String SOAP_ACTION_SITE_PENDING = "Synergy.ICRM/Site_GetPendingCall";
    private static String SOAP_ACTION_INSTALLATION_PENDING = "Synergy.ICRM/Site_GetInstallation";
    private static String SOAP_ACTION_LOGOUT = "Synergy.ICRM/Logout";
    private static String SOAP_ACTION_SYNC = "Synergy.ICRM/FnListValuesSync";
    private static String SOAP_SETFLAG = "Synergy.ICRM/SetFlag";
    /**
     * Menu tiles found by id in onCreate, with this activity registered as their click listener.
     */
    LinearLayout clickableLayoutPM, clickableLayoutReports, clickableLayoutPendingJobs, clickableLayoutLogout, clickableLayoutReports1, clickableLayoutCreateCalls;
    /**
     * Raw FnListValuesSync reply, written in LoadingProcess's finally block and parsed in
     * onPostExecute; it stays null if that call throws.
     */
    String results;
    SharedPreferences preferences;
    /**
     * Static, so the value outlives any one HomeMenu instance within the same process. onCreate
     * replaces it only when URL_LINK is non-empty and otherwise keeps the earlier value, while the
     * logout handler reloads it unconditionally. Every SOAP call here and the location service
     * read it.
     */
    static private String URL;
    /**
     * Taken from the starting intent and forwarded unchanged to the pending-list and create-call
     * screens; null when the intent carries no "pageno" extra.
     */
    String pageno;
    String checkpagePendingCalls, checkpageSiteCall;
    /**
     * Checks connectivity before the first load in onCreate and again at the moment logout is
     * confirmed.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Session guid from the "GUID" preference, trimmed; sent with the list, logout, flag and
     * question requests and passed to each pending-row insert.
     */
    String guid;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * under any other code go to the superclass.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * dbHelper supplies sqliteDB, which LoadingProcess uses to clear the pending tables and count
     * field_table rows, while pDB performs the pending-row inserts.
     */
    DatabaseHelper dbHelper;
    PendingDBAapter pDB;
    SQLiteDatabase sqliteDB;
    /**
     * Key read from the list replies (stored with each row as resultcr), from the question reply,
     * whose array sits under it, and from the SetFlag reply, where its presence counts as success.
     */
    private static final String TAG_RESULT = "Result";
    private static final String TAG_SRNO = "SrNo";
    private static final String TAG_QUESTION = "Question";
    private static final String TAG_QUESTION_TYPE = "QuestionType";
    private static final String TAG_QUESTION_CODE = "QuestionCode";
    private static final String TAG_ANSWER_TYPE = "AnswerType";
    private static final String TAG_MANDATORY_VALUES = "Mandatory";
    private static final String TAG_COMPONENTS = "Component";
    private static final String TAG_DEFAULT_VALUE = "DefaultValue";
    /**
     * Question list request; LoadingProcess sends it with the guid and an empty SrNo after the
     * master-data request.
     */
    private static String METHOD_QUESTIONS = "PMCompleted_IssuesAvailable";
    private static String SOAP_QUESTIONS = "Synergy.ICRM/PMCompleted_IssuesAvailable";
    /**
     * Raw PMCompleted_IssuesAvailable reply; onPostExecute reads its "Result" array before
     * touching any master table, so a reply that can't be parsed leaves those tables as they were.
     */
    String Questionresults;
    /**
     * Snapshots of the CurrentActivity, LockActivity and CallAccepted columns; the site block
     * fills them, and a successful installation block then replaces them with its own values.
     */
    String[] callAccepted, cAct, lockActivity;
    String gps;
    /**
     * Queried for the GPS provider state in onCreate and again in every onResume.
     */
    LocationManager locationManager;
    /**
     * Rebuilds the master-data and question tables in LoadingProcess.onPostExecute; opened in
     * onCreate before the load can start.
     */
    SyncDBAdapter syncDBAdapter;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_menu);

        // creating database
        dbHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
        // Opened before LoadingProcess can run, since its background thread inserts the pending
        // rows through pDB.
        pDB = new PendingDBAapter(this);
        pDB.open();
        // Used for the DELETE statements and field_table queries in LoadingProcess and closed at
        // the end of its onPostExecute; nothing else in this activity queries it.
        sqliteDB = dbHelper.getReadableDatabase();

        syncDBAdapter = new SyncDBAdapter(this);
        syncDBAdapter.open();

        // Marshmallow permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission and shouldShowRequestPermissionRationale, used by addPermission,
            // exist only from API 23; older releases grant permissions at install time, so the
            // request is skipped there.
            MultiplePermissions();
        }

        // instances
        cd = new ConnectionDetector(getApplicationContext());

        // These reads must come before LoadingProcess and the location service start, which read
        // URL, guid and flag; an empty preference leaves the matching field unchanged, which for
        // guid, flag and gps means null.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String url = preferences.getString("URL_LINK", "");
        if (!url.equalsIgnoreCase("")) {
            URL = url;
        }

        String uniqueGuid = preferences.getString("GUID", "");
        if (!uniqueGuid.equalsIgnoreCase("")) {
            guid = uniqueGuid.trim();

        }

        // flag decides in LoadingProcess.onPostExecute whether a populated field_table is rebuilt
        // when there are no PM records; only the exact text "True" selects a rebuild there.
        String iFlag = preferences.getString("Flag", "");
        if (!iFlag.equalsIgnoreCase("")) {
            flag = iFlag.trim();
        }
        // gps must be set before showGPSDisabledAlertToUser reads it. A missing "GPS" preference
        // leaves gps null there, which counts as not "Yes".
        String gpssetting = preferences.getString("GPS", "");
        if (!gpssetting.equalsIgnoreCase("")) {
            gps = gpssetting.trim();
        }
        // Checked here and again in onResume, which follows onCreate, so on a fresh start with GPS
        // off showGPSDisabledAlertToUser runs twice.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }
        clickableLayoutPM = (LinearLayout) findViewById(R.id.clickableLayoutPM);
        clickableLayoutReports = (LinearLayout) findViewById(R.id.clickableLayoutReports);
        clickableLayoutPendingJobs = (LinearLayout) findViewById(R.id.clickableLayoutPendingJobs);
        clickableLayoutLogout = (LinearLayout) findViewById(R.id.clickableLayoutLogout);
        clickableLayoutCreateCalls = (LinearLayout) findViewById(R.id.clickCalls);
        clickableLayoutInstallation = (LinearLayout) findViewById(R.id.clickableLayoutInstallation);
        newhome = (Button) findViewById(R.id.samplehome);

        // A tile added later needs both a setOnClickListener call here and a matching case in
        // onClick.
        clickableLayoutPM.setOnClickListener(this);
        clickableLayoutReports.setOnClickListener(this);
        clickableLayoutPendingJobs.setOnClickListener(this);
        clickableLayoutLogout.setOnClickListener(this);
        clickableLayoutCreateCalls.setOnClickListener(this);
        clickableLayoutInstallation.setOnClickListener(this);

        newhome.setOnClickListener(this);

        checkpagePendingCalls = "";
        checkpageSiteCall = "";

        pageno = getIntent().getStringExtra("pageno");

        // Offline at start, no load runs: the pending and master tables keep whatever an earlier
        // load stored, and no progress dialog appears.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            String pageNumber = "1";
            String JobLists = "MyJobs";
            // Arguments map by position onto guid, CallDtFrom, CallDtTo, call type, Field,
            // WildCard, FieldText, PageNo and JobType; this first load asks for page "1" of
            // "MyJobs" with every filter empty. All nine are required, since doInBackground reads
            // params[0] to params[8].
            new LoadingProcess().execute(guid, "", "", "", "", "", "", pageNumber, JobLists);
        }
        // Started whether or not the device is online.
        startService(new Intent(this, AttachmentSendingService.class));

        // Registered once per activity instance and unregistered in onDestroy; while this instance
        // exists, every boot or connectivity broadcast it receives starts the sync and attachment
        // services.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadReceiver, intentfilter);

        // Update live location
        Intent intent = new Intent(HomeMenu.this, UpdateEngineerLocation.class);
        // The location service gets URL and guid as extras at this moment; URL is null here if
        // nothing has set it yet in this process.
        intent.putExtra("URLService", URL);
        intent.putExtra("service_guid", guid);
        startService(intent);

    }

    private void showGPSDisabledAlertToUser() {
        // Only an exact, case-sensitive "Yes" opens the dialog; any other stored text skips it.
        if ("Yes".equals(gps)) {
            // custom dialog
            Intent intent = new Intent(HomeMenu.this, GPSDialog.class);
            // SINGLE_TOP keeps a launch from stacking a second copy when GPSDialog is already at
            // the top of its task; NEW_TASK lets the start come from outside an activity task if
            // needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        }

    }

    /**
     * Collects location permissions that are not yet granted and asks for them in one call; the
     * answer arrives in onRequestPermissionsResult.
     */
    private void MultiplePermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        // addPermission returns false only when the permission is missing and no rationale should
        // be shown, which is when "GPS" lands in permissionsNeeded; the permission itself is
        // queued in permissionsList in both missing cases.
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");

        // The request goes out whenever permissionsList is non-empty, with or without an entry in
        // permissionsNeeded.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale

                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
            }

            // Converts the list to an array of exactly its size and tags the request so its result
            // is routed to the matching case.
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Adds the permission to permissionsList when it is not granted. Returns true when granted, or
     * when missing but a rationale should be shown; false when missing with no rationale, as on a
     * first request or after the user chose not to be asked again.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Builds and shows an OK/Cancel dialog; OK runs okListener, while Cancel has no listener and
     * only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(HomeMenu.this).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // The map is seeded with GRANTED, so an answer that omits fine location counts as
                // granted. Example: an interrupted request arrives with empty arrays, the loop
                // adds nothing, the check passes and the activity stays; with permissions =
                // {ACCESS_FINE_LOCATION} and grantResults = {PERMISSION_DENIED}, the entry becomes
                // -1 and the else branch runs.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for ACCESS_FINE_LOCATION
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                } else {
                    // Permission Denied
                    Toast.makeText(HomeMenu.this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    // Denial closes the home screen; onDestroy then unregisters the receiver.
                    finish();
                }
            }
            break;
            default:
                // Results for other request codes are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each matching broadcast starts SyncService and AttachmentSendingService; starting a service
     * that is already running just delivers another start request to it.
     */
    final BroadcastReceiver broadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("Update Receiver", "Broadcast Receiver Started");

            // From Android 8.0 (API 26) a service started while the app may be in the background
            // must go through startForegroundService, and that service then has to call
            // startForeground promptly or the system stops it with an error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                context.startForegroundService(new Intent(context, SyncService.class));
            } else {

                context.startService(new Intent(context, SyncService.class));
            }
            // AttachmentSendingService is started with plain startService on every API level,
            // unlike SyncService.
            context.startService(new Intent(context, AttachmentSendingService.class));

        }
    };
    Button newhome;
    LinearLayout clickableLayoutInstallation;
    /**
     * Raw "Flag" preference text, trimmed; updateFlag changes only the stored preference, so this
     * field keeps its old value for the rest of this instance.
     */
    String flag;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(broadReceiver);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the foreground, so turning GPS off while away
        // opens the GPS dialog again when the user comes back, if the GPS preference is "Yes".
        super.onResume();
        // activity resume
        // check for gps
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked view's id; an id with no case does nothing.
        switch (v.getId()) {

            // Pending PM button
            case R.id.clickableLayoutPM:
                // Each navigation case below starts its screen and slides it in from the right;
                // all but the reports case forward pageno.
                intent = new Intent(HomeMenu.this, PendingPM.class);
                intent.putExtra(checkpagePendingCalls, "");
                intent.putExtra("pageno", pageno);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            // Create Calls button
            case R.id.clickCalls:
                intent = new Intent(HomeMenu.this, CreateCalls.class);
                intent.putExtra("pageno", pageno);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            // Pending Jobs button
            case R.id.clickableLayoutPendingJobs:

                // The pending jobs and installation screens both get a "sitesearch" extra whose
                // value is also "sitesearch".
                intent = new Intent(HomeMenu.this, PendingJobs.class);
                intent.putExtra("sitesearch", "sitesearch");
                intent.putExtra(checkpageSiteCall, "");
                intent.putExtra("pageno", pageno);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            // Installation button
            case R.id.clickableLayoutInstallation:
                intent = new Intent(HomeMenu.this, PendingInstallation.class);
                intent.putExtra("sitesearch", "sitesearch");
                intent.putExtra(checkpageSiteCall, "");
                intent.putExtra("pageno", pageno);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            // Reports button
            case R.id.clickableLayoutReports:

                // Reports open DynamicReportListActivity with "Call" = "QC" and "BtnId" = "Create
                // QC"; pageno is not forwarded here.
                Intent intentCreateQc = new Intent(HomeMenu.this, DynamicReportListActivity.class);
                intentCreateQc.putExtra("Call", "QC");
                intentCreateQc.putExtra("BtnId", "Create QC");
                startActivity(intentCreateQc);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            // Logout button
            case R.id.clickableLayoutLogout:

                // Logout reloads URL and guid straight from preferences, unconditionally, so the
                // request uses the values stored now even if onCreate kept older ones.
                cd = new ConnectionDetector(getApplicationContext());
                preferences = PreferenceManager.getDefaultSharedPreferences(HomeMenu.this);
                URL = preferences.getString("URL_LINK", "");
                guid = preferences.getString("GUID", "");

                // Not cancelable: the dialog closes only through Yes or No.
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeMenu.this);
                builder.setMessage("Do you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Connectivity is tested when Yes is tapped, not when the dialog opened;
                        // offline, only a toast appears and the session stays.
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            new LogoutProcess().execute(guid);
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry, we couldn't connect to server, please check your internet connection",
                                    Toast.LENGTH_LONG).show();
                        }

                    }

                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                break;

            case R.id.samplehome:
                // Starts a fresh HomeMenu on top of this one; its onCreate repeats the whole
                // start-up, including a new LoadingProcess when online and its own receiver
                // registration.
                intent = new Intent(HomeMenu.this, HomeMenu.class);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Sends Logout for the given guid and, on a reply carrying "GUID", wipes the stored session,
     * stops the three services, starts the login screen and kills the process.
     */
    class LogoutProcess extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                // The non-cancelable dialog blocks input until onPostExecute dismisses it, which
                // each failure path does; on success the process is killed instead.
                progressDialogs = new ProgressDialog(HomeMenu.this);
                progressDialogs.setMessage("Please wait...");
                progressDialogs.setCancelable(false);
                progressDialogs.setIndeterminate(true);
                progressDialogs.show();
            } catch (BadTokenException e) {
                // show() raises BadTokenException when the activity's window is no longer valid;
                // it is logged and the task still runs.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {

                // Only the guid is sent; params[0] is the value the logout handler read from
                // preferences.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGOUT);
                request.addProperty("guid", params[0]);

                Connection connection = new Connection();
                // The call goes to the static URL; any exception is logged and result stays null.
                result = connection.checkprogress(request, SOAP_ACTION_LOGOUT, URL);
                System.out.println("pendinglist = " + result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String responseofpost) {

            try {
                // A null result makes equals throw NullPointerException, handled below with a
                // dismiss and a connection toast; the exact text "Timeout" gets its own toast.
                if (responseofpost.equals("Timeout")) {
                    Toast.makeText(getApplicationContext(), "We couldn't connect to server", Toast.LENGTH_SHORT).show();
                    progressDialogs.dismiss();
                } else {
                    // Any other reply must be a JSON object; text that is not raises
                    // JSONException, which only dismisses the dialog.
                    JSONObject jObj = new JSONObject(responseofpost);
                    // Success is judged by the presence of a "GUID" key, not by its value.
                    if (jObj.has("GUID")) {
                        String exception = jObj.getString("GUID");
                        if (exception != null) {
                            // Empties the session keys so the next start finds no guid, GPS
                            // setting or engineer data.
                            Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeMenu.this).edit();
                            editor.putString("GUID", "");
                            editor.putString("Username", "");
                            editor.putString("OffLineLimit", "");
                            editor.putString("Type", "");
                            editor.putString("GPS", "");
                            editor.putString("EngineerCode", "");
                            editor.putString("MaterialType_Option", "");
                            editor.putString("HoursSpent_Option", "");

                            // commit writes synchronously, so the cleared values are on disk
                            // before killProcess below; apply would write in the background and
                            // could be cut off.
                            editor.commit();
                            // Stops the location, sync and attachment services that this screen
                            // and its receiver start.
                            stopService(new Intent(HomeMenu.this, UpdateEngineerLocation.class));
                            stopService(new Intent(HomeMenu.this, SyncService.class));
                            stopService(new Intent(HomeMenu.this, AttachmentSendingService.class));

                            // finishing all the open activities
                            if (getIntent().getStringExtra("finishingallact") != null
                                    && getIntent().getStringExtra("finishingallact").toLowerCase().equals("yes")) {
                                // Runs only when this HomeMenu was started with "finishingallact"
                                // equal to "yes" in any letter case; each tracked activity in
                                // FinishAllActivity.finishActivity is then finished.
                                for (int i = 0; i < FinishAllActivity.finishActivity.size(); i++) {
                                    FinishAllActivity.finishActivity.elementAt(i).finish();
                                }
                            }
                            Intent i = new Intent(HomeMenu.this, LoginActivity.class);
                            startActivity(i);
                            // Killing the process right after startActivity drops all in-memory
                            // state, including the static URL, so nothing from this session
                            // carries over in memory.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    } else {
                        // A JSON reply without "GUID" is shown raw in a long toast and the stored
                        // session is left untouched.
                        Toast.makeText(getApplicationContext(), " time out = " + responseofpost, Toast.LENGTH_LONG).show();
                        progressDialogs.dismiss();
                    }
                }

            } catch (JSONException e) {
                // Both catches close the dialog; only the null-reply case also tells the user the
                // server could not be reached.
                e.printStackTrace();
                progressDialogs.dismiss();
            } catch (NullPointerException e) {
                e.printStackTrace();
                progressDialogs.dismiss();
                Toast.makeText(getApplicationContext(), "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialogs.dismiss();
            }

        }

    }

    /**
     * Sends the flag value with SetFlag and, when the reply has a "Result" key, stores "False"
     * under the "Flag" preference. LoadingProcess runs it with "false" after each completed
     * master-data rebuild, so the next start reads Flag as not "True".
     */
    class updateFlag extends AsyncTask<String, String, String> {

        // Progress Dialog Box
        ProgressDialog progressDialogFlag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogFlag = new ProgressDialog(HomeMenu.this);
                progressDialogFlag.setMessage("Please Wait...");
                progressDialogFlag.setCancelable(false);
                progressDialogFlag.setIndeterminate(true);
                progressDialogFlag.show();

            } catch (BadTokenException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected String doInBackground(String... getvalues) {
            String response = null;
            try {
                // Request for Send Flag.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_FLAG);
                // getvalues[0] is the guid and getvalues[1] the flag text; both must be passed.
                request.addProperty("guid", getvalues[0]);
                request.addProperty("Flag", getvalues[1]);
                Connection connection = new Connection();
                response = connection.checkprogress(request, SOAP_SETFLAG, URL);
            } catch (Exception e) {
                e.printStackTrace();

            }
            // null when the call threw; onPostExecute then fails to parse it and just dismisses
            // the dialog.
            return response;
        }

        @Override
        protected void onPostExecute(String flagchecking) {
            super.onPostExecute(flagchecking);
            try {
                // A null reply or one that is not a JSON object throws here; the catch dismisses
                // the dialog and leaves the preference unchanged.
                JSONObject resultflag = new JSONObject(flagchecking);
                if (resultflag.has(TAG_RESULT)) {
                    // Editor Of SharedPreference.
                    Editor flageditor = PreferenceManager.getDefaultSharedPreferences(HomeMenu.this).edit();
                    // The stored value is "False" whatever flag text was sent; commit writes it
                    // synchronously.
                    flageditor.putString("Flag", "False");
                    flageditor.commit();
                    // Logs the field flag, which still holds the value read in onCreate, not the
                    // stored "False".
                    System.out.println("updateFlag >>>>" + flag);
                }
                progressDialogFlag.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialogFlag.dismiss();
            }
        }
    }

    /**
     * Raw site and installation replies, fetched by LoadingProcess and parsed right after the PM
     * reply in the same try block.
     */
    String siteCallListResult = null;
    String InsCallListResult = null;
    /**
     * Per-column buffers for the PM list: row i of the reply is element i of each list, and the
     * insert loop relies on all of them having the same length.
     */
    ArrayList<String> listTicketNumber = new ArrayList<String>();
    ArrayList<String> listPMCustomerName = new ArrayList<String>();
    ArrayList<String> listCallDate = new ArrayList<String>();
    ArrayList<String> listLatitude = new ArrayList<String>();
    ArrayList<String> listLongitude = new ArrayList<String>();

    ArrayList<String> listCallType = new ArrayList<String>();
    ArrayList<String> listContactPerson = new ArrayList<String>();
    ArrayList<String> listProductDescription = new ArrayList<String>();
    ArrayList<String> listContactNumber = new ArrayList<String>();
    ArrayList<String> listLastPMDate = new ArrayList<String>();
    ArrayList<String> listProductCategory = new ArrayList<String>();
    ArrayList<String> listLocation = new ArrayList<String>();
    ArrayList<String> listAddress = new ArrayList<String>();
    ArrayList<String> listReportNo = new ArrayList<String>();
    ArrayList<String> listATMid = new ArrayList<String>();

    /**
     * Buffers for the site list; besides the three snapshot arrays built from them, the site
     * database insert reads the JSON directly rather than these lists.
     */
    ArrayList<String> ticketNumberList = new ArrayList<String>();
    ArrayList<String> listJobsContactPerson = new ArrayList<String>();
    ArrayList<String> listAccount = new ArrayList<String>();
    ArrayList<String> callDateList = new ArrayList<String>();
    ArrayList<String> latitudesList = new ArrayList<String>();
    ArrayList<String> longitudeList = new ArrayList<String>();
    ArrayList<String> listJobsProductDesc = new ArrayList<String>();
    ArrayList<String> listJobsContactNumber = new ArrayList<String>();
    ArrayList<String> listJobSubStatus = new ArrayList<String>();
    ArrayList<String> listJobsProductCate = new ArrayList<String>();

    /**
     * Shared by the PM and site blocks: the site block clears and refills listEngineerCode and
     * listEngineerName after the PM rows are already in the database, so the reuse does not alter
     * stored PM rows.
     */
    ArrayList<String> listEngineerCode = new ArrayList<String>();
    ArrayList<String> listEngineerName = new ArrayList<String>();
    ArrayList<String> listSla = new ArrayList<String>();
    ArrayList<String> listAllocation = new ArrayList<String>();
    ArrayList<String> listCurrentActivity = new ArrayList<String>();
    ArrayList<String> listLockActivity = new ArrayList<String>();
    ArrayList<String> listCallAccepted = new ArrayList<String>();
    ArrayList<String> listATMID = new ArrayList<String>();

    /**
     * Buffers for the installation list, cleared at the start of each installation block; as with
     * the site buffers, only the three snapshot arrays are derived from them.
     */
    ArrayList<String> listinsticketnumber = new ArrayList<String>();
    ArrayList<String> listinsJobsContactPerson = new ArrayList<String>();
    ArrayList<String> listinsAccount = new ArrayList<String>();
    ArrayList<String> listinscallDate = new ArrayList<String>();
    ArrayList<String> listinslatitudes = new ArrayList<String>();
    ArrayList<String> listinslongitude = new ArrayList<String>();
    ArrayList<String> listinsJobsProductDesc = new ArrayList<String>();
    ArrayList<String> listinsJobsContactNumber = new ArrayList<String>();
    ArrayList<String> listinsJobSubStatus = new ArrayList<String>();
    ArrayList<String> listinsProductCategory = new ArrayList<String>();
    ArrayList<String> listinsEngineerCode = new ArrayList<String>();
    ArrayList<String> listinsEngineerName = new ArrayList<String>();
    ArrayList<String> listinsSla = new ArrayList<String>();
    ArrayList<String> listinsAllocation = new ArrayList<String>();
    ArrayList<String> listinsCurrentActivity = new ArrayList<String>();
    ArrayList<String> listinsLockActivity = new ArrayList<String>();
    ArrayList<String> listinsCallAccepted = new ArrayList<String>();
    ArrayList<String> listinsAtmid = new ArrayList<String>();

    /**
     * Fetches the PM, site and installation lists, rewrites their local tables, then in its
     * finally block fetches master data and questions; onPostExecute rebuilds the master tables
     * from those replies according to the PM reply and the field_table count. Takes nine
     * positional strings and returns the raw PM reply.
     */
    class LoadingProcess extends AsyncTask<String, String, String> {

        ProgressDialog globalProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the home screen stays blocked until onPostExecute
            // dismisses it.
            try {
                // Loading Dialog Box
                globalProgressDialog = new ProgressDialog(HomeMenu.this);
                globalProgressDialog.setMessage("Please wait...");
                globalProgressDialog.setCancelable(false);
                globalProgressDialog.setIndeterminate(true);
                globalProgressDialog.show();
                globalProgressDialog.setMax(100);

            } catch (BadTokenException e) {
                e.printStackTrace();
                globalProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                globalProgressDialog.dismiss();
            }
        }

        /**
         * Per-list copies of PageNo and JobType; all three page values come from params[7] and all
         * three job types from params[8].
         */
        String pageNoPM, pageNoSite, pageNoInstallation, job_type, PM_JobType, ins_JobType;

        @Override
        protected String doInBackground(String... params) {

            // Pending PM Request array
            String result = null;
            try {
                // The PM request sends params[3] as callType; the site and installation requests
                // send it as SubcallType.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PENDING);
                request.addProperty("guid", params[0]);
                request.addProperty("CallDtFrom", params[1]);
                request.addProperty("CallDtTo", params[2]);
                request.addProperty("callType", params[3]);
                request.addProperty("Field", params[4]);
                request.addProperty("WildCard", params[5]);
                request.addProperty("FieldText", params[6]);
                request.addProperty("PageNo", params[7]);
                request.addProperty("JobType", params[8]);

                pageNoPM = params[7];
                PM_JobType = params[8];
                Connection connection = new Connection();
                Log.i("Home Menu", "PMJobType " + params[8]);
                // The raw reply text kept in result is also this task's return value.
                result = connection.checkprogress(request, SOAP_ACTION_PENDING, URL);
                Log.i("Home Menu", "PM Calls " + result);

                // Pending Site Calls Request array
                SoapObject siteRequest = new SoapObject(NAMESPACE, METHOD_NAME_SITE_PENDING);
                siteRequest.addProperty("guid", params[0]);
                siteRequest.addProperty("CallDtFrom", params[1]);
                siteRequest.addProperty("CallDtTo", params[2]);
                siteRequest.addProperty("SubcallType", params[3]);
                siteRequest.addProperty("Field", params[4]);
                siteRequest.addProperty("WildCard", params[5]);
                siteRequest.addProperty("FieldText", params[6]);
                siteRequest.addProperty("PageNo", params[7]);
                siteRequest.addProperty("JobType", params[8]);
                pageNoSite = params[7];
                job_type = params[8];
                Log.i("Home Menu", "JobType " + params[8]);

                // Pending Installation Jobs Request array
                SoapObject insRequest = new SoapObject(NAMESPACE, METHOD_NAME_INSTALLATION_PENDING);
                insRequest.addProperty("guid", params[0]);
                insRequest.addProperty("CallDtFrom", params[1]);
                insRequest.addProperty("CallDtTo", params[2]);
                insRequest.addProperty("SubcallType", params[3]);
                insRequest.addProperty("Field", params[4]);
                insRequest.addProperty("WildCard", params[5]);
                insRequest.addProperty("FieldText", params[6]);
                insRequest.addProperty("PageNo", params[7]);
                insRequest.addProperty("JobType", params[8]);
                pageNoInstallation = params[7];
                ins_JobType = params[8];

                // All three replies are fetched before any parsing, so a failure while handling
                // the PM reply skips site and installation processing even though their replies
                // are already in hand.
                siteCallListResult = connection.checkprogress(siteRequest, SOAP_ACTION_SITE_PENDING, URL);
                InsCallListResult = connection.checkprogress(insRequest, SOAP_ACTION_INSTALLATION_PENDING, URL);

                Log.i("Home Menu", "Jobs List " + siteCallListResult);

                // Procedure For "PM Calls Or Called as Pending PM"
                String resultcr, NoOfPages;

                // A null or non-object PM reply throws here and jumps to the catch, so none of the
                // three tables is changed.
                JSONObject pmResult = new JSONObject(result);
                // Three outcomes: "MyPendingList" replaces pending_calls, "Exception" with "No
                // Records to Display" empties it, and any other reply leaves it as it was.
                if (pmResult.has("MyPendingList")) {
                    // Clearing keeps a repeated run in the same instance from appending to the
                    // previous run's rows.
                    listTicketNumber.clear();
                    listPMCustomerName.clear();
                    listCallDate.clear();
                    listLatitude.clear();
                    listLongitude.clear();
                    listCallType.clear();
                    listProductDescription.clear();
                    listContactPerson.clear();
                    listContactNumber.clear();
                    listLastPMDate.clear();
                    listProductCategory.clear();
                    listEngineerCode.clear();
                    listEngineerName.clear();
                    listLocation.clear();
                    listAddress.clear();
                    listReportNo.clear();
                    listATMid.clear();

                    JSONArray pmArray = pmResult.getJSONArray("MyPendingList");
                    // Result and NoOfPages describe the reply as a whole and are stored on every
                    // row; getString throws JSONException if either key is missing, before the
                    // table is touched.
                    resultcr = pmResult.getString(TAG_RESULT);
                    NoOfPages = pmResult.getString("NoOfPages");
                    // getString throws on any missing key, aborting the whole try before the
                    // DELETE below, so pending_calls keeps its old rows.
                    for (int i = 0; i < pmArray.length(); i++) {
                        JSONObject pmJsonObject = pmArray.getJSONObject(i);

                        String ticketNo = pmJsonObject.getString("TicketNo");
                        listTicketNumber.add(ticketNo);

                        String account = pmJsonObject.getString("Account");
                        listPMCustomerName.add(account);

                        String callDate = pmJsonObject.getString("CallDate");
                        listCallDate.add(callDate);

                        String latitude = pmJsonObject.getString("Latitude");
                        listLatitude.add(latitude);

                        String longitude = pmJsonObject.getString("Longitude");
                        listLongitude.add(longitude);

                        String callType = pmJsonObject.getString("CallType");
                        listCallType.add(callType);

                        String contactPerson = pmJsonObject.getString("ContactPerson");
                        listContactPerson.add(contactPerson);

                        String productDescription = pmJsonObject.getString("ProductDescription");
                        listProductDescription.add(productDescription);

                        String contactNo = pmJsonObject.getString("ContactNo");
                        listContactNumber.add(contactNo);

                        String lastPmDate = pmJsonObject.getString("LastPMDate");
                        listLastPMDate.add(lastPmDate);

                        String productCategory = pmJsonObject.getString("ProductCategory");
                        listProductCategory.add(productCategory);

                        String engineerCode = pmJsonObject.getString("EngineerCode");
                        listEngineerCode.add(engineerCode);

                        String callEngineer = pmJsonObject.getString("Engineer");
                        listEngineerName.add(callEngineer);

                        String location = pmJsonObject.getString("Site");
                        listLocation.add(location);

                        String address = pmJsonObject.getString("Address");
                        listAddress.add(address);

                        String reportno = pmJsonObject.getString("Reportno");
                        listReportNo.add(reportno);

                        String atmid = pmJsonObject.getString("ATMID");
                        listATMid.add(atmid);

                    }

                    // The table is emptied just before inserting, so it holds only this page; if
                    // an insert throws partway, the rows already written stay and the rest are
                    // missing.
                    sqliteDB.execSQL("DELETE FROM pending_calls");

                    // Inserts row i from element i of each buffer. Example: a reply with 3 items
                    // gives 3 rows, each with pageNoPM = "1" and the same resultcr and NoOfPages.
                    for (int i = 0; i < listTicketNumber.size(); i++) {

                        pDB.insertPMCalls(pageNoPM, guid, listTicketNumber.get(i), listPMCustomerName.get(i), listCallDate.get(i),
                                listLatitude.get(i), listLongitude.get(i), resultcr, NoOfPages, listCallType.get(i), listProductDescription.get(i),
                                listContactPerson.get(i), listContactNumber.get(i), listLastPMDate.get(i), listProductCategory.get(i),
                                listEngineerCode.get(i), listEngineerName.get(i), listLocation.get(i), listAddress.get(i), listReportNo.get(i),
                                listATMid.get(i));
                    }

                    // job_type was set while building the site request, earlier in this method.
                    // Both "MyJobs" and "AllJobs" store "MyJobs" under JobList; any other value
                    // leaves JobList unchanged.
                    if (job_type.equals("MyJobs")) {
                        Editor editor = preferences.edit();
                        editor.putString("JobList", "MyJobs");
                        editor.commit();
                    } else if (job_type.equals("AllJobs")) {
                        Editor editor = preferences.edit();
                        editor.putString("JobList", "MyJobs");
                        editor.commit();
                    }

                } else if (pmResult.has("Exception")) {
                    // Only this exact text empties the table; any other exception text keeps the
                    // cached rows.
                    if (pmResult.getString("Exception").equals("No Records to Display")) {
                        sqliteDB.execSQL("DELETE FROM pending_calls");
                    }
                }

                // Procedure For "Site Calls Or Called as Pending Job"

                JSONObject siteResult = new JSONObject(siteCallListResult);
                // Same three outcomes as the PM block, applied to pending_site_call_list.
                if (siteResult.has("MyPendingList")) {
                    Log.i("Home Menu", "Pending List Block");
                    ticketNumberList.clear();
                    listJobsContactPerson.clear();
                    listAccount.clear();
                    callDateList.clear();
                    latitudesList.clear();
                    longitudeList.clear();
                    listJobsProductDesc.clear();
                    listJobsContactNumber.clear();
                    listJobSubStatus.clear();
                    listCurrentActivity.clear();
                    listCallAccepted.clear();
                    listLockActivity.clear();
                    listProductCategory.clear();
                    listEngineerCode.clear();
                    listEngineerName.clear();
                    listSla.clear();
                    listAllocation.clear();
                    listATMID.clear();

                    JSONArray myPendingList = siteResult.getJSONArray("MyPendingList");

                    resultcr = siteResult.getString(TAG_RESULT);
                    NoOfPages = siteResult.getString("NoOfPages");

                    Log.i("Pending Jobs", "MyPendingList length" + myPendingList);

                    // The first pass fills the buffers; a missing key here aborts before the
                    // DELETE below.
                    for (int i = 0; i < myPendingList.length(); i++) {
                        JSONObject jObj = myPendingList.getJSONObject(i);

                        ticketNumberList.add(jObj.getString("TicketNo"));
                        listJobsContactPerson.add(jObj.getString("ContactPerson"));
                        listAccount.add(jObj.getString("Account"));
                        callDateList.add(jObj.getString("CallDate"));
                        latitudesList.add(jObj.getString("Latitude"));
                        longitudeList.add(jObj.getString("Longitude"));
                        listJobsProductDesc.add(jObj.getString("ProductDescription"));
                        listJobsContactNumber.add(jObj.getString("ContactNo"));
                        listJobSubStatus.add(jObj.getString("SubStatus"));
                        listCurrentActivity.add(jObj.getString("CurrentActivity"));
                        listLockActivity.add(jObj.getString("LockActivity"));
                        listCallAccepted.add(jObj.getString("CallAccepted"));
                        listJobsProductCate.add(jObj.getString("ProductCategory"));
                        listEngineerCode.add(jObj.getString("EngineerCode"));
                        listEngineerName.add(jObj.getString("Engineer"));
                        listSla.add(jObj.getString("SLA"));
                        listAllocation.add(jObj.getString("Allocation"));
                        listATMID.add(jObj.getString("ATMID"));

                    }
                    // Pre-sized arrays let toArray fill them in place; a successful installation
                    // block later overwrites all three.
                    cAct = new String[listCurrentActivity.size()];
                    lockActivity = new String[listLockActivity.size()];
                    callAccepted = new String[listCallAccepted.size()];

                    cAct = listCurrentActivity.toArray(cAct);
                    lockActivity = listLockActivity.toArray(lockActivity);
                    callAccepted = listCallAccepted.toArray(callAccepted);

                    // Emptied right before the insert loop, as with pending_calls.
                    sqliteDB.execSQL("DELETE FROM pending_site_call_list");

                    System.out.println("ticketNumberList.size " + ticketNumberList.size());
                    // The insert reads each row from the JSON again and also needs Site, Address
                    // and Reportno, which the first pass does not read; a row missing one throws
                    // after the DELETE, leaving only the rows inserted before it.
                    for (int i = 0; i < myPendingList.length(); i++) {

                        JSONObject jObj = myPendingList.getJSONObject(i);

                        // To insert table for pending calls
                        pDB.insertPendingJobs(pageNoSite, guid, jObj.getString("TicketNo"), jObj.getString("ContactPerson"), jObj.getString("Account"),
                                jObj.getString("CallDate"), jObj.getString("Latitude"), jObj.getString("Longitude"), resultcr, NoOfPages,
                                jObj.getString("ProductDescription"), jObj.getString("ContactNo"), jObj.getString("SubStatus"),
                                jObj.getString("CurrentActivity"), jObj.getString("LockActivity"), jObj.getString("CallAccepted"),
                                jObj.getString("ProductCategory"), jObj.getString("EngineerCode"), jObj.getString("Engineer"), jObj.getString("SLA"),
                                jObj.getString("Allocation"), jObj.getString("Site"), jObj.getString("Address"), jObj.getString("Reportno"),
                                jObj.getString("ATMID"));

                    }

                    // Same JobList rule as in the PM block.
                    if (job_type.equals("MyJobs")) {
                        Editor editor = preferences.edit();
                        editor.putString("JobList", "MyJobs");
                        editor.commit();
                    } else if (job_type.equals("AllJobs")) {
                        Editor editor = preferences.edit();
                        editor.putString("JobList", "MyJobs");
                        editor.commit();
                    }
                } else if (siteResult.has("Exception")) {
                    // Same exact-text rule as for pending_calls.
                    if (siteResult.getString("Exception").equals("No Records to Display")) {
                        sqliteDB.execSQL("DELETE FROM pending_site_call_list");
                    }
                }

                // Procedure For "Installation Jobs Or Called as Installation Calls"
                JSONObject insJobResult = new JSONObject(InsCallListResult);
                // Same shape as the site block, writing pending_installation_call_list, and
                // reached only when the PM and site blocks did not throw.
                if (insJobResult.has("MyPendingList")) {
                    Log.i("Home Menu", "Pending List Block");
                    listinsticketnumber.clear();
                    listinsJobsContactPerson.clear();
                    listinsAccount.clear();
                    listinscallDate.clear();
                    listinslatitudes.clear();
                    listinslongitude.clear();
                    listinsJobsProductDesc.clear();
                    listinsJobsContactNumber.clear();
                    listinsJobSubStatus.clear();
                    listinsCurrentActivity.clear();
                    listinsCallAccepted.clear();
                    listinsLockActivity.clear();
                    listinsProductCategory.clear();
                    listinsEngineerCode.clear();
                    listinsEngineerName.clear();
                    listinsSla.clear();
                    listinsAllocation.clear();
                    listinsAtmid.clear();

                    JSONArray insArray = insJobResult.getJSONArray("MyPendingList");

                    resultcr = insJobResult.getString(TAG_RESULT);
                    NoOfPages = insJobResult.getString("NoOfPages");

                    Log.i("Pending Jobs", "MyPendingList length" + insArray);

                    for (int i = 0; i < insArray.length(); i++) {
                        JSONObject jObj = insArray.getJSONObject(i);

                        listinsticketnumber.add(jObj.getString("TicketNo"));
                        listinsJobsContactPerson.add(jObj.getString("ContactPerson"));
                        listinsAccount.add(jObj.getString("Account"));
                        listinscallDate.add(jObj.getString("CallDate"));
                        listinslatitudes.add(jObj.getString("Latitude"));
                        listinslongitude.add(jObj.getString("Longitude"));
                        listinsJobsProductDesc.add(jObj.getString("ProductDescription"));
                        listinsJobsContactNumber.add(jObj.getString("ContactNo"));
                        listinsJobSubStatus.add(jObj.getString("SubStatus"));
                        listinsCurrentActivity.add(jObj.getString("CurrentActivity"));
                        listinsLockActivity.add(jObj.getString("LockActivity"));
                        listinsCallAccepted.add(jObj.getString("CallAccepted"));
                        listinsProductCategory.add(jObj.getString("ProductCategory"));
                        listinsEngineerCode.add(jObj.getString("EngineerCode"));
                        listinsEngineerName.add(jObj.getString("Engineer"));
                        listinsSla.add(jObj.getString("SLA"));
                        listinsAllocation.add(jObj.getString("Allocation"));
                        listinsAtmid.add(jObj.getString("ATMID"));

                    }
                    // Replaces the site snapshots, so after a run where both lists parse, the
                    // arrays hold installation values.
                    cAct = new String[listinsCurrentActivity.size()];
                    lockActivity = new String[listinsLockActivity.size()];
                    callAccepted = new String[listinsCallAccepted.size()];

                    cAct = listinsCurrentActivity.toArray(cAct);
                    lockActivity = listinsLockActivity.toArray(lockActivity);
                    callAccepted = listinsCallAccepted.toArray(callAccepted);

                    // Emptied right before its insert loop, like the other two tables.
                    sqliteDB.execSQL("DELETE FROM pending_installation_call_list");

                    System.out.println("ticketNumberList.size " + ticketNumberList.size());
                    for (int i = 0; i < insArray.length(); i++) {

                        JSONObject jObj = insArray.getJSONObject(i);

                        // The page number comes from pageNoSite, which holds the same params[7] as
                        // pageNoInstallation; unlike the site insert, this one takes no Reportno.
                        pDB.insertPendingInstallation(pageNoSite, guid, jObj.getString("TicketNo"), jObj.getString("ContactPerson"),
                                jObj.getString("Account"), jObj.getString("CallDate"), jObj.getString("Latitude"), jObj.getString("Longitude"),
                                resultcr, NoOfPages, jObj.getString("ProductDescription"), jObj.getString("ContactNo"), jObj.getString("SubStatus"),
                                jObj.getString("CurrentActivity"), jObj.getString("LockActivity"), jObj.getString("CallAccepted"),
                                jObj.getString("ProductCategory"), jObj.getString("EngineerCode"), jObj.getString("Engineer"), jObj.getString("SLA"),
                                jObj.getString("Allocation"), jObj.getString("Site"), jObj.getString("Address"), jObj.getString("ATMID"));

                    }

                    // ins_JobType holds the same params[8]; both recognised values store "MyJobs".
                    if (ins_JobType.equals("MyJobs")) {
                        Editor editor = preferences.edit();
                        editor.putString("JobList", "MyJobs");
                        editor.commit();
                    } else if (ins_JobType.equals("AllJobs")) {
                        Editor editor = preferences.edit();
                        editor.putString("JobList", "MyJobs");
                        editor.commit();
                    }
                } else if (insJobResult.has("Exception")) {
                    // Same exact-text rule as for the other two tables.
                    if (insJobResult.getString("Exception").equals("No Records to Display")) {
                        sqliteDB.execSQL("DELETE FROM pending_installation_call_list");
                    }
                }

            } catch (Exception ex) {
                // Any failure in the three list blocks lands here; tables handled before the
                // failure keep their new contents.
                ex.printStackTrace();
            } finally {
                // The finally block runs even after a list failure, so master data and questions
                // are still fetched; its own try keeps a failure here from replacing the PM reply
                // as the return value.
                try {
                    Log.i("Home Menu", "Finally Data From Database");
                    // The row count only picks a log label: every branch sends the same
                    // FnListValuesSync request with no properties and stores the reply in results.
                    Cursor cursor = sqliteDB.rawQuery("Select * from field_table", null);
                    if (cursor.getCount() > 0) {

                        if (flag.equals("True")) {
                            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SYNC);
                            Connection connection = new Connection();
                            results = connection.checkprogress(request, SOAP_ACTION_SYNC, URL);
                            Log.i("Home Menu", "Initialvalues " + results);
                        } else {
                            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SYNC);
                            Connection connection = new Connection();
                            results = connection.checkprogress(request, SOAP_ACTION_SYNC, URL);
                            Log.i("Home Menu", "Initialvalues " + results);
                        }
                    } else {
                        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SYNC);
                        Connection connection = new Connection();
                        results = connection.checkprogress(request, SOAP_ACTION_SYNC, URL);
                        Log.i("Home Menu", "Initialvalues 1 " + results);
                    }
                    cursor.close();

                    // Questions are requested with the guid and an empty SrNo; the reply is kept
                    // raw in Questionresults for onPostExecute.
                    SoapObject requestForQuestions = new SoapObject(NAMESPACE, METHOD_QUESTIONS);
                    requestForQuestions.addProperty("guid", guid);
                    requestForQuestions.addProperty("SrNo", "");
                    Questionresults = new Connection().checkprogress(requestForQuestions, SOAP_QUESTIONS, URL);

                } catch (TimeoutException ex) {
                    // A failure here leaves the reply that wasn't fetched null, so any rebuild
                    // that onPostExecute attempts throws on parsing and only dismisses the dialog.
                    Log.i("Home Menu", "TimeoutException ");
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.i("Home Menu", "Exception ");
                }

            }
            Log.i("Home Menu", " Overall Result " + result);
            // Returns the PM reply alone; onPostExecute bases its whole decision on it, not on the
            // site, installation or master-data replies.
            return result;
        }

        @Override
        protected void onPostExecute(String responseofpost) {

            try {
                Log.i("Home Menu", "Post Execution");
                // A null PM reply throws NullPointerException here and text such as "Timeout"
                // throws JSONException; both catches at the end dismiss the dialog.
                JSONObject jObj = new JSONObject(responseofpost);
                // With PM rows present, the master tables are rebuilt from results whatever the
                // field_table count or flag; the branches below differ only in logging and in
                // whether a parse error is toasted.
                if (jObj.has("MyPendingList")) {

                    // Insertion of values to local database
                    Cursor cursor = sqliteDB.rawQuery("Select * from field_table", null);
                    // The field_table row count decides which of the branches below runs.
                    if (cursor.getCount() > 0) {

                        Log.i("Home Menu", "DB count");
                        // With rows present, "True" and any other flag value run the same rebuild
                        // here; the flag only matters in the no-records case further down.
                        if (flag.equals("True")) {
                            Log.i("Home Menu", "Flag 1");
                            try {

                                // All eight arrays and the question array are looked up before
                                // anything is deleted, so a reply missing any of them throws
                                // JSONException and leaves the existing master tables intact.
                                JSONObject jResult = new JSONObject(results);
                                JSONArray subMaster = jResult.getJSONArray("SubMaster");
                                JSONArray field_master = jResult.getJSONArray("FieldMaster");
                                JSONArray field_master_installation = jResult.getJSONArray("FieldMasterInstallation");
                                JSONArray subStatus = jResult.getJSONArray("SubStatus");
                                JSONArray callRejectSubStatus = jResult.getJSONArray("CallRejected Status");
                                JSONArray responseCategory = jResult.getJSONArray("ResponseCategory");
                                JSONArray materialMaster = jResult.getJSONArray("MaterialTypeMaster");
                                JSONArray closureSubStatus = jResult.getJSONArray("ClosureSubStatus");
                                // Questionresults must also be a JSON object holding a "Result"
                                // array, or the rebuild is skipped.
                                JSONArray questions = new JSONObject(Questionresults).getJSONArray(TAG_RESULT);
                                // getJSONArray("SubMaster") has already succeeded above, so this
                                // test passes whenever it is reached.
                                if (jResult.has("SubMaster")) {

                                    // Old sync and question data are deleted first, then questions
                                    // inserted, then each master array in turn; a throw midway
                                    // leaves the tables partly rebuilt and skips updateFlag, so
                                    // Flag stays as it was for the next start.
                                    syncDBAdapter.deleteSyncTable();
                                    syncDBAdapter.deleteAllQuestions();
                                    syncDBAdapter.insertQuestions(questions);
                                    // SubMaster entries use the keys "Key", "Subval" and "Def";
                                    // the lower-case v differs from "SubVal" in the status arrays.
                                    for (int i = 0; i < subMaster.length(); i++) {
                                        JSONObject subs = subMaster.getJSONObject(i);

                                        syncDBAdapter.insertRecords(subs.getString("Key"), subs.getString("Subval"), subs.getString("Def"));
                                    }

                                    for (int i = 0; i < field_master.length(); i++) {
                                        JSONObject subs = field_master.getJSONObject(i);

                                        // FieldMaster and FieldMasterInstallation entries share
                                        // the shape FieldID, Value, Def but are written through
                                        // insertFields and insertFieldsInstall respectively.
                                        syncDBAdapter.insertFields(subs.getString("FieldID"), subs.getString("Value"), subs.getString("Def"));

                                    }

                                    for (int i = 0; i < field_master_installation.length(); i++) {
                                        JSONObject subs = field_master_installation.getJSONObject(i);

                                        syncDBAdapter.insertFieldsInstall(subs.getString("FieldID"), subs.getString("Value"), subs.getString("Def"));

                                    }

                                    for (int i = 0; i < subStatus.length(); i++) {
                                        JSONObject subStatusObj = subStatus.getJSONObject(i);
                                        // Status arrays, including the key "CallRejected Status"
                                        // with its space, use Key and SubVal.
                                        syncDBAdapter.insertSubStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                        Log.i("HomeMenu", "SubStatus " + subStatusObj.getString("Key") + " - " + subStatusObj.getString("SubVal"));

                                    }
                                    for (int i = 0; i < callRejectSubStatus.length(); i++) {
                                        JSONObject subStatusObj = callRejectSubStatus.getJSONObject(i);
                                        syncDBAdapter.insertCallRejectStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                        Log.i("HomeMenu", "CallReject " + subStatusObj.getString("Key") + " - " + subStatusObj.getString("SubVal"));
                                    }

                                    for (int i = 0; i < responseCategory.length(); i++) {
                                        JSONObject responseGategoryObj = responseCategory.getJSONObject(i);
                                        // ResponseCategory and MaterialTypeMaster entries each
                                        // pair a category or material type with a ProductCategory.
                                        syncDBAdapter.insertResponseCategory(responseGategoryObj.getString("RespCategory"),
                                                responseGategoryObj.getString("ProductCategory"));

                                    }

                                    for (int i = 0; i < materialMaster.length(); i++) {
                                        JSONObject materialObj = materialMaster.getJSONObject(i);
                                        syncDBAdapter.insertMaterialMaster(materialObj.getString("MaterialType"),
                                                materialObj.getString("ProductCategory"));

                                    }

                                    for (int i = 0; i < closureSubStatus.length(); i++) {
                                        JSONObject subStatusObj = closureSubStatus.getJSONObject(i);
                                        syncDBAdapter.insertClosureSubStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                    }

                                }
                                // The load dialog is closed before updateFlag opens its own.
                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }

                                updateFlag sendFlag = new updateFlag();
                                // Sent only after every insert succeeded; the stored Flag becomes
                                // "False" once the server's reply has a "Result" key.
                                sendFlag.execute(guid, "false");

                            } catch (JSONException e) {
                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }
                                // The toast shows the raw PM reply text, not the master-data reply
                                // that failed to parse.
                                Toast.makeText(getApplicationContext(), responseofpost, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }
                            }
                        }

                        else {
                            // Identical rebuild for a flag other than "True"; only the log text
                            // differs.
                            Log.i("Home Menu", "prem test");
                            try {

                                JSONObject jResult = new JSONObject(results);
                                JSONArray subMaster = jResult.getJSONArray("SubMaster");
                                JSONArray field_master = jResult.getJSONArray("FieldMaster");
                                JSONArray field_master_installation = jResult.getJSONArray("FieldMasterInstallation");
                                JSONArray subStatus = jResult.getJSONArray("SubStatus");
                                JSONArray callRejectSubStatus = jResult.getJSONArray("CallRejected Status");
                                JSONArray responseCategory = jResult.getJSONArray("ResponseCategory");
                                JSONArray materialMaster = jResult.getJSONArray("MaterialTypeMaster");
                                JSONArray closureSubStatus = jResult.getJSONArray("ClosureSubStatus");
                                JSONArray questions = new JSONObject(Questionresults).getJSONArray(TAG_RESULT);
                                if (jResult.has("SubMaster")) {

                                    syncDBAdapter.deleteSyncTable();
                                    syncDBAdapter.deleteAllQuestions();
                                    syncDBAdapter.insertQuestions(questions);
                                    for (int i = 0; i < subMaster.length(); i++) {
                                        JSONObject subs = subMaster.getJSONObject(i);

                                        syncDBAdapter.insertRecords(subs.getString("Key"), subs.getString("Subval"), subs.getString("Def"));
                                    }

                                    for (int i = 0; i < field_master.length(); i++) {
                                        JSONObject subs = field_master.getJSONObject(i);

                                        syncDBAdapter.insertFields(subs.getString("FieldID"), subs.getString("Value"), subs.getString("Def"));

                                    }

                                    for (int i = 0; i < field_master_installation.length(); i++) {
                                        JSONObject subs = field_master_installation.getJSONObject(i);

                                        syncDBAdapter.insertFieldsInstall(subs.getString("FieldID"), subs.getString("Value"), subs.getString("Def"));

                                    }

                                    for (int i = 0; i < subStatus.length(); i++) {
                                        JSONObject subStatusObj = subStatus.getJSONObject(i);
                                        syncDBAdapter.insertSubStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                        Log.i("HomeMenu", "SubStatus " + subStatusObj.getString("Key") + " - " + subStatusObj.getString("SubVal"));

                                    }
                                    for (int i = 0; i < callRejectSubStatus.length(); i++) {
                                        JSONObject subStatusObj = callRejectSubStatus.getJSONObject(i);
                                        syncDBAdapter.insertCallRejectStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                        Log.i("HomeMenu", "CallReject " + subStatusObj.getString("Key") + " - " + subStatusObj.getString("SubVal"));
                                    }

                                    for (int i = 0; i < responseCategory.length(); i++) {
                                        JSONObject responseGategoryObj = responseCategory.getJSONObject(i);
                                        syncDBAdapter.insertResponseCategory(responseGategoryObj.getString("RespCategory"),
                                                responseGategoryObj.getString("ProductCategory"));

                                    }

                                    for (int i = 0; i < materialMaster.length(); i++) {
                                        JSONObject materialObj = materialMaster.getJSONObject(i);
                                        syncDBAdapter.insertMaterialMaster(materialObj.getString("MaterialType"),
                                                materialObj.getString("ProductCategory"));

                                    }
                                    for (int i = 0; i < closureSubStatus.length(); i++) {
                                        JSONObject subStatusObj = closureSubStatus.getJSONObject(i);
                                        syncDBAdapter.insertClosureSubStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                    }

                                }
                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }

                                updateFlag sendFlag = new updateFlag();
                                sendFlag.execute(guid, "false");

                            } catch (JSONException e) {
                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), responseofpost, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }
                            }

                        }

                    } else {
                        // Empty field_table: the rebuild runs regardless of flag, and unlike the
                        // branches above a parse error here shows no toast.
                        Log.i("Home Menu", "else DB Count");
                        try {
                            System.out.println("Result  =" + results);
                            JSONObject jResult = new JSONObject(results);
                            JSONArray subMaster = jResult.getJSONArray("SubMaster");
                            JSONArray field_master = jResult.getJSONArray("FieldMaster");
                            JSONArray field_master_installation = jResult.getJSONArray("FieldMasterInstallation");
                            JSONArray subStatus = jResult.getJSONArray("SubStatus");
                            JSONArray callRejectSubStatus = jResult.getJSONArray("CallRejected Status");
                            JSONArray responseCategory = jResult.getJSONArray("ResponseCategory");
                            JSONArray materialMaster = jResult.getJSONArray("MaterialTypeMaster");
                            JSONArray closureSubStatus = jResult.getJSONArray("ClosureSubStatus");
                            JSONArray questions = new JSONObject(Questionresults).getJSONArray(TAG_RESULT);
                            if (jResult.has("SubMaster")) {

                                syncDBAdapter.deleteSyncTable();
                                syncDBAdapter.deleteAllQuestions();
                                syncDBAdapter.insertQuestions(questions);
                                for (int i = 0; i < subMaster.length(); i++) {
                                    JSONObject subs = subMaster.getJSONObject(i);

                                    syncDBAdapter.insertRecords(subs.getString("Key"), subs.getString("Subval"), subs.getString("Def"));
                                }

                                for (int i = 0; i < field_master.length(); i++) {
                                    JSONObject subs = field_master.getJSONObject(i);

                                    syncDBAdapter.insertFields(subs.getString("FieldID"), subs.getString("Value"), subs.getString("Def"));

                                }

                                for (int i = 0; i < field_master_installation.length(); i++) {
                                    JSONObject subs = field_master_installation.getJSONObject(i);

                                    syncDBAdapter.insertFieldsInstall(subs.getString("FieldID"), subs.getString("Value"), subs.getString("Def"));

                                }

                                for (int i = 0; i < subStatus.length(); i++) {
                                    JSONObject subStatusObj = subStatus.getJSONObject(i);
                                    syncDBAdapter.insertSubStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));

                                }

                                for (int i = 0; i < callRejectSubStatus.length(); i++) {
                                    JSONObject subStatusObj = callRejectSubStatus.getJSONObject(i);
                                    syncDBAdapter.insertCallRejectStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                    Log.i("HomeMenu", "CallReject " + subStatusObj.getString("Key") + " - " + subStatusObj.getString("SubVal"));
                                }

                                for (int i = 0; i < responseCategory.length(); i++) {
                                    JSONObject responseGategoryObj = responseCategory.getJSONObject(i);
                                    syncDBAdapter.insertResponseCategory(responseGategoryObj.getString("RespCategory"),
                                            responseGategoryObj.getString("ProductCategory"));
                                    Log.i("HomeMenu", "ResponseCategory " + responseGategoryObj.getString("RespCategory") + " -- "
                                            + responseGategoryObj.getString("ProductCategory"));

                                }

                                for (int i = 0; i < materialMaster.length(); i++) {
                                    JSONObject materialObj = materialMaster.getJSONObject(i);
                                    syncDBAdapter.insertMaterialMaster(materialObj.getString("MaterialType"),
                                            materialObj.getString("ProductCategory"));

                                }

                                for (int i = 0; i < closureSubStatus.length(); i++) {
                                    JSONObject subStatusObj = closureSubStatus.getJSONObject(i);
                                    syncDBAdapter.insertClosureSubStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                }

                            }
                            if (globalProgressDialog.isShowing()) {
                                globalProgressDialog.dismiss();
                            }

                            // As above, Flag is cleared only after a complete rebuild.
                            updateFlag sendFlag = new updateFlag();
                            sendFlag.execute(guid, "false");

                        } catch (JSONException e) {
                            if (globalProgressDialog.isShowing()) {
                                globalProgressDialog.dismiss();
                            }
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (globalProgressDialog.isShowing()) {
                                globalProgressDialog.dismiss();
                            }
                        }
                    }

                    // Closes sqliteDB after its last use; this instance starts LoadingProcess only
                    // from onCreate, so no later query reaches it.
                    sqliteDB.close();
                    Log.i("Home Menu", "End of Result Post Execution");

                } else if (jObj.has("Exception")) {
                    String exception = jObj.getString("Exception");
                    // An expired session is reported in a non-cancelable dialog whose only button
                    // leads to the login screen.
                    if (exception.equals("Invalid Session")) {
                        if (globalProgressDialog.isShowing()) {
                            globalProgressDialog.dismiss();
                        }
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeMenu.this);
                        alertDialog.setMessage(exception);
                        alertDialog.setCancelable(false);
                        alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // LoginActivity is started with CLEAR_TOP and "finishingallact" =
                                // "yes".
                                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("finishingallact", "yes");
                                startActivity(i);
                                // Stops the same three services that logout stops.
                                stopService(new Intent(HomeMenu.this, SyncService.class));
                                stopService(new Intent(HomeMenu.this, AttachmentSendingService.class));
                                stopService(new Intent(HomeMenu.this, UpdateEngineerLocation.class));

                                finish();
                                // Only GUID is cleared here, unlike logout, so the other session
                                // preferences stay; commit writes it synchronously.
                                Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeMenu.this).edit();
                                editor.putString("GUID", "");
                                editor.commit();
                            }
                        });
                        alertDialog.show();
                    } else if (exception.equals("No Records to Display")) {

                        // No PM records: the master tables are rebuilt if field_table is empty, or
                        // if it has rows and flag is exactly "True"; a populated table with any
                        // other flag keeps its current master data.
                        Cursor cursor = sqliteDB.rawQuery("Select * from field_table", null);
                        if (cursor.getCount() > 0) {

                            if (flag.equals("True")) {
                                try {

                                    JSONObject jResult = new JSONObject(results);
                                    JSONArray subMaster = jResult.getJSONArray("SubMaster");
                                    JSONArray field_master = jResult.getJSONArray("FieldMaster");
                                    JSONArray field_master_installation = jResult.getJSONArray("FieldMasterInstallation");
                                    JSONArray subStatus = jResult.getJSONArray("SubStatus");
                                    JSONArray callRejectSubStatus = jResult.getJSONArray("CallRejected Status");
                                    JSONArray responseCategory = jResult.getJSONArray("ResponseCategory");
                                    JSONArray materialMaster = jResult.getJSONArray("MaterialTypeMaster");
                                    JSONArray closureSubStatus = jResult.getJSONArray("ClosureSubStatus");
                                    JSONArray questions = new JSONObject(Questionresults).getJSONArray(TAG_RESULT);
                                    if (jResult.has("SubMaster")) {

                                        syncDBAdapter.deleteSyncTable();
                                        syncDBAdapter.deleteAllQuestions();
                                        syncDBAdapter.insertQuestions(questions);
                                        for (int i = 0; i < subMaster.length(); i++) {
                                            JSONObject subs = subMaster.getJSONObject(i);

                                            syncDBAdapter.insertRecords(subs.getString("Key"), subs.getString("Subval"), subs.getString("Def"));
                                        }

                                        for (int i = 0; i < field_master.length(); i++) {
                                            JSONObject subs = field_master.getJSONObject(i);

                                            syncDBAdapter.insertFields(subs.getString("FieldID"), subs.getString("Value"), subs.getString("Def"));

                                        }

                                        for (int i = 0; i < field_master_installation.length(); i++) {
                                            JSONObject subs = field_master_installation.getJSONObject(i);

                                            syncDBAdapter.insertFieldsInstall(subs.getString("FieldID"), subs.getString("Value"), subs.getString("Def"));

                                        }

                                        for (int i = 0; i < subStatus.length(); i++) {
                                            JSONObject subStatusObj = subStatus.getJSONObject(i);
                                            syncDBAdapter.insertSubStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));

                                        }

                                        for (int i = 0; i < callRejectSubStatus.length(); i++) {
                                            JSONObject subStatusObj = callRejectSubStatus.getJSONObject(i);
                                            syncDBAdapter.insertCallRejectStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                            Log.i("HomeMenu",
                                                    "CallReject " + subStatusObj.getString("Key") + " - " + subStatusObj.getString("SubVal"));
                                        }

                                        for (int i = 0; i < responseCategory.length(); i++) {
                                            JSONObject responseGategoryObj = responseCategory.getJSONObject(i);
                                            syncDBAdapter.insertResponseCategory(responseGategoryObj.getString("RespCategory"),
                                                    responseGategoryObj.getString("ProductCategory"));
                                            Log.i("HomeMenu", "ResponseCategory " + responseGategoryObj.getString("RespCategory") + " -- "
                                                    + responseGategoryObj.getString("ProductCategory"));

                                        }

                                        for (int i = 0; i < materialMaster.length(); i++) {
                                            JSONObject materialObj = materialMaster.getJSONObject(i);
                                            syncDBAdapter.insertMaterialMaster(materialObj.getString("MaterialType"),
                                                    materialObj.getString("ProductCategory"));

                                        }

                                        for (int i = 0; i < closureSubStatus.length(); i++) {
                                            JSONObject subStatusObj = closureSubStatus.getJSONObject(i);
                                            syncDBAdapter.insertClosureSubStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                        }

                                    }
                                    if (globalProgressDialog.isShowing()) {
                                        globalProgressDialog.dismiss();
                                    }

                                    updateFlag sendFlag = new updateFlag();
                                    sendFlag.execute(guid, "false");

                                } catch (JSONException e) {
                                    if (globalProgressDialog.isShowing()) {
                                        globalProgressDialog.dismiss();
                                    }
                                    Toast.makeText(getApplicationContext(), responseofpost, Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (globalProgressDialog.isShowing()) {
                                        globalProgressDialog.dismiss();
                                    }
                                }

                            }

                            else {
                                // Populated field_table and a flag other than "True": no table is
                                // rebuilt and updateFlag is not sent; only the dialog closes.
                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }
                            }

                        } else {
                            // Empty field_table: rebuild regardless of flag, with no toast on a
                            // parse error.
                            try {
                                System.out.println("Result  =" + results);
                                JSONObject jResult = new JSONObject(results);
                                JSONArray subMaster = jResult.getJSONArray("SubMaster");
                                JSONArray field_master = jResult.getJSONArray("FieldMaster");
                                JSONArray field_master_installation = jResult.getJSONArray("FieldMasterInstallation");
                                JSONArray subStatus = jResult.getJSONArray("SubStatus");
                                JSONArray callRejectSubStatus = jResult.getJSONArray("CallRejected Status");
                                JSONArray responseCategory = jResult.getJSONArray("ResponseCategory");
                                JSONArray materialMaster = jResult.getJSONArray("MaterialTypeMaster");
                                JSONArray closureSubStatus = jResult.getJSONArray("ClosureSubStatus");
                                JSONArray questions = new JSONObject(Questionresults).getJSONArray(TAG_RESULT);
                                if (jResult.has("SubMaster")) {

                                    syncDBAdapter.deleteSyncTable();
                                    syncDBAdapter.deleteAllQuestions();
                                    syncDBAdapter.insertQuestions(questions);
                                    for (int i = 0; i < subMaster.length(); i++) {
                                        JSONObject subs = subMaster.getJSONObject(i);

                                        syncDBAdapter.insertRecords(subs.getString("Key"), subs.getString("Subval"), subs.getString("Def"));
                                    }

                                    for (int i = 0; i < field_master.length(); i++) {
                                        JSONObject subs = field_master.getJSONObject(i);

                                        syncDBAdapter.insertFields(subs.getString("FieldID"), subs.getString("Value"), subs.getString("Def"));

                                    }

                                    for (int i = 0; i < field_master_installation.length(); i++) {
                                        JSONObject subs = field_master_installation.getJSONObject(i);

                                        syncDBAdapter.insertFieldsInstall(subs.getString("FieldID"), subs.getString("Value"), subs.getString("Def"));

                                    }

                                    for (int i = 0; i < subStatus.length(); i++) {
                                        JSONObject subStatusObj = subStatus.getJSONObject(i);
                                        syncDBAdapter.insertSubStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));

                                    }

                                    for (int i = 0; i < callRejectSubStatus.length(); i++) {
                                        JSONObject subStatusObj = callRejectSubStatus.getJSONObject(i);
                                        syncDBAdapter.insertCallRejectStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                        Log.i("HomeMenu", "CallReject " + subStatusObj.getString("Key") + " - " + subStatusObj.getString("SubVal"));
                                    }

                                    for (int i = 0; i < responseCategory.length(); i++) {
                                        JSONObject responseGategoryObj = responseCategory.getJSONObject(i);
                                        syncDBAdapter.insertResponseCategory(responseGategoryObj.getString("RespCategory"),
                                                responseGategoryObj.getString("ProductCategory"));
                                        Log.i("HomeMenu", "ResponseCategory " + responseGategoryObj.getString("RespCategory") + " -- "
                                                + responseGategoryObj.getString("ProductCategory"));

                                    }

                                    for (int i = 0; i < materialMaster.length(); i++) {
                                        JSONObject materialObj = materialMaster.getJSONObject(i);
                                        syncDBAdapter.insertMaterialMaster(materialObj.getString("MaterialType"),
                                                materialObj.getString("ProductCategory"));

                                    }

                                    for (int i = 0; i < closureSubStatus.length(); i++) {
                                        JSONObject subStatusObj = closureSubStatus.getJSONObject(i);
                                        syncDBAdapter.insertClosureSubStatus(subStatusObj.getString("Key"), subStatusObj.getString("SubVal"));
                                    }

                                }
                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }

                                updateFlag sendFlag = new updateFlag();
                                sendFlag.execute(guid, "false");

                            } catch (JSONException e) {
                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }
                            }

                            // Runs even if a catch above already dismissed the dialog; the
                            // isShowing check makes the repeat harmless.
                            if (globalProgressDialog.isShowing()) {
                                globalProgressDialog.dismiss();
                            }
                        }
                        // Closes sqliteDB and returns early, skipping the trailing dismiss that
                        // the other paths reach.
                        sqliteDB.close();
                        return;
                    }
                }
                // Any other reply, such as another exception text or neither key, also closes the dialog.
                if (globalProgressDialog.isShowing()) {
                    // A no-op after the rebuild paths, which have already dismissed the dialog.
                    globalProgressDialog.dismiss();
                }

            } catch (JSONException e) {
                // Reached when the PM reply is not a JSON object; the retry toast appears only for
                // the exact text "Timeout".
                if (globalProgressDialog.isShowing()) {
                    globalProgressDialog.dismiss();
                }
                e.printStackTrace();
                if (responseofpost.equals("Timeout")) {
                    Toast.makeText(HomeMenu.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException e) {
                // A null PM reply, left by a failed call in doInBackground, lands here and only
                // dismisses the dialog.
                if (globalProgressDialog.isShowing()) {
                    globalProgressDialog.dismiss();
                }
                e.printStackTrace();
            }

        }

    }

}
