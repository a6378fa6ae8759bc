/*
 * Shows a paged list of pending calls cached in the SQLite table pending_calls and refreshes it
 * from the GetPendingCall SOAP service through LoadingProcess, which rewrites that table with one
 * page at a time. Seventeen parallel ArrayLists hold the rows by position: each loader that finds
 * rows clears and refills them together, turns eleven fields into HashMaps for PendingPMAdapter,
 * and the row-click handler and onCreateDialog read them back by index. The page label, the six
 * filter fields and the "JobList" preference carry the current page, filter and job scope between
 * handlers. onCreate must build the views, dbHelper and preferences before onResume calls reload,
 * and a receiver registered in onStart reloads the cached page when sync services broadcast.
 */
package com.obnedor.schiller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnedor.schiller.adapter.ImageAdapterAllPM;
import com.obnedor.schiller.adapter.ImageAdapterPMCompleted;
import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.PendingPMAdapter;
import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.FinishAllActivity;
import com.obnedor.schiller.helper.GPSDialog;
import com.obnedor.schiller.helper.TinyDB;
import com.obnedor.schiller.helper.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PendingPM extends Activity {
    /**
     * Keys of the HashMap built for each list row and handed to PendingPMAdapter. Only these
     * eleven fields reach the adapter; the other values of a row stay in the parallel lists, where
     * the click handler and the action dialog read them by position. Renaming a value here changes
     * the key the adapter is given, so whatever reads these maps has to change with it.
     */
    public static final String KEY_JOBDATE = "Job_date";
    public static final String KEY_CUSTOMER_NAME = "customer_Name";
    public static final String KEY_DOCKET_NUMBER = "docket_number";
    public static final String KEY_LATITUDE = "mLatitude";
    public static final String KEY_LONGITUDE = "mLongitude";
    public static final String LAST_PM_DATE = "lastPMDate";
    public static final String CONTACT_PERSON = "contactPerson";
    public static final String CONTACT_NUMBER = "contactNumber";
    public static final String PRODUCT_DESCRIPTION = "productDescription";
    public static final String ENGINEER_NAME = "mEngineerName";
    public static final String KEY_LOCATION = "mLocationName";
    public static final String KEY_ADDRESS = "mAddress";
    public static final String KEY_ATMID = "mAtmId";
    /**
     * Display mode flag: the minimise button sets "1" and the maximise button sets "0", each
     * before calling adapter.notifyDataSetChanged so the redraw that follows sees the new value.
     * It is static and not final, so the last value set stays in place for later instances of this
     * activity until one of the two buttons is pressed again.
     */
    public static String KEY_VISIBLE = "0";
    /**
     * Names of the filter values passed back from the search screen. They equal the literal extra
     * names that onResume and onActivityResult read, so a rename here has to be matched in those
     * literals as well.
     */
    static final String KEY_FROM_DATE_PENDING_CALLS = "fromDatePendingCalls";
    static final String KEY_TO_DATE_PENDING_CALLS = "toDatePendingCalls";
    static final String KEY_CALL_TYPE_PENDING_CALLS = "callTypePendingCalls";
    static final String KEY_FIELD_PENDING_CALLS = "fieldPendingCalls";
    static final String KEY_WILD_CARD_PENDING_CALLS = "wildCardPendingCalls";
    static final String KEY_FIELD_TEXT_PENDING_CALLS = "fieldTextPendingCalls";

    /**
     * Request code passed to requestPermissions in MultiplePermissions and matched in
     * onRequestPermissionsResult; a result with any other code falls through to the default branch
     * there and goes to the superclass.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Request code for the PendingPMFilteration screen opened by the search button;
     * onActivityResult acts only on results that carry this code together with RESULT_OK.
     */
    private static final int PAGINATION_ACTIVITY = 111;

    /**
     * JSON field names read from each element of the questions reply's "Result" array in
     * onPostExecute. TAG_SRNO through TAG_MANDATORY_VALUES are passed to insertIntoAllQuestions in
     * that call's own argument order, which differs from the order they are declared in here, so a
     * change must follow the call rather than this list.
     */
    private static final String TAG_RESULT = "Result";
    private static final String TAG_SRNO = "SrNo";
    private static final String TAG_QUESTION_CODE = "QuestionCode";
    private static final String TAG_QUESTION = "Question";
    private static final String TAG_ANSWER_TYPE = "AnswerType";
    private static final String TAG_QUESTION_TYPE = "QuestionType";
    private static final String TAG_DEFAULT_VALUE = "DefaultValue";
    private static final String TAG_COMPONENTS = "Component";
    private static final String TAG_MANDATORY_VALUES = "Mandatory";

    /**
     * SOAP method and action for the questions list, requested in doInBackground together with
     * FnListValuesSync, and only while field_table is empty; the reply text lands in
     * Questionresults for onPostExecute.
     */
    private static String METHOD_QUESTIONS = "PMCompleted_IssuesAvailable";
    private static String SOAP_QUESTIONS = "Synergy.ICRM/PMCompleted_IssuesAvailable";

    LinearLayout mLayoutPendingForUpdate;
    TextView tvPendingForUpdate;
    protected String TAG = "PendingPM";
    LinearLayout llFilterRecods;
    /**
     * Stores the synced lookup values, fields and questions in onPostExecute; opened in onCreate
     * and closed together with pDB in onDestroy.
     */
    SyncDBAdapter syncDBAdapter;
    /**
     * Progress dialog replaced by each LoadingProcess.onPreExecute and dismissed by whichever
     * onPostExecute branch ends the load. With two loads started close together, only the latest
     * dialog is reachable through this field.
     */
    ProgressDialog globalProgressDialog = null;
    ProgressDialog progressDialog1;

    ConnectionDetector cd;
    /**
     * Connectivity result, refreshed from cd.isConnectingToInternet() right before each network
     * action instead of being trusted from an earlier check.
     */
    Boolean isInternetPresent = false;
    /**
     * Filter panel toggle state: true means the next tap on the filter button shows the panel,
     * false means the next tap hides it. onCreate sets it to true, so the panel's first toggle
     * shows it.
     */
    Boolean filter = false;

    PendingPMAdapter adapter;
    SharedPreferences preferences;
    ListView mListView;
    Button btnNewCall;
    PendingDBAapter pDB;
    Button next;
    Button previous;
    /**
     * Raw FnListValuesSync reply, written in doInBackground only while field_table is empty and
     * parsed in onPostExecute. AsyncTask guarantees that values set in doInBackground are visible
     * to onPostExecute on the main thread.
     */
    String results;
    DatabaseHelper dbHelper;
    SQLiteDatabase sqliteDB;
    /**
     * Copies of the TOTAL_PAGES and TOTAL_CALLS columns of the last cached row read, so they
     * follow whichever loader ran most recently.
     */
    String total_Pages, totalCalls;
    Dialog dialog;
    TextView nodisplay;
    TextView rec;
    /**
     * pageNo's text is the current page for every pager: next and previous parse it, reload and
     * the broadcast receiver query pending_calls by it, and the search button and the Close,
     * attachment and signature screens receive it as the "pageno" extra.
     */
    TextView pageNo;
    private static String SOAP_ACTION_PENDING = "Synergy.ICRM/GetPendingCall";
    private static String METHOD_NAME_PENDING = "GetPendingCall";
    private static String METHOD_NAME_SYNC = "FnListValuesSync";
    private static String SOAP_ACTION_SYNC = "Synergy.ICRM/FnListValuesSync";
    /**
     * URL comes from the "URL_LINK" preference and is replaced only when that preference is
     * non-empty, so an empty preference keeps whatever the static field already holds, which is
     * null before any assignment. NAMESPACE is taken from Utilities in onCreate. Both are static,
     * so every instance of this activity and every LoadingProcess share them.
     */
    private static String URL, NAMESPACE;
    Utilities utilities;

    TextView viewTotalPage;

    private RadioGroup radioGroup;
    private RadioButton radioBtn1;
    private RadioButton radioBtn2;
    EditText etFilterRecords;
    Button btnFilterRecords;
    ImageButton min;
    ImageButton max;
    /**
     * Job scope picker. The code treats position 0 as "My Jobs" and position 1 as "All Jobs", and
     * sends the strings "MyJobs" or "AllJobs" as the JobType request parameter.
     */
    Spinner spjobs;
    TinyDB tinydb;
    /**
     * Reloads the cached current page when SyncService or AttachmentSendingService broadcasts;
     * registered in onStart and unregistered in onStop.
     */
    BroadcastReceiver receiver;

    String first_stage, first_stage_date;
    String attachmand;
    String guid;
    String flag;
    /**
     * Parsed from the "OffLineLimit" preference only when that string is non-empty; otherwise it
     * keeps the int default of 0.
     */
    int offlineLimit;
    String gps_option;
    String strEngCode;
    /**
     * Page shown on start, read from the "maintain_pagenumber1" preference that onPostExecute
     * writes after each list reply, with "1" used when nothing is stored yet.
     */
    String maintain_pagenumber;
    String strjobs;
    /**
     * Job scope as "MyJobs" or "AllJobs": read from the "JobList" preference in onResume and
     * reload, overwritten by onPostExecute and onActivityResult, and forwarded as the JobType
     * extra by the search button.
     */
    String chkJobType;
    String page_number;
    /**
     * Current search filter. next and previous resend these values so paging stays inside the
     * filter, while the spinner, the radio buttons, refresh and the "changed" path in onResume
     * reset them to empty strings. They stay null until one of those paths or a filter result
     * assigns them.
     */
    String fromDate, toDate, callType, field, wildCard, fieldText;
    /**
     * Last known position captured on a row click, from the GPS provider when it has a fix and
     * otherwise from the network provider; when neither has one, the previous values remain.
     */
    String sLatitude, sLongitude;
    /**
     * Millisecond offset read from the "DATE" preference and added to the device clock on a row
     * click; for example an offset of 60000 moves the formatted time one minute ahead, and 0
     * leaves the device time unchanged.
     */
    long gotDateMills;

    LocationManager locationManager;
    String csTime;
    /**
     * Seventeen parallel lists: index k in each one describes the same call. Loaders clear and
     * refill all of them in step, and the row-click handler and onCreateDialog index them with the
     * tapped position, so they must stay in the same order as the rows handed to the adapter.
     * Adding a column means adding it to every loader in this class.
     */
    ArrayList<String> listDocketNumber = new ArrayList<String>();
    ArrayList<String> listCustomerName = new ArrayList<String>();
    ArrayList<String> listJobDate = new ArrayList<String>();
    ArrayList<String> listLatitude = new ArrayList<String>();
    ArrayList<String> listLongitude = new ArrayList<String>();
    ArrayList<String> listCallType = new ArrayList<String>();
    ArrayList<String> listContactPerson = new ArrayList<String>();
    ArrayList<String> listProductDescription = new ArrayList<String>();
    ArrayList<String> listContactNumber = new ArrayList<String>();
    ArrayList<String> listLastPMDate = new ArrayList<String>();
    ArrayList<String> listProductCategory = new ArrayList<String>();
    ArrayList<String> listEngineerCode = new ArrayList<String>();
    ArrayList<String> listEngineerName = new ArrayList<String>();
    ArrayList<String> listLocation = new ArrayList<String>();
    ArrayList<String> listAddress = new ArrayList<String>();
    ArrayList<String> listReportNo = new ArrayList<String>();
    ArrayList<String> listATMid = new ArrayList<String>();

    /**
     * Wires the screen in a fixed order: permissions, views, database handles and preferences
     * first, then the cached list, then every listener, and finally the location service. The
     * listeners read fields such as guid, URL and the views, so those assignments must stay above
     * them; onResume runs right after this and redraws the cached page again through reload.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_pm_listview);
        FinishAllActivity.finishActivity.add(this);
        // Runtime permissions exist from Android M, and addPermission calls the API 23 methods
        // checkSelfPermission and shouldShowRequestPermissionRationale, so the request is made
        // only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MultiplePermissions();
        }
        dialog = new Dialog(PendingPM.this);
        // for checking internet connection
        cd = new ConnectionDetector(getApplicationContext());

        mListView = (ListView) findViewById(R.id.calllistview);
        utilities = new Utilities();
        NAMESPACE = utilities.getNameSpace();

        // dbHelper must exist before the first query below. sqliteDB is a readable handle kept for
        // the activity's lifetime; the initial load, the row-click stage check and LoadingProcess
        // all use it, and onDestroy closes it.
        dbHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);

        pDB = new PendingDBAapter(this);
        pDB.open();
        sqliteDB = dbHelper.getReadableDatabase();

        first_stage_date = "";
        first_stage = "";

        previous = (Button) findViewById(R.id.button_Previous);
        rec = (TextView) findViewById(R.id.records);
        viewTotalPage = (TextView) findViewById(R.id.textTotalPages);
        next = (Button) findViewById(R.id.button_Next);
        pageNo = (TextView) findViewById(R.id.text_Pno);
        nodisplay = (TextView) findViewById(R.id.norecord);
        final Button refreshButton = (Button) findViewById(R.id.ref);

        // Radio Button
        radioGroup = (RadioGroup) findViewById(R.id.radioToggle);
        radioBtn1 = (RadioButton) findViewById(R.id.radioButton1);
        radioBtn2 = (RadioButton) findViewById(R.id.radioButton2);

        mLayoutPendingForUpdate = (LinearLayout) findViewById(R.id.llPendingForUpdate);
        tvPendingForUpdate = (TextView) findViewById(R.id.tvNoOfPendingUpdate);
        // Sync Database Adapter Initialization
        syncDBAdapter = new SyncDBAdapter(this);
        syncDBAdapter.open();
        etFilterRecords = (EditText) findViewById(R.id.tvFilterATMID);
        btnFilterRecords = (Button) findViewById(R.id.btnFilter);
        llFilterRecods = (LinearLayout) findViewById(R.id.llFilterATMID);

        min = (ImageButton) findViewById(R.id.minimisepm);
        max = (ImageButton) findViewById(R.id.maximisepm);

        tinydb = new TinyDB(PendingPM.this);
        preferences = PreferenceManager.getDefaultSharedPreferences(PendingPM.this);
        String url = preferences.getString("URL_LINK", "");
        if (!url.equalsIgnoreCase("")) {
            URL = url;
        }

        attachmand = preferences.getString("ServAttachMand", "");

        // The session id is taken from "GUID" only when non-empty and is trimmed here, while
        // onResume later copies it untrimmed; it is sent as the first parameter of every
        // GetPendingCall request and to the location service.
        String sguid = preferences.getString("GUID", "");
        if (!sguid.equalsIgnoreCase("")) {
            guid = sguid.trim();
        }

        String sflag = preferences.getString("Flag", "");
        if (!sflag.equalsIgnoreCase("")) {
            flag = sflag.trim();
        }

        String sofflinelimit = preferences.getString("OffLineLimit", "");
        if (!sofflinelimit.equalsIgnoreCase("")) {
            offlineLimit = Integer.parseInt(sofflinelimit);
        }

        // gps_option must be read before showGPSDisabledAlertToUser runs a few lines below, since
        // that method compares it with "Yes".
        gps_option = preferences.getString("GPS", "");

        // Compared with each row's ENG_CODE on a click to choose between the full action dialog
        // and the view-only one.
        strEngCode = preferences.getString("EngineerCode", "");

        filter = true;

        maintain_pagenumber = preferences.getString("maintain_pagenumber1", "");
        if (maintain_pagenumber == null || maintain_pagenumber.equals("")) {
            maintain_pagenumber = "1";
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // With the GPS provider switched off, the GPSDialog screen opens only when the "GPS"
        // preference is "Yes"; onResume repeats the same check every time the activity comes back.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }

        // adapter is still null when no loader has built one, for example when pending_calls was
        // empty at start, and the catch absorbs the NullPointerException that notifyDataSetChanged
        // then throws; the flag and icons are already changed by that point.
        min.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                try {
                    KEY_VISIBLE = "1";
                    min.setBackground(getResources().getDrawable(R.drawable.icon_minimise_active));
                    max.setBackground(getResources().getDrawable(R.drawable.icon_maximise));
                    adapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });

        max.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {

                try {
                    KEY_VISIBLE = "0";
                    max.setBackground(getResources().getDrawable(R.drawable.icon_maximise_active));
                    min.setBackground(getResources().getDrawable(R.drawable.icon_minimise));
                    adapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });

        // The initial load reads every cached row without a page filter. onPostExecute deletes all
        // rows before inserting a page, so the table holds only the last fetched page, and this
        // shows that page labelled with the number stored in maintain_pagenumber.
        Cursor c1 = sqliteDB.rawQuery("Select * from pending_calls", null);
        try {

            if (c1.getCount() > 0) {
                // clearing arraylist content
                listDocketNumber.clear();
                listProductDescription.clear();
                listContactPerson.clear();
                listContactNumber.clear();
                listLastPMDate.clear();
                listCustomerName.clear();
                listJobDate.clear();
                listLatitude.clear();
                listLongitude.clear();
                listCallType.clear();
                listProductCategory.clear();
                listEngineerCode.clear();
                listEngineerName.clear();
                listLocation.clear();
                listAddress.clear();
                listReportNo.clear();
                listATMid.clear();
                c1.moveToFirst();
                pageNo.setText(maintain_pagenumber);
                while (!c1.isAfterLast()) {
                    String tc = c1.getString(c1.getColumnIndex("TOTAL_CALLS"));
                    String tp = c1.getString(c1.getColumnIndex("TOTAL_PAGES"));
                    String tno = c1.getString(c1.getColumnIndex("TICKET_NUMBER"));
                    String cno = c1.getString(c1.getColumnIndex("BANK_NAME"));
                    String jdate = c1.getString(c1.getColumnIndex("CALL_DATE"));
                    String latit = c1.getString(c1.getColumnIndex("LATITUDE"));
                    String longit = c1.getString(c1.getColumnIndex("LONGITUDE"));
                    String typecall = c1.getString(c1.getColumnIndex("CALL_TYPE"));
                    String description = c1.getString(c1.getColumnIndex("PRODUCT"));
                    String persons = c1.getString(c1.getColumnIndex("CONTACT_PERSON"));
                    String number = c1.getString(c1.getColumnIndex("CONTACT_NUMBER"));
                    String lpmdate=c1.getString(c1.getColumnIndex("LAST_PM_DATE"));
                    String prodcategory = c1.getString(c1.getColumnIndex("PRODUCT_CATEGORY"));
                    String engcode = c1.getString(c1.getColumnIndex("ENG_CODE"));
                    String enginer = c1.getString(c1.getColumnIndex("ENGINEER"));
                    String loc = c1.getString(c1.getColumnIndex("LOCATION"));
                    String addr = c1.getString(c1.getColumnIndex("ADDRESS"));
                    String reportno = c1.getString(c1.getColumnIndex("REPORT_NO"));
                    String atmid = c1.getString(c1.getColumnIndex("ATM_ID"));
                    // The labels are overwritten on each pass, so the last row read decides what
                    // rec and viewTotalPage show and what total_Pages and totalCalls keep.
                    rec.setText(tc);
                    viewTotalPage.setText(tp);
                    total_Pages = tp;
                    totalCalls = tc;


                    listCallType.add(typecall);
                    listProductDescription.add(description);
                    listContactPerson.add(persons);
                    listContactNumber.add(number);
                    listLastPMDate.add(lpmdate);
                    listDocketNumber.add(tno);
                    listCustomerName.add(cno);
                    listJobDate.add(jdate);
                    listLatitude.add(latit);
                    listLongitude.add(longit);

                    listProductCategory.add(prodcategory);
                    listEngineerCode.add(engcode);
                    listEngineerName.add(enginer);
                    listLocation.add(loc);
                    listAddress.add(addr);
                    listReportNo.add(reportno);
                    listATMid.add(atmid);
                    c1.moveToNext();
                }

                // creating Hashmap for sending values to the listview
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                // Only eleven of the seventeen values go into each row map; the others remain in
                // the lists for the click handler and the dialogs. Map k is built from index k, so
                // list position and adapter position agree, which the click handler depends on.
                for (int k = 0; k < listDocketNumber.size(); k++) {
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put(KEY_JOBDATE, listJobDate.get(k));
                    hm.put(KEY_CUSTOMER_NAME, listCustomerName.get(k));
                    hm.put(KEY_DOCKET_NUMBER, listDocketNumber.get(k));
                    hm.put(LAST_PM_DATE, listLastPMDate.get(k));
                    hm.put(CONTACT_PERSON, listContactPerson.get(k));
                    hm.put(CONTACT_NUMBER, listContactNumber.get(k));
                    hm.put(PRODUCT_DESCRIPTION, listProductDescription.get(k));
                    hm.put(ENGINEER_NAME, listEngineerName.get(k));
                    hm.put(KEY_LOCATION, listLocation.get(k));
                    hm.put(KEY_ADDRESS, listAddress.get(k));
                    hm.put(KEY_ATMID, listATMid.get(k));
                    list.add(hm);

                }
                adapter = new PendingPMAdapter(PendingPM.this, list);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } else {
                // With no cached rows the list is hidden and the no-record text shown; adapter
                // stays null in this case, which is the situation the minimise and maximise
                // handlers guard against.
                mListView.setAdapter(null);
                nodisplay.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                rec.setText("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c1.close();
        }

        // Counts rows waiting in tbl_save_jobs and shows or hides the pending-for-update badge
        // with that count.
        showOfflineIcon();

        spjobs = (Spinner) findViewById(R.id.pmspin);

        // strjobs starts as the spinner's current label and is later replaced with the "MyJobs" or
        // "AllJobs" strings by the search button, reload, the receiver and onPostExecute.
        strjobs = spjobs.getSelectedItem().toString();
        // Android calls onItemSelected once after the first layout and again whenever the
        // selection moves to a different position, including the setSelection calls in reload, the
        // receiver and onPostExecute; each such call here can start a fresh unfiltered page-1 load
        // when online. setSelection to the position already selected does not re-enter this
        // listener, so the setSelection calls inside it do not loop.
        spjobs.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                String selectedItem = spjobs.getSelectedItem().toString();
                if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                    isInternetPresent = cd.isConnectingToInternet();

                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {

                        // Both scopes reset the page label to 1 and clear the six filter fields
                        // before asking, so changing scope always starts from an unfiltered first
                        // page.
                        if (selectedItem.equals("My Jobs")) {
                            spjobs.setSelection(0);
                            page_number = "1";
                            pageNo.setText(page_number);
                            fromDate = "";
                            toDate = "";
                            callType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";

                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                String job = "MyJobs";
                                // The nine parameters must keep this order: guid, from date, to
                                // date, call type, field, wildcard, field text, page, job type.
                                // doInBackground reads them by index 0 to 8 and keeps indexes 7
                                // and 8 for onPostExecute.
                                String[] params = new String[]{guid, fromDate, toDate, callType, field,
                                        wildCard, fieldText, page_number, job};
                                new LoadingProcess().execute(params);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Please Check Your Network Connection",
                                        Toast.LENGTH_LONG).show();
                            }

                        }

                    }

                } else if (spjobs.getSelectedItem().toString()
                        .equals("All Jobs")) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (selectedItem.equals("All Jobs")) {
                        spjobs.setSelection(1);
                        page_number = "1";
                        pageNo.setText(page_number);
                        fromDate = "";
                        toDate = "";
                        callType = "";
                        field = "";
                        wildCard = "";
                        fieldText = "";

                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            String job = "AllJobs";
                            String[] params = new String[]{guid, fromDate, toDate, callType, field,
                                    wildCard, fieldText, page_number, job};
                            new LoadingProcess().execute(params);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Please Check Your Network Connection",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Check Your Network Connection",
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // onTouch fires for every event of a touch, and returning true consumes them, so the
        // button does not toggle itself. The isChecked guard lets only the first event on an
        // unchecked button start a load, because setChecked(true) runs on that event and later
        // events of the same touch find it checked. Checking a button inside a RadioGroup unchecks
        // its sibling.
        radioBtn1.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "radioBtn1 is checked");
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {

                    if (!radioBtn1.isChecked())
                    {
                        radioBtn1.setChecked(true);
                        page_number = "1";
                        pageNo.setText(page_number);
                        fromDate = "";
                        toDate = "";
                        callType = "";
                        field = "";
                        wildCard = "";
                        fieldText = "";

                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            String job = "MyJobs";
                            String[] params = new String[]{guid, fromDate, toDate, callType, field,
                                    wildCard, fieldText, page_number, job};

                            new LoadingProcess().execute(params);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Please Check Your Network Connection",
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Check Your Network Connection",
                            Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        // Same pattern as radioBtn1, for the "AllJobs" scope.
        radioBtn2.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "radioBtn2 is checked");
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {

                    if (!radioBtn2.isChecked())
                    {
                        radioBtn2.setChecked(true);
                        page_number = "1";
                        pageNo.setText(page_number);
                        fromDate = "";
                        toDate = "";
                        callType = "";
                        field = "";
                        wildCard = "";
                        fieldText = "";

                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            String job = "AllJobs";
                            String[] params = new String[]{guid, fromDate, toDate, callType, field,
                                    wildCard, fieldText, page_number, job};
                            new LoadingProcess().execute(params);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Please Check Your Network Connection",
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please Check Your Network Connection",
                            Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        // Toggles the filter panel's visibility; the filter field's value decides whether this tap
        // shows or hides it, and each tap flips it.
        btnFilterRecords.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!filter) {
                    llFilterRecods.setVisibility(View.GONE);
                    filter = true;
                } else if (filter) {
                    llFilterRecods.setVisibility(View.VISIBLE);
                    filter = false;
                }

            }
        });

        // Filters the cached rows locally on every keystroke, without any network call. Blank text
        // shows all cached rows; otherwise a distinct query matches BANK_NAME with LIKE, so typing
        // "abc" searches for "%abc%". SQLite LIKE treats any % or _ the user types as wildcards
        // too and ignores case for ASCII letters.
        etFilterRecords.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Opens its own readable handle for this keystroke and closes it together with the
                // cursor in the finally block below.
                SQLiteDatabase sqliteDB = dbHelper.getReadableDatabase();
                Cursor c;
                if (s.toString().trim().equals("")) {
                    c = sqliteDB.rawQuery("Select * from pending_calls", null);
                } else {
                    c = sqliteDB.query(true, "pending_calls", null, "BANK_NAME"
                                    + " LIKE ?", new String[]{"%" + s.toString().trim() + "%"}, null,
                            null, null, null);
                }
                try {
                    if (c.getCount() > 0) {
                        nodisplay.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // clearing arraylist content
                        listDocketNumber.clear();
                        listProductDescription.clear();
                        listContactPerson.clear();
                        listContactNumber.clear();
                        listLastPMDate.clear();
                        listCustomerName.clear();
                        listJobDate.clear();
                        listLatitude.clear();
                        listLongitude.clear();
                        listCallType.clear();
                        listProductCategory.clear();
                        listEngineerCode.clear();
                        listEngineerName.clear();
                        listLocation.clear();
                        listAddress.clear();
                        listReportNo.clear();
                        listATMid.clear();
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            String tc = c
                                    .getString(c
                                            .getColumnIndex("TOTAL_CALLS"));
                            String tp = c
                                    .getString(c
                                            .getColumnIndex("TOTAL_PAGES"));
                            String tno = c
                                    .getString(c
                                            .getColumnIndex("TICKET_NUMBER"));
                            String cno = c.getString(c
                                    .getColumnIndex("BANK_NAME"));
                            String jdate = c.getString(c
                                    .getColumnIndex("CALL_DATE"));
                            String latit = c.getString(c
                                    .getColumnIndex("LATITUDE"));
                            String longit = c.getString(c
                                    .getColumnIndex("LONGITUDE"));
                            String typecall = c
                                    .getString(c
                                            .getColumnIndex("CALL_TYPE"));
                            String description = c
                                    .getString(c.getColumnIndex("PRODUCT"));
                            String persons = c
                                    .getString(c
                                            .getColumnIndex("CONTACT_PERSON"));
                            String number = c
                                    .getString(c
                                            .getColumnIndex("CONTACT_NUMBER"));
                            String lpmdate=c.getString(c.getColumnIndex("LAST_PM_DATE"));
                            String prodcategory = c
                                    .getString(c
                                            .getColumnIndex("PRODUCT_CATEGORY"));
                            String engcode = c
                                    .getString(c.getColumnIndex("ENG_CODE"));
                            String enginer = c
                                    .getString(c.getColumnIndex("ENGINEER"));
                            String loc = c.getString(c.getColumnIndex("LOCATION"));
                            String addr = c.getString(c.getColumnIndex("ADDRESS"));
                            String reportno = c.getString(c
                                    .getColumnIndex("REPORT_NO"));
                            String atmid = c.getString(c
                                    .getColumnIndex("ATM_ID"));
                            // rec shows the number of matching cached rows here, for example "3"
                            // for three matches, instead of the TOTAL_CALLS value that the other
                            // loaders show.
                            rec.setText(Integer.toString(c.getCount()));
                            viewTotalPage.setText(tp);
                            total_Pages = tp;
                            totalCalls = tc;

                            listCallType.add(typecall);
                            listProductDescription.add(description);
                            listContactPerson.add(persons);
                            listContactNumber.add(number);
                            listLastPMDate.add(lpmdate);
                            listDocketNumber.add(tno);
                            listCustomerName.add(cno);
                            listJobDate.add(jdate);
                            listLatitude.add(latit);
                            listLongitude.add(longit);

                            listProductCategory.add(prodcategory);
                            listEngineerCode.add(engcode);
                            listEngineerName.add(enginer);
                            listLocation.add(loc);
                            listAddress.add(addr);
                            listReportNo.add(reportno);
                            listATMid.add(atmid);
                            c.moveToNext();

                        }

                        // creating Hashmap for sending values to the
                        // listview
                        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                        for (int k = 0; k < listDocketNumber.size(); k++) {
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put(KEY_JOBDATE, listJobDate.get(k));
                            hm.put(KEY_CUSTOMER_NAME, listCustomerName.get(k));
                            hm.put(KEY_DOCKET_NUMBER, listDocketNumber.get(k));
                            hm.put(LAST_PM_DATE, listLastPMDate.get(k));
                            hm.put(CONTACT_PERSON, listContactPerson.get(k));
                            hm.put(CONTACT_NUMBER, listContactNumber.get(k));
                            hm.put(PRODUCT_DESCRIPTION, listProductDescription.get(k));
                            hm.put(ENGINEER_NAME, listEngineerName.get(k));
                            hm.put(KEY_LOCATION, listLocation.get(k));
                            hm.put(KEY_ADDRESS, listAddress.get(k));
                            hm.put(KEY_ATMID, listATMid.get(k));
                            list.add(hm);

                        }
                        adapter = new PendingPMAdapter(PendingPM.this, list);
                        mListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        // No match hides the list and sets the count to 0; the parallel lists keep
                        // their previous rows, because they are cleared only when something
                        // matched.
                        mListView.setAdapter(null);
                        nodisplay.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        rec.setText("0");
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                    sqliteDB.close();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Acts only when the "updateDB" extra equals "updateDB": it restores the spinner and radio
        // buttons from the "JobList" preference and reloads the current page from pending_calls.
        // showOfflineIcon also runs after the if, so every broadcast refreshes the pending-upload
        // badge and a matching one refreshes it twice.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String getProgress = intent.getStringExtra("updateDB");
                Log.e(TAG,"BroadCast Receiver Called");

                if (getProgress.equals("updateDB")) {
                    strjobs = preferences.getString("JobList", "");
                    if (strjobs.equals("MyJobs")) {
                        spjobs.setSelection(0);
                    } else if (strjobs.equals("AllJobs")) {
                        spjobs.setSelection(1);
                    }

                    chkJobType = preferences.getString("JobList", "");

                    String chk = chkJobType;
                    if (chk.equals("MyJobs")) {
                        radioBtn1.setChecked(true);
                    } else if (chk.equals("AllJobs")) {
                        radioBtn2.setChecked(true);
                    }

                    SQLiteDatabase sqliteDB = dbHelper.getReadableDatabase();
                    // Queries by the page on the label. When that page has no cached rows nothing
                    // is cleared or rebuilt, so the list keeps showing what it had.
                    Cursor c = sqliteDB.rawQuery(
                            "Select * from pending_calls where PAGE_NUMBER = ?",
                            new String[]{pageNo.getText().toString().trim()});
                    try {

                        if (c.getCount() > 0) {
                            nodisplay.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // clearing arraylist content
                            listDocketNumber.clear();
                            listProductDescription.clear();
                            listContactPerson.clear();
                            listContactNumber.clear();
                            listLastPMDate.clear();
                            listCustomerName.clear();
                            listJobDate.clear();
                            listLatitude.clear();
                            listLongitude.clear();
                            listCallType.clear();
                            listProductCategory.clear();
                            listEngineerCode.clear();
                            listEngineerName.clear();
                            listLocation.clear();
                            listAddress.clear();
                            listReportNo.clear();
                            listATMid.clear();
                            c.moveToFirst();
                            pageNo.setText(pageNo.getText().toString().trim());
                            while (!c.isAfterLast()) {
                                String tc = c
                                        .getString(c
                                                .getColumnIndex("TOTAL_CALLS"));
                                String tp = c
                                        .getString(c
                                                .getColumnIndex("TOTAL_PAGES"));
                                String tno = c
                                        .getString(c
                                                .getColumnIndex("TICKET_NUMBER"));
                                String cno = c.getString(c
                                        .getColumnIndex("BANK_NAME"));
                                String jdate = c.getString(c
                                        .getColumnIndex("CALL_DATE"));
                                String latit = c.getString(c
                                        .getColumnIndex("LATITUDE"));
                                String longit = c.getString(c
                                        .getColumnIndex("LONGITUDE"));
                                String typecall = c
                                        .getString(c
                                                .getColumnIndex("CALL_TYPE"));
                                String description = c
                                        .getString(c.getColumnIndex("PRODUCT"));
                                String persons = c
                                        .getString(c
                                                .getColumnIndex("CONTACT_PERSON"));
                                String number = c
                                        .getString(c
                                                .getColumnIndex("CONTACT_NUMBER"));
                                String lpmdate=c.getString(c.getColumnIndex("LAST_PM_DATE"));
                                String prodcategory = c
                                        .getString(c
                                                .getColumnIndex("PRODUCT_CATEGORY"));
                                String engcode = c
                                        .getString(c.getColumnIndex("ENG_CODE"));
                                String enginer = c
                                        .getString(c.getColumnIndex("ENGINEER"));
                                String loc = c.getString(c.getColumnIndex("LOCATION"));
                                String addr = c.getString(c.getColumnIndex("ADDRESS"));
                                String reportno = c.getString(c
                                        .getColumnIndex("REPORT_NO"));
                                String atmid = c.getString(c
                                        .getColumnIndex("ATM_ID"));
                                rec.setText(tc);
                                viewTotalPage.setText(tp);
                                total_Pages = tp;
                                totalCalls = tc;

                                listCallType.add(typecall);
                                listProductDescription.add(description);
                                listContactPerson.add(persons);
                                listContactNumber.add(number);
                                listLastPMDate.add(lpmdate);
                                listDocketNumber.add(tno);
                                listCustomerName.add(cno);
                                listJobDate.add(jdate);
                                listLatitude.add(latit);
                                listLongitude.add(longit);

                                listProductCategory.add(prodcategory);
                                listEngineerCode.add(engcode);
                                listEngineerName.add(enginer);
                                listLocation.add(loc);
                                listAddress.add(addr);
                                listReportNo.add(reportno);
                                listATMid.add(atmid);
                                c.moveToNext();
                            }

                            // creating Hashmap for sending values to the
                            // listview
                            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                            for (int k = 0; k < listDocketNumber.size(); k++) {
                                HashMap<String, String> hm = new HashMap<String, String>();
                                hm.put(KEY_JOBDATE, listJobDate.get(k));
                                hm.put(KEY_CUSTOMER_NAME, listCustomerName.get(k));
                                hm.put(KEY_DOCKET_NUMBER, listDocketNumber.get(k));
                                hm.put(LAST_PM_DATE, listLastPMDate.get(k));
                                hm.put(CONTACT_PERSON, listContactPerson.get(k));
                                hm.put(CONTACT_NUMBER, listContactNumber.get(k));
                                hm.put(PRODUCT_DESCRIPTION, listProductDescription.get(k));
                                hm.put(ENGINEER_NAME, listEngineerName.get(k));
                                hm.put(KEY_LOCATION, listLocation.get(k));
                                hm.put(KEY_ADDRESS, listAddress.get(k));
                                hm.put(KEY_ATMID, listATMid.get(k));
                                list.add(hm);

                            }
                            adapter = new PendingPMAdapter(PendingPM.this, list);
                            mListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        c.close();
                        sqliteDB.close();
                    }


                    System.out.println("---------------------- Reciver Called ---------------------");

                    showOfflineIcon();
                }  showOfflineIcon();

            }
        };




        // Asks the server for the page after the label: page 3 of 5 requests "4", while page 5 of
        // 5 gives 6 > 5 and only a toast. The label changes only when onPostExecute gets a
        // MyPendingList reply. The spinner label is checked before the radio buttons, and the
        // stored filter fields are resent so paging keeps the filter. An empty or non-numeric
        // label or total ends in the NumberFormatException catch without a request.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    int next = Integer.parseInt(pageNo.getText().toString().trim())
                            + 1;

                    isInternetPresent = cd.isConnectingToInternet();
                    int totalPage = Integer.parseInt(viewTotalPage.getText()
                            .toString());

                    if (isInternetPresent) {
                        if (next > totalPage) {
                            Toast.makeText(getApplicationContext(),
                                    "Sorry! You cannot move further", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (spjobs.getSelectedItem().toString()
                                .equals("My Jobs")) {
                            spjobs.setSelection(0);
                            String job = "MyJobs";
                            String[] params = new String[]{guid, fromDate, toDate,
                                    callType, field, wildCard, fieldText,
                                    Integer.toString(next), job};
                            new LoadingProcess().execute(params);
                        } else if (spjobs.getSelectedItem().toString()
                                .equals("All Jobs")) {
                            spjobs.setSelection(1);
                            String job = "AllJobs";
                            String[] params = new String[]{guid, fromDate, toDate,
                                    callType, field, wildCard, fieldText,
                                    Integer.toString(next), job};
                            new LoadingProcess().execute(params);
                        } else if (radioBtn1.isChecked()) {
                            radioBtn1.setChecked(true);
                            String job = "MyJobs";
                            String[] params = new String[]{guid, fromDate, toDate,
                                    callType, field, wildCard, fieldText,
                                    Integer.toString(next), job};
                            new LoadingProcess().execute(params);
                        } else if (radioBtn2.isChecked()) {
                            radioBtn2.setChecked(true);
                            String job = "AllJobs";
                            String[] params = new String[]{guid, fromDate, toDate,
                                    callType, field, wildCard, fieldText,
                                    Integer.toString(next), job};
                            new LoadingProcess().execute(params);
                        }
                    } // Network Check
                    else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                PendingPM.this);
                        alertDialog
                                .setMessage("Please Check Your Network Connection");
                        alertDialog.setCancelable(false);
                        alertDialog.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                    }
                                });
                        alertDialog.show();
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });

        // Requests the page before the label only while the result is at least 1: page 2 asks for
        // "1", and page 1 gives 0 and a toast. Here the bound is checked before the network, and
        // no upper limit is needed because the label only moves down.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    int previous = Integer.parseInt(pageNo.getText().toString()
                            .trim()) - 1;

                    if (previous >= 1) {
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                                spjobs.setSelection(0);
                                String job = "MyJobs";
                                String[] params = new String[]{guid, fromDate, toDate,
                                        callType, field, wildCard, fieldText,
                                        Integer.toString(previous), job};
                                new LoadingProcess().execute(params);
                            } else if (spjobs.getSelectedItem().toString()
                                    .equals("All Jobs")) {
                                spjobs.setSelection(1);
                                String job = "AllJobs";
                                String[] params = new String[]{guid, fromDate, toDate,
                                        callType, field, wildCard, fieldText,
                                        Integer.toString(previous), job};
                                new LoadingProcess().execute(params);
                            } else if (radioBtn1.isChecked()) {
                                radioBtn1.setChecked(true);
                                String job = "MyJobs";
                                String[] params = new String[]{guid, fromDate, toDate,
                                        callType, field, wildCard, fieldText,
                                        Integer.toString(previous), job};
                                new LoadingProcess().execute(params);
                            } else if (radioBtn2.isChecked()) {
                                radioBtn2.setChecked(true);
                                String job = "AllJobs";
                                String[] params = new String[]{guid, fromDate, toDate,
                                        callType, field, wildCard, fieldText,
                                        Integer.toString(previous), job};
                                new LoadingProcess().execute(params);
                            }

                        } // Network Check
                        else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                    PendingPM.this);
                            alertDialog
                                    .setMessage("Please Check Your Network Connection");
                            alertDialog.setCancelable(false);
                            alertDialog.setNeutralButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {

                                        }
                                    });
                            alertDialog.show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! you cannot move further", Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Reloads page 1 of the current scope with every filter cleared; the params array is built
        // from literals and the filter fields are reset to match, so later paging also runs
        // unfiltered. The "List Updated" toast appears as soon as the request starts, not when the
        // reply arrives.
        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (spjobs.getSelectedItem().toString()
                                .equals("My Jobs")) {
                            spjobs.setSelection(0);
                            String job = "MyJobs";
                            String[] params = new String[]{guid, "", "",
                                    "", "", "", "", "1", job};
                            fromDate = "";
                            toDate = "";
                            callType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new LoadingProcess().execute(params);
                            Toast.makeText(getApplicationContext(),
                                    "List Updated", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (spjobs.getSelectedItem().toString()
                                .equals("All Jobs")) {
                            spjobs.setSelection(1);
                            String job = "AllJobs";
                            String[] params = new String[]{guid, "", "",
                                    "", "", "", "", "1", job};
                            fromDate = "";
                            toDate = "";
                            callType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new LoadingProcess().execute(params);
                            Toast.makeText(getApplicationContext(),
                                    "List Updated", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (radioBtn1.isChecked()) {
                            radioBtn1.setChecked(true);
                            String job = "MyJobs";
                            String[] params = new String[]{guid, "", "",
                                    "", "", "", "", "1", job};
                            fromDate = "";
                            toDate = "";
                            callType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new LoadingProcess().execute(params);
                            Toast.makeText(getApplicationContext(),
                                    "List Updated", Toast.LENGTH_SHORT)
                                    .show();

                        } else if (radioBtn2.isChecked()) {
                            radioBtn2.setChecked(true);
                            String job = "AllJobs";
                            String[] params = new String[]{guid, "", "",
                                    "", "", "", "", "1", job};
                            fromDate = "";
                            toDate = "";
                            callType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new LoadingProcess().execute(params);
                            Toast.makeText(getApplicationContext(),
                                    "List Updated", Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } // Network Check
                    else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                PendingPM.this);
                        alertDialog
                                .setMessage("Please Check Your Network Connection");
                        alertDialog.setCancelable(false);
                        alertDialog.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                    }
                                });
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Row click. Which dialog opens depends on who the row is assigned to and on the cached
        // stage of its ticket; the tapped position travels through TinyDB to the dialog handlers.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            String networkStatus;
            String sTraceUsing;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Stored before anything else, because the cached action dialog parses this string
                // on each of its item taps to find the row.
                tinydb.putString("POSITION", String.valueOf(position));

                try {
                    // Only rows assigned to the logged-in engineer, where ENG_CODE equals the
                    // "EngineerCode" preference, get action dialog 1; any other row gets view-only
                    // dialog 2.
                    if (listEngineerCode.get(position).equals(strEngCode)) {

                        // GPS
                        if (ActivityCompat.checkSelfPermission(PendingPM.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(PendingPM.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // getLastKnownLocation needs a location permission, so it is read only
                            // when fine or coarse access is granted; a null reading from the GPS
                            // provider falls through to the network provider.
                            Location getLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            Location netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (getLoc != null) {
                                sTraceUsing = "GPS";
                                System.out.println("Trace Using " + sTraceUsing);
                                sLatitude = Double.toString(getLoc.getLatitude());
                                sLongitude = Double.toString(getLoc.getLongitude());
                            } else if (netLoc != null) {
                                sTraceUsing = "Network";
                                System.out.println("Trace Using " + sTraceUsing);
                                sLatitude = Double.toString(netLoc.getLatitude());
                                sLongitude = Double.toString(netLoc.getLongitude());
                            }
                        }

                        // csTime is the device time plus the stored offset, formatted as month
                        // name, day, year and 12-hour time with seconds and AM/PM; with no "DATE"
                        // preference the offset is 0 and the plain device time is used.
                        Date currentdate = new Date();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PendingPM.this);

                        gotDateMills = prefs.getLong("DATE", 0);

                        CharSequence currDateTimeStr = DateFormat.format("MMMM d, yyyy hh:mm:ss a",
                                new Date(currentdate.getTime() + gotDateMills).getTime());

                        csTime = currDateTimeStr.toString();

                        // networkStatus records whether the device was online at the moment of the
                        // tap, as "Online" or "Offline".
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            networkStatus = "Online";
                            System.out.println("Network Statussss " + networkStatus);
                        } else {
                            networkStatus = "Offline";
                            System.out.println("Network Statussss " + networkStatus);
                        }

                        // A ticket whose cached row is at stage Call Rejected or Call Closed
                        // counts as done and gets an alert instead of the action dialog; the
                        // cursor is closed as soon as the count is known.
                        Cursor c1 = sqliteDB.rawQuery("Select * from pending_calls where TICKET_NUMBER=?" +
                                " AND (STAGE='Call Rejected' OR STAGE='Call Closed')",
                                new String[]{String.valueOf(listDocketNumber.get(position))});

                        int total_count = c1.getCount();

                        c1.close();

                        if (total_count > 0) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(PendingPM.this);
                            alertDialog.setMessage("This Call already Completed!");
                            alertDialog.setCancelable(false);
                            alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                }
                            });
                            alertDialog.show();
                        } else {

                            // Activity.showDialog caches each dialog by id, so onCreateDialog
                            // builds dialogs 1 and 2 only once per activity instance and later
                            // taps reuse them; this is why their handlers read the position from
                            // TinyDB instead of capturing it when built.
                            showDialog(1);
                        }

                    } else {
                        showDialog(2);
                    }

                } catch (ArrayIndexOutOfBoundsException e) {

                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens PendingPMFilteration for a result, passing the current page and chkJobType. Only
        // chkJobType is sent as JobType; the branches that set strjobs leave it at whatever
        // reload, onResume or onPostExecute last stored. Offline, only an alert is shown.
        Button buttonSearch = (Button) findViewById(R.id.search_ATM);
        buttonSearch.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent) {

                    if (spjobs.getSelectedItem().toString()
                            .equals("My Jobs")) {

                        spjobs.setSelection(0);

                        strjobs = "MyJobs";

                    } else if (radioBtn2.isChecked()) {

                        radioBtn2.setChecked(true);

                        strjobs = "AllJobs";

                    } else if (radioBtn1.isChecked()) {

                        radioBtn1.setChecked(true);

                        chkJobType = "MyJobs";

                    } else if (radioBtn2.isChecked()) {
                        radioBtn2.setChecked(true);

                        chkJobType = "AllJobs";

                    }

                    Intent i = new Intent(PendingPM.this,
                            PendingPMFilteration.class);
                    i.putExtra("pageno", pageNo.getText().toString().trim());

                    i.putExtra("JobType", chkJobType);

                    startActivityForResult(i, PAGINATION_ACTIVITY);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            PendingPM.this);
                    alertDialog
                            .setMessage("Please Check Your Network Connection");
                    alertDialog.setCancelable(false);
                    alertDialog.setNeutralButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    alertDialog.show();
                }

            }
        });

        // GPS Service

        Intent srv = new Intent(this, UpdateEngineerLocation.class);
        // Starts UpdateEngineerLocation with the current URL and session id each time onCreate
        // runs; startService on a running service delivers the new intent to it again.
        srv.putExtra("URLService", URL);
        srv.putExtra("service_guid", guid);
        startService(srv);


    }


    //--------------------------------- onDestroy()---------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sqliteDB and syncDBAdapter are closed only alongside pDB; all three are opened together
        // in onCreate.
        if (pDB != null) {
            pDB.close();
            sqliteDB.close();
            syncDBAdapter.close();
        }

    }

    /**
     * imgpmcomp and imgallpm back the two action dialogs built in onCreateDialog; Questionresults
     * holds the raw questions reply set in doInBackground.
     */
    ImageAdapterAllPM imgallpm;
    ImageAdapterPMCompleted imgpmcomp;
    String Questionresults;


    /**
     * One page load: onPreExecute shows a modal progress dialog, doInBackground sends
     * GetPendingCall with the nine parameters and, while field_table is empty, also fetches lookup
     * values and questions, and onPostExecute parses the reply, rewrites pending_calls and
     * rebuilds the list. An AsyncTask can run only once, so every caller creates a new instance.
     */
    class LoadingProcess extends AsyncTask<String, String, String> {

        /**
         * Requested page and scope, saved in doInBackground so onPostExecute can label the page,
         * query the stored rows and persist "JobList" without the reply having to echo them.
         */
        String pa, job_type = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // show() throws BadTokenException when the activity's window is no longer valid, for
            // example while it is finishing; the dialog is then dismissed and the load carries on
            // without it.
            try {
                globalProgressDialog = new ProgressDialog(PendingPM.this);
                globalProgressDialog.setMessage("Please wait...");
                globalProgressDialog.setCancelable(false);
                globalProgressDialog.setIndeterminate(true);
                globalProgressDialog.show();
                globalProgressDialog.setMax(100);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                globalProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                globalProgressDialog.dismiss();
            }

        }

        /**
         * The return inside try runs the finally block before the result is handed back, so the
         * lookup and questions check runs on every call, after the pending-call request and before
         * onPostExecute. Exceptions inside finally are caught there and do not replace the
         * pending-call result.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                        SoapObject request = new SoapObject(NAMESPACE,
                                METHOD_NAME_PENDING);

                        // These property names and their order form the GetPendingCall request;
                        // params[0] to params[8] map one to one onto them.
                        request.addProperty("guid", params[0]);

                        request.addProperty("CallDtFrom", params[1]);

                        request.addProperty("CallDtTo", params[2]);

                        request.addProperty("callType", params[3]);

                        request.addProperty("Field", params[4]);

                        request.addProperty("WildCard", params[5]);

                        request.addProperty("FieldText", params[6]);

                        request.addProperty("PageNo", params[7]);

                        request.addProperty("JobType", params[8]);

                        // pa and job_type are saved before the network call, so they hold the
                        // requested values even when that call throws.
                        pa = params[7];
                        job_type = params[8];

                        Log.i("Pending Jobs refersh", "Job list type = " + job_type);


                        Connection nc = new Connection();

                        // checkprogress returns the reply text; onPostExecute treats the literal
                        // "Timeout" as a timeout reply once it fails to parse as JSON.
                        return nc.checkprogress(request,
                                SOAP_ACTION_PENDING, URL);



            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {

                try {


                    // An empty field_table marks that lookup data has not been stored, and only
                    // then are FnListValuesSync and the questions list fetched into results and
                    // Questionresults. onPostExecute checks the same table again before parsing
                    // them.
                    Cursor c = sqliteDB.rawQuery("Select * from field_table", null);
                    if (c.getCount() <= 0) {

                        SoapObject requestSync = new SoapObject(NAMESPACE, METHOD_NAME_SYNC);

                        Connection ncsync = new Connection();

                        results = ncsync.checkprogress(requestSync, SOAP_ACTION_SYNC, URL);

                        SoapObject requestForQuestions = new SoapObject(NAMESPACE, METHOD_QUESTIONS);

                        requestForQuestions.addProperty("guid", guid);
                        requestForQuestions.addProperty("SrNo", "");

                        Connection connForQuestions = new Connection();
                        Questionresults = connForQuestions.checkprogress(requestForQuestions, SOAP_QUESTIONS, URL);

                    }
                    c.close();

                } catch (TimeoutException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Reached only when the pending-call request throws; onPostExecute then gets null, the
            // JSONObject constructor throws NullPointerException and the progress dialog is
            // dismissed in that handler.
            return null;
        }

        /**
         * Three reply shapes: MyPendingList replaces the cached page and the list, Exception shows
         * or handles the server message, and anything else changes only the pending-upload badge.
         * A null reply from a failed request makes the JSONObject constructor throw
         * NullPointerException, which lands in the matching catch below.
         */
        @Override
        protected void onPostExecute(String file_url) {
            try {
                JSONObject json = new JSONObject(file_url);


                // The list is made visible before the reply is inspected; the No Records branch
                // hides it again.
                nodisplay.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // A list reply makes pa the shown page and stores it in "maintain_pagenumber1",
                // which onCreate reads to label the cache on the next start.
                if (json.has("MyPendingList")) {
                    pageNo.setText(pa);
                    SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(PendingPM.this);
                    Editor editor = preferences.edit();
                    editor.putString("maintain_pagenumber1", pageNo.getText()
                            .toString().trim());
                    editor.commit();

                    // Both pager buttons are enabled after every list reply; the bounds are
                    // enforced in their click handlers, not by disabling them.
                    previous.setEnabled(true);
                    next.setEnabled(true);
                    // clearing arraylist content
                    listDocketNumber.clear();
                    listProductDescription.clear();
                    listContactPerson.clear();
                    listContactNumber.clear();
                    listLastPMDate.clear();
                    listCustomerName.clear();
                    listJobDate.clear();
                    listLatitude.clear();
                    listLongitude.clear();
                    listCallType.clear();
                    listProductCategory.clear();
                    listEngineerCode.clear();
                    listEngineerName.clear();
                    listLocation.clear();
                    listAddress.clear();
                    listReportNo.clear();
                    listATMid.clear();
                    // Result and NoOfPages are page-level values, passed unchanged with every row
                    // insert below.
                    JSONArray arr = json.getJSONArray("MyPendingList");
                    String re = json.getString("Result");
                    String nop = json.getString("NoOfPages");



                    // Parsing finishes before any database change, so a missing key makes
                    // getString throw JSONException and pending_calls keeps its previous contents.
                    for (int m = 0; m < arr.length(); m++) {
                        JSONObject job = arr.getJSONObject(m);
                        String docType = job.getString("TicketNo");
                        listDocketNumber.add(docType);
                        String cusName = job.getString("Account");
                        listCustomerName.add(cusName);
                        String jobDate = job.getString("CallDate");
                        listJobDate.add(jobDate);
                        String lt = job.getString("Latitude");
                        listLatitude.add(lt);
                        String lg = job.getString("Longitude");
                        listLongitude.add(lg);
                        String ct = job.getString("CallType");
                        listCallType.add(ct);
                        listContactPerson.add(job.getString("ContactPerson"));
                        listProductDescription.add(job.getString("ProductDescription"));
                        listContactNumber.add(job.getString("ContactNo"));
                        listLastPMDate.add(job.getString("LastPMDate"));
                        listProductCategory.add(job.getString("ProductCategory"));
                        listEngineerCode.add(job.getString("EngineerCode"));
                        listEngineerName.add(job.getString("Engineer"));
                        listLocation.add(job.getString("Site"));
                        listAddress.add(job.getString("Address"));
                        listReportNo.add(job.getString("Reportno"));
                        listATMid.add(job.getString("ATMID"));

                    }
                    // The whole table is emptied before this page is inserted, so pending_calls
                    // holds one page at a time, which is why onCreate's unfiltered query shows
                    // just the last page fetched.
                    sqliteDB.execSQL("DELETE FROM pending_calls");
                    for (int k = 0; k < listDocketNumber.size(); k++) {
                        pDB.insertPMCalls(pa, guid, listDocketNumber.get(k),
                                listCustomerName.get(k), listJobDate.get(k),
                                listLatitude.get(k), listLongitude.get(k), re, nop,
                                listCallType.get(k), listProductDescription.get(k),
                                listContactPerson.get(k), listContactNumber.get(k),
                                listLastPMDate.get(k), listProductCategory.get(k),
                                listEngineerCode.get(k), listEngineerName.get(k),
                                listLocation.get(k), listAddress.get(k),
                                listReportNo.get(k), listATMid.get(k));
                    }

                    // clearing arraylist content
                    listDocketNumber.clear();
                    // The lists are cleared and refilled from the rows just stored for page pa, so
                    // the screen shows exactly what was written, in the order the query returns
                    // it.
                    listProductDescription.clear();
                    listContactPerson.clear();
                    listContactNumber.clear();
                    listLastPMDate.clear();
                    listCustomerName.clear();
                    listJobDate.clear();
                    listLatitude.clear();
                    listLongitude.clear();
                    listCallType.clear();
                    listProductCategory.clear();
                    listEngineerCode.clear();
                    listEngineerName.clear();
                    listLocation.clear();
                    listAddress.clear();
                    listReportNo.clear();
                    listATMid.clear();
                    // Filling data from DB to ArrayList
                    Cursor c = sqliteDB.rawQuery(
                            "Select * from pending_calls where PAGE_NUMBER = ?",
                            new String[]{String.valueOf(pa)});
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        String tc = c.getString(c.getColumnIndex("TOTAL_CALLS"));
                        String tp = c.getString(c.getColumnIndex("TOTAL_PAGES"));
                        String tno = c.getString(c.getColumnIndex("TICKET_NUMBER"));
                        String cno = c.getString(c.getColumnIndex("BANK_NAME"));
                        String jdate = c.getString(c.getColumnIndex("CALL_DATE"));
                        String latit = c.getString(c.getColumnIndex("LATITUDE"));
                        String longit = c.getString(c.getColumnIndex("LONGITUDE"));
                        String typecall = c.getString(c.getColumnIndex("CALL_TYPE"));
                        String description = c.getString(c.getColumnIndex("PRODUCT"));
                        String persons = c.getString(c.getColumnIndex("CONTACT_PERSON"));
                        String number = c.getString(c.getColumnIndex("CONTACT_NUMBER"));
                        String lpmdate=c.getString(c.getColumnIndex("LAST_PM_DATE"));
                        String prodcategory = c.getString(c
                                .getColumnIndex("PRODUCT_CATEGORY"));
                        String engcode = c.getString(c.getColumnIndex("ENG_CODE"));
                        String enginer = c.getString(c.getColumnIndex("ENGINEER"));
                        String loc = c.getString(c.getColumnIndex("LOCATION"));
                        String addr = c.getString(c.getColumnIndex("ADDRESS"));
                        String reportno = c.getString(c.getColumnIndex("REPORT_NO"));
                        String atmid = c.getString(c.getColumnIndex("ATM_ID"));
                        rec.setText(tc);
                        viewTotalPage.setText(tp);
                        total_Pages = tp;
                        totalCalls = tc;

                        listCallType.add(typecall);
                        listProductDescription.add(description);
                        listContactPerson.add(persons);
                        listContactNumber.add(number);
                        listLastPMDate.add(lpmdate);
                        listDocketNumber.add(tno);
                        listCustomerName.add(cno);
                        listJobDate.add(jdate);
                        listLatitude.add(latit);
                        listLongitude.add(longit);

                        listProductCategory.add(prodcategory);
                        listEngineerCode.add(engcode);
                        listEngineerName.add(enginer);
                        listLocation.add(loc);
                        listAddress.add(addr);
                        listReportNo.add(reportno);
                        listATMid.add(atmid);

                        c.moveToNext();

                    }
                    c.close();

                    // creating Hashmap for sending values to the listview
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    for (int k = 0; k < listDocketNumber.size(); k++) {
                        HashMap<String, String> hm = new HashMap<String, String>();
                        hm.put(KEY_JOBDATE, listJobDate.get(k));
                        hm.put(KEY_CUSTOMER_NAME, listCustomerName.get(k));
                        hm.put(KEY_DOCKET_NUMBER, listDocketNumber.get(k));
                        hm.put(LAST_PM_DATE, listLastPMDate.get(k));
                        hm.put(CONTACT_PERSON, listContactPerson.get(k));
                        hm.put(CONTACT_NUMBER, listContactNumber.get(k));
                        hm.put(PRODUCT_DESCRIPTION, listProductDescription.get(k));
                        hm.put(ENGINEER_NAME, listEngineerName.get(k));
                        hm.put(KEY_LOCATION, listLocation.get(k));
                        hm.put(KEY_ADDRESS, listAddress.get(k));
                        hm.put(KEY_ATMID, listATMid.get(k));
                        list.add(hm);

                    }
                    adapter = new PendingPMAdapter(PendingPM.this, list);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                    // Both variables take the requested scope, so the spinner moves to its
                    // position and "JobList" stores it for reload, onResume and the receiver.
                    chkJobType = job_type;

                    strjobs = job_type;

                    if (strjobs.equals("MyJobs")) {
                        spjobs.setSelection(0);
                        Editor editor1 = preferences.edit();
                        editor1.putString("JobList", "MyJobs");
                        editor1.commit();
                    } else if (strjobs.equals("AllJobs")) {
                        spjobs.setSelection(1);
                        Editor editor1 = preferences.edit();
                        editor1.putString("JobList", "AllJobs");
                        editor1.commit();
                    } else if (chkJobType.equals("MyJobs")) {
                        Log.i(TAG, "radioBtn1 is checked");
                        radioBtn1.setChecked(true);

                        Editor editor1 = preferences.edit();
                        editor1.putString("JobList", "MyJobs");
                        editor1.commit();
                    } else if (chkJobType.equals("AllJobs")) {
                        Log.i(TAG, "radioBtn2 is checked");
                        radioBtn2.setChecked(true);

                        Editor editor1 = preferences.edit();
                        editor1.putString("JobList", "AllJobs");
                        editor1.commit();
                    }

                    // Lookup data is stored only while field_table is still empty: SubMaster rows
                    // go to insertRecords, FieldMaster rows to insertFields and the questions'
                    // Result rows to insertIntoAllQuestions, after deleteSyncTable and
                    // deleteAllQuestions empty the targets. The progress dialog is dismissed after
                    // the inserts, or at once when the table already has rows.
                    Cursor c10 = sqliteDB.rawQuery("Select * from field_table", null);
                    if (c10.getCount() <= 0) {
                        try {
                            JSONObject json1 = null;
                            JSONArray arrFirst = null;
                            JSONArray arrSecond;
                            JSONArray arrSync;

                            // All three arrays are read before anything is deleted, so a reply
                            // missing one of them throws JSONException and keeps the stored
                            // lookups; that handler shows the raw results text as a toast.
                            arrFirst = new JSONObject(results).getJSONArray("SubMaster");
                            arrSecond = new JSONObject(results).getJSONArray("FieldMaster");

                            json1 = new JSONObject(Questionresults);
                            arrSync = json1.getJSONArray("Result");

                            if (new JSONObject(results).has("SubMaster")) {
                                syncDBAdapter.deleteSyncTable();
                                syncDBAdapter.deleteAllQuestions();

                                for (int m = 0; m < arrFirst.length(); m++) {
                                    JSONObject job = arrFirst.getJSONObject(m);
                                    String key = job.getString("Key");
                                    String ss = job.getString("Subval");
                                    String def = job.getString("Def");
                                    syncDBAdapter.insertRecords(key, ss, def);

                                }

                                for (int x = 0; x < arrSecond.length(); x++) {
                                    JSONObject job1 = arrSecond.getJSONObject(x);
                                    String fid = job1.getString("FieldID");
                                    String value = job1.getString("Value");
                                    String def1 = job1.getString("Def");
                                    syncDBAdapter.insertFields(fid, value, def1);
                                }

                                for (int m = 0; m < arrSync.length(); m++) {
                                    JSONObject job1 = arrSync.getJSONObject(m);
                                    Log.i("TAG_MANDATORY_VALUES", "TAG_MANDATORY_VALUES " + job1.getString(TAG_MANDATORY_VALUES));
                                    syncDBAdapter.insertIntoAllQuestions(
                                            job1.getString(TAG_SRNO),
                                            job1.getString(TAG_QUESTION_CODE),
                                            job1.getString(TAG_QUESTION),
                                            job1.getString(TAG_ANSWER_TYPE),
                                            job1.getString(TAG_MANDATORY_VALUES),
                                            job1.getString(TAG_DEFAULT_VALUE),
                                            job1.getString(TAG_QUESTION_TYPE));
                                }

                                if (globalProgressDialog.isShowing()) {
                                    globalProgressDialog.dismiss();
                                }

                            }

                        } catch (JSONException jsone) {
                            if (globalProgressDialog.isShowing()) {
                                globalProgressDialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), results, Toast.LENGTH_SHORT).show();
                            jsone.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (globalProgressDialog.isShowing()) {
                                globalProgressDialog.dismiss();
                            }
                        }
                    } else {
                        if (globalProgressDialog.isShowing()) {
                            globalProgressDialog.dismiss();
                        }
                    }
                    c10.close();

                } else if (json.has("Exception")) {
                    if (globalProgressDialog.isShowing()) {
                        globalProgressDialog.dismiss();
                    }
                    String msg = json.getString("Exception");
                    Log.i("PM", "Exception " + msg);
                    // An invalid session sends the user to LoginActivity on OK, with
                    // FLAG_ACTIVITY_CLEAR_TOP and the "finishingallact" extra, stops the sync,
                    // attachment and location services, finishes this activity and blanks the
                    // "GUID" preference, so onCreate and onResume no longer pick up the old
                    // session id.
                    if (msg.equals("Invalid Session")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                PendingPM.this);
                        alertDialog.setMessage(msg);
                        alertDialog.setCancelable(false);
                        alertDialog.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        final Intent intentlogin = new Intent(
                                                getApplicationContext(),
                                                LoginActivity.class);
                                        intentlogin
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intentlogin.putExtra("finishingallact", "yes");
                                        startActivity(intentlogin);

                                        stopService(new Intent(PendingPM.this,
                                                SyncService.class));
                                        stopService(new Intent(PendingPM.this,
                                                AttachmentSendingService.class));
                                        stopService(new Intent(PendingPM.this,
                                                UpdateEngineerLocation.class));

                                        finish();
                                        SharedPreferences preferences = PreferenceManager
                                                .getDefaultSharedPreferences(PendingPM.this);
                                        Editor editor = preferences.edit();
                                        editor.putString("GUID", "");
                                        editor.commit();
                                    }
                                });
                        alertDialog.show();
                    } else if (msg.equals("No Records to Display")) {

                        // No records empties the cached table and shows the no-record text while
                        // still storing the requested scope; the page label and
                        // "maintain_pagenumber1" keep their values. dbHelper is replaced by a new
                        // helper here, while sqliteDB remains the handle from the helper made in
                        // onCreate.
                        if (globalProgressDialog.isShowing()) {
                            globalProgressDialog.dismiss();
                        }

                        mListView.setAdapter(null);
                        nodisplay.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        rec.setText("0");

                        dbHelper = new DatabaseHelper(getApplicationContext(),
                                DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);

                        SQLiteDatabase db = dbHelper.getWritableDatabase();

                        db.execSQL("DELETE FROM pending_calls");

                        db.close();


                        chkJobType = job_type;
                        strjobs = job_type;

                        if (strjobs.equals("MyJobs")) {
                            spjobs.setSelection(0);
                            Editor editor1 = preferences.edit();
                            editor1.putString("JobList", "MyJobs");
                            editor1.commit();
                        } else if (strjobs.equals("AllJobs")) {
                            spjobs.setSelection(1);
                            Editor editor1 = preferences.edit();
                            editor1.putString("JobList", "AllJobs");
                            editor1.commit();
                        } else if (chkJobType.equals("MyJobs")) {
                            Log.i(TAG, "radioBtn1 is checked");
                            radioBtn1.setChecked(true);

                            Editor editor1 = preferences.edit();
                            editor1.putString("JobList", "MyJobs");
                            editor1.commit();
                        } else if (chkJobType.equals("AllJobs")) {
                            Log.i(TAG, "radioBtn2 is checked");
                            radioBtn2.setChecked(true);

                            Editor editor1 = preferences.edit();
                            editor1.putString("JobList", "AllJobs");
                            editor1.commit();
                        }

                    } else {
                        // Any other server message is shown unchanged in an alert with a single OK
                        // button.
                        if (globalProgressDialog.isShowing()) {
                            globalProgressDialog.dismiss();
                        }
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                PendingPM.this);
                        alertDialog.setMessage(msg);
                        alertDialog.setCancelable(false);
                        alertDialog.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        alertDialog.show();
                    }
                }
                showOfflineIcon();

            }  catch (JSONException e) {
                // A reply that is not JSON lands here; the literal "Timeout" gets a retry toast
                // and any other text is only logged.
                if (globalProgressDialog.isShowing()) {
                    globalProgressDialog.dismiss();
                }
                e.printStackTrace();
                if (file_url.equals("Timeout")) {
                    Toast.makeText(PendingPM.this, "Timeout, Please Retry",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException n) {
                // A null reply from a failed request lands here and only dismisses the progress
                // dialog, leaving the list and cache as they were.
                if (globalProgressDialog.isShowing()) {
                    globalProgressDialog.dismiss();
                }
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Closes with the reverse of the slide used when screens are opened from here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * dialog is set in onCreate and replaced by onCreateDialog, so leaving the screen dismisses
     * whichever action dialog was built last.
     */
    @Override
    public void onPause() {
        super.onPause();
        dialog.dismiss();
        if (progressDialog1 != null) {
            progressDialog1.dismiss();
        }
    }

    /**
     * Opens GPSDialog only when the "GPS" preference is "Yes"; FLAG_ACTIVITY_SINGLE_TOP keeps a
     * GPSDialog already on top from being stacked again when onCreate and onResume both call this.
     */
    private void showGPSDisabledAlertToUser() {
        if (gps_option.equals("Yes")) {
            Intent intent = new Intent(PendingPM.this, GPSDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Asks for fine location when it is not granted and does nothing when it already is.
     * addPermission adds the permission to permissionsList and returns false when no rationale is
     * due, which puts "GPS" into permissionsNeeded for the message text.
     */
    private void MultiplePermissions() {

        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsNeeded.add("GPS");
        }

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
            }
            ActivityCompat.requestPermissions(PendingPM.this, permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
    }

    /**
     * Returns true when the permission is granted or a rationale should be shown, and false only
     * when it is missing and Android reports no rationale, for example before the first request. A
     * missing permission is added to the list in both cases.
     */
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
     * The map starts with fine location marked granted, so a result without that entry, such as
     * the empty arrays of an interrupted request, keeps the activity open; an explicit denial
     * shows a toast and finishes it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PendingPM.this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Runs after onCreate and on every return: it rereads URL, session id and scope, redraws the
     * cached current page through reload, then may start a load. The GPS check here repeats the
     * one in onCreate so turning GPS off while away is caught.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PendingPM.this);
        String url = preferences.getString("URL_LINK", "");
        if (!url.equalsIgnoreCase("")) {
            URL = url;
        }

        String sguid = preferences.getString("GUID", "");
        if (!sguid.equalsIgnoreCase("")) {
            guid = sguid;
        }

        chkJobType = preferences.getString("JobList", "");
        reload();

        // When another screen set the "changed" preference, page 1 of the stored scope is fetched
        // unfiltered, and the flag is cleared only if the request could start, so an offline
        // resume retries on the next one.
        if (preferences.getBoolean("changed", false)) {
            page_number = "1";
            pageNo.setText(page_number);
            fromDate = "";
            toDate = "";
            callType = "";
            field = "";
            wildCard = "";
            fieldText = "";

            String job = chkJobType;
            String[] params = new String[]{guid, fromDate, toDate, callType, field, wildCard,
                    fieldText, page_number, job};

            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                new LoadingProcess().execute(params);
                SharedPreferences preferences1 = PreferenceManager
                        .getDefaultSharedPreferences(PendingPM.this);
                Editor editor = preferences1.edit();
                editor.putBoolean("changed", false);
                editor.commit();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "Sorry, we couldn't connect to server, please check your internet connection",
                        Toast.LENGTH_LONG).show();
            }

        }

        // The launching intent keeps its extras, so this filtered load repeats on every resume of
        // an activity started with "fromPendingSearch". It requests page "1" while the label shows
        // the "pageno" extra until a list reply sets it to "1".
        if (getIntent().hasExtra("fromPendingSearch")) {
            System.out.println("Search Page From Pending Calls");
            page_number = getIntent().getStringExtra("pageno");

            chkJobType = preferences.getString("JobList", "");

            String job = chkJobType;
            pageNo.setText(page_number);
            fromDate = getIntent().getStringExtra("fromDatePendingCalls");
            toDate = getIntent().getStringExtra("toDatePendingCalls");
            callType = getIntent().getStringExtra("callTypePendingCalls");
            field = getIntent().getStringExtra("fieldPendingCalls");
            wildCard = getIntent().getStringExtra("wildCardPendingCalls");
            fieldText = getIntent().getStringExtra("fieldTextPendingCalls");
            String[] params = new String[]{guid, fromDate, toDate, callType, field, wildCard,
                    fieldText, "1", job};
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                new LoadingProcess().execute(params);
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "Sorry, we couldn't connect to server, please check your internet connection",
                        Toast.LENGTH_LONG).show();
            }

        }
        // FOR REFRESHING OFFLINE / PENDING FOR UPDATE ICON


        showOfflineIcon();

    }

    /**
     * Android delivers this result before onResume, so the filtered request starts first and
     * onResume then redraws the cached page while it runs. The label shows the returned "pageno",
     * but page "1" is requested, with the scope from the JobType extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAGINATION_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                System.out.println("Search Page From Pending Calls");
                page_number = data.getStringExtra("pageno");
                pageNo.setText(page_number);
                fromDate = data.getStringExtra("fromDatePendingCalls");
                toDate = data.getStringExtra("toDatePendingCalls");
                callType = data.getStringExtra("callTypePendingCalls");
                field = data.getStringExtra("fieldPendingCalls");
                wildCard = data.getStringExtra("wildCardPendingCalls");
                fieldText = data.getStringExtra("fieldTextPendingCalls");

                chkJobType = data.getStringExtra("JobType");
                String job = chkJobType;

                String[] params = new String[]{guid, fromDate, toDate, callType, field,
                        wildCard, fieldText, "1", job};
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    new LoadingProcess().execute(params);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Sorry, we couldn't connect to server, please check your internet connection",
                            Toast.LENGTH_LONG).show();
                }

            }
        }
        showOfflineIcon();
    }

    /**
     * Registers the same receiver for both actions, so updates from either service trigger the
     * same reload; registration pairs with onStop, so list updates arrive only between onStart and
     * onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("SyncService.REQUEST_PROCESSED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,new IntentFilter("com.obnedor.siemenscrm.AttachmentSendingService.REQUEST_PROCESSED"));
        Log.e(TAG,"Receiver Registered Successfully!");
    }

    /**
     * LocalBroadcastManager.unregisterReceiver removes every registration of the receiver, so the
     * two filters added in onStart are both dropped by this one call.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Unregister the receiver so that it does not cause memory leak
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        Log.e(TAG,"Receiver Unregistered Successfully!");
    }

    /**
     * Counts rows in tbl_save_jobs through a fresh helper and writable handle: 2 saved rows show
     * the badge with "2", and 0 hides it. Assigning dbHelper here means later calls through
     * dbHelper use this newest helper.
     */
    private void showOfflineIcon() {

        // System.gc only asks the runtime for a collection; it does not guarantee one.
        System.gc();

        Log.i(TAG,"showOfflineIcon() called");

        try {

            dbHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);

            // Getting the number of recodes
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cOffAll = db.rawQuery("SELECT Count(*) FROM tbl_save_jobs", null);

            cOffAll.moveToFirst();
            int total_pending = cOffAll.getInt(0);
            if (total_pending > 0) {
                mLayoutPendingForUpdate.setVisibility(View.VISIBLE);
                tvPendingForUpdate.setText(Integer.toString(total_pending));
            } else {
                mLayoutPendingForUpdate.setVisibility(View.GONE);
            }

            cOffAll.close(); // cursor close
            db.close(); // Sqlite db close

        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }



    /**
     * Redraws the current page from pending_calls without any network call. When that page has no
     * cached rows the lists are not cleared, so the adapter is rebuilt from whatever they held and
     * the screen keeps its previous rows. It then restores the spinner or radio buttons from
     * "JobList" and writes the same value back.
     */
    public void reload() {
        System.out.println("Offline mode page no = "
                + pageNo.getText().toString().trim());
        try {
            SQLiteDatabase sqliteDB = dbHelper.getReadableDatabase();
            Cursor c = sqliteDB.rawQuery(
                    "Select * from pending_calls where PAGE_NUMBER = ?",
                    new String[]{pageNo.getText().toString().trim()});
            c.moveToFirst();
            System.out.println("Offline mode");
            if (c.getCount() > 0) {
                // clearing arraylist content
                listDocketNumber.clear();
                listProductDescription.clear();
                listContactPerson.clear();
                listContactNumber.clear();
                listLastPMDate.clear();
                listCustomerName.clear();
                listJobDate.clear();
                listLatitude.clear();
                listLongitude.clear();
                listCallType.clear();
                listProductCategory.clear();
                listEngineerCode.clear();
                listEngineerName.clear();
                listLocation.clear();
                listAddress.clear();
                listReportNo.clear();
                listATMid.clear();
                while (!c.isAfterLast()) {
                    String tc = c.getString(c.getColumnIndex("TOTAL_CALLS"));
                    String tp = c.getString(c.getColumnIndex("TOTAL_PAGES"));
                    String tno = c.getString(c.getColumnIndex("TICKET_NUMBER"));
                    String cno = c.getString(c.getColumnIndex("BANK_NAME"));
                    String jdate = c.getString(c.getColumnIndex("CALL_DATE"));
                    String latit = c.getString(c.getColumnIndex("LATITUDE"));
                    String longit = c.getString(c.getColumnIndex("LONGITUDE"));
                    String typecall = c.getString(c.getColumnIndex("CALL_TYPE"));
                    String description = c.getString(c.getColumnIndex("PRODUCT"));
                    String persons = c
                            .getString(c.getColumnIndex("CONTACT_PERSON"));
                    String number = c
                            .getString(c.getColumnIndex("CONTACT_NUMBER"));
                    String lpmdate=c.getString(c.getColumnIndex("LAST_PM_DATE"));
                    String prodcategory = c.getString(c
                            .getColumnIndex("PRODUCT_CATEGORY"));
                    String engcode = c.getString(c.getColumnIndex("ENG_CODE"));
                    String enginer = c.getString(c.getColumnIndex("ENGINEER"));
                    String loc = c.getString(c.getColumnIndex("LOCATION"));
                    String addr = c.getString(c.getColumnIndex("ADDRESS"));
                    String reportno = c.getString(c.getColumnIndex("REPORT_NO"));
                    String atmid = c.getString(c.getColumnIndex("ATM_ID"));
                    rec.setText(tc);
                    viewTotalPage.setText(tp);
                    total_Pages = tp;
                    totalCalls = tc;

                    listCallType.add(typecall);
                    listProductDescription.add(description);
                    listContactPerson.add(persons);
                    listContactNumber.add(number);
                    listLastPMDate.add(lpmdate);
                    listDocketNumber.add(tno);
                    listCustomerName.add(cno);
                    listJobDate.add(jdate);
                    listLatitude.add(latit);
                    listLongitude.add(longit);

                    listProductCategory.add(prodcategory);
                    listEngineerCode.add(engcode);
                    listEngineerName.add(enginer);
                    listLocation.add(loc);
                    listAddress.add(addr);
                    listReportNo.add(reportno);
                    listATMid.add(atmid);
                    c.moveToNext();

                }
            }

            // The cursor is closed before the maps are built; everything after this point reads
            // only the parallel lists.
            c.close();

            // creating Hashmap for sending values to the listview
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            for (int k = 0; k < listDocketNumber.size(); k++) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put(KEY_JOBDATE, listJobDate.get(k));
                hm.put(KEY_CUSTOMER_NAME, listCustomerName.get(k));
                hm.put(KEY_DOCKET_NUMBER, listDocketNumber.get(k));
                hm.put(LAST_PM_DATE, listLastPMDate.get(k));
                hm.put(CONTACT_PERSON, listContactPerson.get(k));
                hm.put(CONTACT_NUMBER, listContactNumber.get(k));
                hm.put(PRODUCT_DESCRIPTION, listProductDescription.get(k));
                hm.put(ENGINEER_NAME, listEngineerName.get(k));
                hm.put(KEY_LOCATION, listLocation.get(k));
                hm.put(KEY_ADDRESS, listAddress.get(k));
                hm.put(KEY_ATMID, listATMid.get(k));
                list.add(hm);

            }
            adapter = new PendingPMAdapter(PendingPM.this, list);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();


            // Both variables read "JobList", so the spinner branches decide the outcome whenever
            // the stored value is "MyJobs" or "AllJobs".
            chkJobType = preferences.getString("JobList", "");


            strjobs = preferences.getString("JobList", "");

            if (strjobs.equals("MyJobs")) {

                spjobs.setSelection(0);

                Editor editor1 = preferences.edit();
                editor1.putString("JobList", "MyJobs");
                editor1.commit();
            } else if (strjobs.equals("AllJobs")) {

                spjobs.setSelection(1);
                // For "AllJobs" the second radio button is checked along with the spinner, while
                // "MyJobs" moves only the spinner.
                radioBtn2.setChecked(true);

                Editor editor1 = preferences.edit();
                editor1.putString("JobList", "AllJobs");
                editor1.commit();
            } else if (chkJobType.equals("MyJobs")) {
                Log.i(TAG, "radioBtn1 is checked");
                radioBtn1.setChecked(true);

                Editor editor1 = preferences.edit();
                editor1.putString("JobList", "MyJobs");
                editor1.commit();

            } else if (chkJobType.equals("AllJobs")) {
                Log.i(TAG, "radioBtn2 is checked");
                radioBtn2.setChecked(true);
                Editor editor1 = preferences.edit();
                editor1.putString("JobList", "AllJobs");
                editor1.commit();
            }

            sqliteDB.close();

        } catch (Exception e) {
            System.out.println("SQLite Db Exception " + e);
        }

    }

    /**
     * Builds the action grid for id 1, used for rows assigned to this engineer, and the two-column
     * view-only grid for id 2; the result is stored in dialog as well as returned. Handlers parse
     * TinyDB's "POSITION" on every tap, so after taps on row 3 and then row 5 the same dialog acts
     * on index 5.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.categorydialog,
                (ViewGroup) findViewById(R.id.layout_root));

        GridView gridview = (GridView) layout.findViewById(R.id.gridview);

        switch (id) {
            case 1:

                imgpmcomp = new ImageAdapterPMCompleted(this);

                final String[] categoryContentPMcompleted = imgpmcomp.categoryContentPMCompleted;
                gridview.setAdapter(imgpmcomp);
                gridview.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // Entries are compared by reference with ==, so a tap at position k runs
                        // branch k as long as the entries are distinct objects. Close Call is the
                        // only choice that also cancels the dialog.
                        if (categoryContentPMcompleted[position] == categoryContentPMcompleted[0]) {
                            // Close Call
                            Intent ii = new Intent(PendingPM.this,
                                    ClosePendingJob.class);
                            // The "atmID" extra is filled from listCustomerName, the BANK_NAME
                            // column, and the Close screen also receives the call date, product
                            // category, report number and the "ServAttachMand" preference.
                            ii.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
                            ii.putExtra("pageno", pageNo.getText().toString()
                                    .trim());
                            ii.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
                            ii.putExtra("JobDate", listJobDate.get(Integer.parseInt(tinydb.getString("POSITION"))));
                            ii.putExtra("ProdCategory", listProductCategory.get(Integer.parseInt(tinydb.getString("POSITION"))));
                            ii.putExtra("ReportNo", listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
                            ii.putExtra("Callclose", "PMCallClose");
                            ii.putExtra("AttachMand", attachmand);
                            startActivity(ii); // Make an intent to switch from one page to another
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            dialog.cancel();
                        } else if (categoryContentPMcompleted[position] == categoryContentPMcompleted[1]) {
                            // File Attachment
                            Intent it = new Intent(PendingPM.this, FileAttach.class);
                            it.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
                            it.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
                            it.putExtra("pageno", pageNo.getText().toString().trim());
                            it.putExtra("Type", "PM");
                            it.putExtra("PagesFrom", "Pending");
                            startActivity(it);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        } else if (categoryContentPMcompleted[position] == categoryContentPMcompleted[2]) {
                            // Signature
                            isInternetPresent = cd.isConnectingToInternet();
                            // Signature capture opens with or without a network and, like file
                            // attachment, is told it came from the pending list with type "PM".
                            Intent ij = new Intent(PendingPM.this, CaptureSignature.class);
                            ij.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
                            ij.putExtra("pageno", pageNo.getText().toString().trim());
                            ij.putExtra("PagesFrom", "Pending");
                            ij.putExtra("Type", "PM");
                            startActivity(ij);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        } else if (categoryContentPMcompleted[position] == categoryContentPMcompleted[3]) {
                            // Job Details
                            isInternetPresent = cd.isConnectingToInternet();
                            // Job details and previous history need a network and show an alert
                            // when offline; job details slides in from the left here, unlike the
                            // other screens opened from this grid.
                            if (isInternetPresent) {
                                Intent ij = new Intent(PendingPM.this, JobDetails.class);
                                ij.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
                                startActivity(ij);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            } else {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                        PendingPM.this);
                                alertDialog
                                        .setMessage("Please Check Your Network Connection");
                                alertDialog.setCancelable(false);
                                alertDialog.setNeutralButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                alertDialog.show();
                            }
                        } else if (categoryContentPMcompleted[position] == categoryContentPMcompleted[4]) {
                            // Previous Job History
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                Intent ij = new Intent(PendingPM.this, PreviousPMHistory.class);
                                ij.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
                                ij.putExtra("PreviousJobHistory", "PM");
                                startActivity(ij);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            } else {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                        PendingPM.this);
                                alertDialog
                                        .setMessage("Please Check Your Network Connection");
                                alertDialog.setCancelable(false);
                                alertDialog.setNeutralButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                alertDialog.show();
                            }
                        }

                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        R.style.CustomAlertDialog);
                builder.setView(layout);
                dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                break;

            case 2:

                // View-only grid for rows assigned to other engineers: job details at position 0
                // and previous history at position 1, both available only when online.
                imgallpm = new ImageAdapterAllPM(this);
                final String[] categoryContentAllPM = imgallpm.categoryContentAllPM;
                gridview.setNumColumns(2);
                gridview.setAdapter(imgallpm);
                gridview.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        if (categoryContentAllPM[position] == categoryContentAllPM[0]) {
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {

                                Intent ij = new Intent(PendingPM.this, JobDetails.class);
                                ij.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
                                startActivity(ij);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                        PendingPM.this);
                                alertDialog
                                        .setMessage("Please Check Your Network Connection");
                                alertDialog.setCancelable(false);
                                alertDialog.setNeutralButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                alertDialog.show();

                            }



                        } else if (categoryContentAllPM[position] == categoryContentAllPM[1]) {
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {

                                Intent ij = new Intent(PendingPM.this, PreviousPMHistory.class);
                                ij.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
                                ij.putExtra("PreviousJobHistory", "PM");
                                startActivity(ij);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            } else {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                        PendingPM.this);
                                alertDialog
                                        .setMessage("Please Check Your Network Connection");
                                alertDialog.setCancelable(false);
                                alertDialog.setNeutralButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                alertDialog.show();

                            }
                        }


                    }
                });

                AlertDialog.Builder builder1 = new AlertDialog.Builder(this,
                        R.style.CustomAlertDialog);
                builder1.setView(layout);
                dialog = builder1.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

}
