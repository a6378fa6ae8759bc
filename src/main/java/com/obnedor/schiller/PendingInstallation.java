/*
 * Shows an engineer a paged list of pending installation calls, with actions on each call.
 * SiteCallLoading fetches one page from the SOAP service, replaces the whole
 * pending_installation_call_list table with that page, then reads the rows back. The row fields go
 * into twenty parallel ArrayList fields, which become the maps given to
 * PendingInstallationListAdapter. Every load path (first load, text filter, sync broadcast,
 * reload, UpdateDBRecords) clears and refills those lists in the same row order, so index i in
 * each list describes the same call. Row clicks save that index in TinyDB, and the action dialogs
 * read it back later. onResume reloads the cached page and may refetch; a badge shows how many
 * saved jobs are still waiting in tbl_save_jobs.
 */
package com.obnedor.schiller;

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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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

import com.obnedor.schiller.adapter.ImageAdapterAllInstallations;
import com.obnedor.schiller.adapter.ImageAdapterInstallationsCompleted;
import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.PendingInstallationListAdapter;
import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.FinishAllActivity;
import com.obnedor.schiller.helper.GPSDialog;
import com.obnedor.schiller.helper.TinyDB;
import com.obnedor.schiller.helper.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

// Lists pending installation calls with paging, filtering and an offline cache
public class PendingInstallation extends Activity {

    /**
     * Each list holds one column of the current page, and all twenty lists are always filled
     * together, row by row. A list position is therefore the same as a ListView position, and code
     * elsewhere indexes any list with the clicked position. Adding a column means clearing and
     * filling it in every load path, or the indexes drift apart.
     */
    ArrayList<String> listDocketNumber = new ArrayList<>();
    ArrayList<String> listContactPerson = new ArrayList<>();
    ArrayList<String> listCustomerName = new ArrayList<>();
    ArrayList<String> listJobDate = new ArrayList<>();
    ArrayList<String> listProductDescription = new ArrayList<>();
    ArrayList<String> listProductCategory = new ArrayList<>();
    ArrayList<String> listContactNumber = new ArrayList<>();
    ArrayList<String> latitudesList = new ArrayList<>();
    ArrayList<String> longitudeList = new ArrayList<>();
    ArrayList<String> listJobSubStatus = new ArrayList<>();
    ArrayList<String> listEngineerCode = new ArrayList<>();
    ArrayList<String> listEngineerName = new ArrayList<>();
    ArrayList<String> listSla = new ArrayList<>();
    ArrayList<String> listAllocation = new ArrayList<>();

    /**
     * Current activity, lock activity and call accepted values are also copied into the cAct,
     * lockActivity and callAccepted arrays after each load. Only CALL_ACCEPTED goes into the
     * adapter's row maps.
     */
    ArrayList<String> listCurrentActivity = new ArrayList<>();
    public static final String LOCK_ACTIVITY = "mLockActivity";
    ArrayList<String> listLockActivity = new ArrayList<>();
    public static final String CALL_ACCEPTED = "mCallAcceptedIcon";
    ArrayList<String> listCallAccepted = new ArrayList<>();
    /**
     * The string values are the keys of the per-row HashMaps handed to
     * PendingInstallationListAdapter. The adapter has to read the same keys, so renaming a value
     * here changes what it finds.
     */
    public static final String JOBS_CUSTOMER_NAME = "customerName";
    public static final String JOBS_JOBDATE = "jobDate";
    public static final String PRODUCT_DESCRIPTION = "productDescription";
    public static final String CONTACT_PERSON = "contactPerson";
    public static final String JOBS_DOCKET_NO = "ticketno";
    public static final String CONTACT_NUMBER = "contactNumber";
    public static final String ENGINEER_CODE = "mEngineerCode";
    public static final String ENGINEER_NAME = "mEngineerName";
    public static final String SLA = "mSla";
    public static final String ALLOCATION = "mAllocation";
    ArrayList<String> listLocation = new ArrayList<>();
    ArrayList<String> listAddress = new ArrayList<>();
    /**
     * Location, address, latitude, longitude and ATM id keys are part of the same row maps.
     * Latitude and longitude are also shipped as whole lists to MapViewActivity.
     */
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LOCATION = "location";
    ArrayList<String> listATMid = new ArrayList<>();
    public static final String KEY_ATMID = "atmid";

    /**
     * The minimise button sets this to "1" and the maximise button sets it to "0", then the
     * adapter is told to redraw. Because it is static and public, the value is shared across
     * instances and survives recreation of this activity within the process.
     */
    public static String KEY_VISIBLE = "0";

    /**
     * Filled from Utilities.getNameSpace() in onCreate and used as the SOAP namespace of every
     * request that SiteCallLoading builds.
     */
    private static String NAMESPACE;
    /**
     * The method name and the SOAP action form the pair sent with each page request. Changing one
     * without the other would send a mismatched request.
     */
    private static String METHOD_NAME_INSTALLATION_PENDING = "Site_GetInstallation";
    private static String METHOD_NAME_FOLLOW_CANCEL = "FollowUpCancel";

    /**
     * Set from the URL_LINK preference in onCreate and again in onResume, but only when that
     * preference is non-empty. Otherwise the static keeps whatever value it already had.
     */
    private static String URL;
    Dialog dialog;
    private static String SOAP_ACTION_INSTALLATION_PENDING = "Synergy.ICRM/Site_GetInstallation";
    private static String SOAP_ACTION_FOLLOW_CANCEL = "Synergy.ICRM/FollowUpCancel";
    SyncDBAdapter syncDBAdapter;
    /**
     * Request code for the search screen, so that onActivityResult only applies results that came
     * from PendingInstallationFilteration.
     */
    private static final int PAGINATION_ACTIVITY = 111;
    Button sitenext, siteprevious, btnFilterRecords;
    TextView no_display, tvPendingForUpdate, siteviewTotalPage, sitepageNo, totalcallssite;
    ListView siteListview;
    /**
     * fromDate, toDate, subcallType, field, wildCard and fieldText are the active search filter.
     * Next and previous copy them into each request, so paging stays inside a search until
     * refresh, a job-type switch or a "changed" resume resets them to empty strings.
     */
    String guid, chkJobType, uname, fromDate, toDate, subcallType, field, wildCard, fieldText, strjobs;
    EditText etFilterRecords;
    /**
     * page_number is the page last requested by some paths. The page shown on screen lives in
     * sitepageNo and is what most queries read.
     */
    String page_number, maintain_pagenumber, gps_option, strEngCode, csTime, networkStatus, jobType;
    long gotDateMills;
    /**
     * Array snapshots of some columns, rebuilt from the lists after each load. They become stale
     * whenever the lists are refilled without rebuilding them.
     */
    String[] callAccepted, arrProdCategory, allEng, lockActivity, cAct;
    boolean isInternetPresent;
    ConnectionDetector cd;
    DatabaseHelper dbHelper;
    SQLiteDatabase sqliteDB;
    /**
     * Parsed from the OffLineLimit preference only when it is non-empty. A non-numeric stored
     * value makes Integer.parseInt throw inside onCreate.
     */
    int offlineLimit;
    /**
     * Intent extra keys shared with the search screen. onActivityResult and the fromPendingSearch
     * branch of onResume read the six filter values under these names.
     */
    static final String KEY_FROM_DATE_SITECALL = "fromDateSiteCall";
    static final String KEY_TO_DATE_SITECALL = "toDateSiteCall";
    static final String KEY_CALL_TYPE_SITECALL = "callTypeSiteCall";
    static final String KEY_FIELD_SITECALL = "fieldSiteCall";
    static final String KEY_WILD_CARD_SITECALL = "wildCardSiteCall";
    static final String KEY_FIELD_TEXT_SITECALL = "fieldTextSiteCall";
    SharedPreferences preferences;
    ImageAdapterAllInstallations imgadapterallInstallations;
    ImageAdapterInstallationsCompleted imginst_complete;
    LinearLayout mLayoutPendingForUpdate, llFilterRecods;
    /**
     * When true, the next tap of the filter button shows the customer-name filter row and sets
     * this to false. When false, the next tap hides the row and sets it back to true. onCreate
     * starts it at true.
     */
    Boolean filter = false;
    ImageButton min, max;
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    PendingInstallationListAdapter adapter;
    /**
     * Local broadcast receiver for sync results. It is assigned in onCreate, registered in onStart
     * and unregistered in onStop.
     */
    BroadcastReceiver receiver;
    Spinner spjobs;
    String allocationmodule;
    Utilities utilities;
    String latis, longis;
    LocationManager mLocationManager;
    String uniqueId, total_Pages, totalCalls;
    private RadioButton radioBtn1, radioBtn2;
    private RadioGroup radioGroup;
    TinyDB tinyDB;
    private static final String TAG = "SiteCallClose";
    /**
     * Records whether receiver is registered with LocalBroadcastManager, so onStart never
     * registers it twice.
     */
    private boolean bolBroacastRegistred;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_installations_listview);
        FinishAllActivity.finishActivity.add(PendingInstallation.this);
        // Runtime permission requests exist only from Android M upward. Older versions grant the
        // manifest permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MultiplePermissions();
        }
        tinyDB = new TinyDB(PendingInstallation.this);
        dialog = new Dialog(this);
        cd = new ConnectionDetector(getApplicationContext());
        utilities = new Utilities();
        NAMESPACE = utilities.getNameSpace();
        // The helper, pDB, the readable sqliteDB handle and syncDBAdapter are opened here before
        // any view or handler uses them. onDestroy closes them.
        dbHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
        pDB = new PendingDBAapter(PendingInstallation.this);
        pDB.open();
        sqliteDB = dbHelper.getReadableDatabase();
        syncDBAdapter = new SyncDBAdapter(PendingInstallation.this);
        syncDBAdapter.open();
        mLayoutPendingForUpdate = (LinearLayout) findViewById(R.id.llPendingForUpdateInstall);
        tvPendingForUpdate = (TextView) findViewById(R.id.tvNoOfPendingUpdateInstall);
        etFilterRecords = (EditText) findViewById(R.id.tvFilterATMIDInstall);
        btnFilterRecords = (Button) findViewById(R.id.btnFilterInstall);
        llFilterRecods = (LinearLayout) findViewById(R.id.llFilterATMIDInstall);
        min = (ImageButton) findViewById(R.id.minimiseinstall);
        max = (ImageButton) findViewById(R.id.maximiseinstall);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty stored value leaves the static URL as it was, so a missing preference does not
        // blank out an address set earlier in the process.
        String url_link = preferences.getString("URL_LINK", "");
        if (!url_link.equalsIgnoreCase("")) {
            URL = url_link;
        }
        // The session GUID is trimmed here. It is the first parameter of every page request, and
        // the server's "Invalid Session" reply clears it from preferences.
        String guid_saved = preferences.getString("GUID", "");
        if (!guid_saved.equalsIgnoreCase("")) {
            guid = guid_saved.trim();
        }
        uname = preferences.getString("Username", "");
        gps_option = preferences.getString("GPS", "");
        strEngCode = preferences.getString("EngineerCode", "");
        System.out.println("EngineerCode" + strEngCode);
        String offlinelimit = preferences.getString("OffLineLimit", "");
        if (!offlinelimit.equalsIgnoreCase("")) {
            offlineLimit = Integer.parseInt(offlinelimit);
        }
        // adapter is only assigned once a list has been built, so a tap before any data has loaded
        // would throw. The NullPointerException catch absorbs that and only the icons change.
        min.setOnClickListener(new View.OnClickListener() {
            @Override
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

        // Mirror of the minimise handler. It sets KEY_VISIBLE to "0", swaps which icon is active
        // and redraws the list through the same null-guarded adapter call.
        max.setOnClickListener(new View.OnClickListener() {
            @Override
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

        // csTime is built from two stored values. GMT is passed with the current GMT date to
        // Utilities.addMinutesToDate, and the DATE millisecond value is added to that result. With
        // DATE stored as 0, csTime is just the formatted result of addMinutesToDate.
        gotDateMills = preferences.getLong("DATE", 0);
        long gmtMills = preferences.getLong("GMT", 0);
        Date finalDate = new Date(Utilities.addMinutesToDate(gmtMills, Utilities.getGMTDate()).getTime() + gotDateMills);
        // Formats with English month names and a 12-hour clock, for example "March 4, 2021
        // 02:05:09 PM", whatever the device locale.
        String myDate = new SimpleDateFormat("MMMM d, yyyy hh:mm:ss a", Locale.ENGLISH).format(finalDate.getTime());
        Log.i("Pending Jobs", "Date Format" + myDate);
        csTime = myDate;

        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // showGPSDisabledAlertToUser only opens GPSDialog when the GPS preference is "Yes". With
        // GPS off and any other setting, nothing happens here.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            showGPSDisabledAlertToUser();
        }
        filter = true;
        siteprevious = (Button) findViewById(R.id.button_PreviousInstall);
        totalcallssite = (TextView) findViewById(R.id.recordsInstall);
        siteviewTotalPage = (TextView) findViewById(R.id.textTotalPagesInstall);
        sitepageNo = (TextView) findViewById(R.id.text_PnoInstall);
        sitenext = (Button) findViewById(R.id.button_NextInstall);
        Button siterefresh = (Button) findViewById(R.id.refInstall);
        siteListview = (ListView) findViewById(R.id.calllistviewInstall);
        no_display = (TextView) findViewById(R.id.norecordssInstall);
        radioGroup = (RadioGroup) findViewById(R.id.radioToggleInstall);
        radioBtn1 = (RadioButton) findViewById(R.id.radioButton1Install);
        radioBtn2 = (RadioButton) findViewById(R.id.radioButton2Install);
        spjobs = (Spinner) findViewById(R.id.Installspin);
        // This first value comes from the spinner's initial item. It is overwritten a few steps
        // later by the saved JobList preference.
        strjobs = spjobs.getSelectedItem().toString();
        // The label picks the server job type: "My Jobs" sends "MyJobs" and "All Jobs" sends
        // "AllJobs", always for page 1 with all filters cleared. Any other label falls to the
        // network toast in the last branch. The setSelection calls inside keep the position the
        // user already chose.
        spjobs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                            spjobs.setSelection(0);
                            // A change of job list starts over at page 1. The six filter fields
                            // are also emptied, so later next and previous taps page through the
                            // unfiltered list.
                            page_number = "1";
                            sitepageNo.setText(page_number);
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                // The request array order is fixed: guid, from date, to date,
                                // subcall type, field, wildcard, field text, page, job type.
                                // doInBackground reads the values by these indexes.
                                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "MyJobs"};
                                new SiteCallLoading().execute(params);
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();
                            }

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();

                    }
                } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                            spjobs.setSelection(1);
                            page_number = "1";
                            sitepageNo.setText(page_number);
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "AllJobs"};
                                new SiteCallLoading().execute(params);
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();
                            }

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();

                    }
                } else {

                    Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // onTouch runs for every touch event of a gesture. Returning true consumes it, so the
        // button's own click handling does not run. The isChecked guard, together with setting the
        // button checked at once, means only the first event of a tap on an unchecked button
        // starts a load; later events and taps on an already checked button do nothing.
        radioBtn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "radioBtn1 is checked");
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (radioBtn1.isChecked() == false) {
                        // Checking one button in the RadioGroup unchecks its sibling. This button
                        // then represents "MyJobs" in the next, previous, refresh and search
                        // fallbacks.
                        radioBtn1.setChecked(true);
                        page_number = "1";
                        sitepageNo.setText(page_number);
                        fromDate = "";
                        toDate = "";
                        subcallType = "";
                        field = "";
                        wildCard = "";
                        fieldText = "";
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "MyJobs"};
                            new SiteCallLoading().execute(params);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();

                }

                return true;
            }
        });

        // Same touch handling as the first radio button, but it requests "AllJobs". The isChecked
        // guard again limits each switch to one load.
        radioBtn2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "radioBtn2 is checked");
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (radioBtn2.isChecked() == false) {
                        radioBtn2.setChecked(true);
                        page_number = "1";
                        sitepageNo.setText(page_number);
                        fromDate = "";
                        toDate = "";
                        subcallType = "";
                        field = "";
                        wildCard = "";
                        fieldText = "";
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "AllJobs"};
                            new SiteCallLoading().execute(params);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_LONG).show();

                }

                return true;
            }
        });

        // Shows or hides the customer-name filter row. The current state is kept in filter, so the
        // tap only flips it.
        btnFilterRecords.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (filter == false) {
                    llFilterRecods.setVisibility(View.GONE);
                    filter = true;
                } else if (filter == true) {
                    llFilterRecods.setVisibility(View.VISIBLE);
                    filter = false;
                }
            }
        });

        // SiteCallLoading saves this value after each successful page. The first load and the text
        // filter show it in the page label, and it falls back to "1" when nothing is stored.
        maintain_pagenumber = preferences.getString("maintain_pagenumber_install", "");
        if (maintain_pagenumber == null || maintain_pagenumber.equals("")) {
            maintain_pagenumber = "1";
        }
        // Both fields read the same preference. When it is "MyJobs" or "AllJobs" the spinner
        // branches match first. A change of spinner position is reported to the selection listener
        // above, which then requests page 1 of that list when online.
        chkJobType = preferences.getString("JobList", "");
        strjobs = preferences.getString("JobList", "");
        if (strjobs.equals("MyJobs")) {

            spjobs.setSelection(0);
        } else if (strjobs.equals("AllJobs")) {

            spjobs.setSelection(1);
        } else if (chkJobType.equals("MyJobs")) {
            radioBtn1.setChecked(true);
        } else if (chkJobType.equals("AllJobs")) {
            radioBtn2.setChecked(true);
        }
        Log.i(TAG, "Oncreate is called = " + chkJobType);
        /******** Code to load the data from the database when the page load for the first time *********/

        Cursor c = sqliteDB.rawQuery("Select * from pending_installation_call_list", null);
        try {
            if (c.getCount() > 0) {
                listDocketNumber.clear();
                listContactPerson.clear();
                listCustomerName.clear();
                listJobDate.clear();
                latitudesList.clear();
                longitudeList.clear();
                listProductDescription.clear();
                listContactNumber.clear();
                listJobSubStatus.clear();
                listCurrentActivity.clear();
                listLockActivity.clear();
                listCallAccepted.clear();
                listProductCategory.clear();
                listEngineerCode.clear();
                listEngineerName.clear();
                listSla.clear();
                listAllocation.clear();

                listLocation.clear();
                listAddress.clear();
                listATMid.clear();
                sitepageNo.setText(maintain_pagenumber);
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Each cached row repeats the page's totals, so the last row's values are the
                    // ones left on screen. Totals above 1000 are shown as "999+": 1000 shows
                    // "1000" and 1001 shows "999+".
                    String total_calls = c.getString(c.getColumnIndex("TOTAL_CALLS"));
                    String total_pages = c.getString(c.getColumnIndex("TOTAL_PAGES"));
                    if (Integer.parseInt(total_calls) > 1000) {
                        totalcallssite.setText("999+");
                    } else {
                        totalcallssite.setText(total_calls);
                    }
                    siteviewTotalPage.setText(total_pages);
                    total_Pages = total_pages;
                    totalCalls = total_calls;

                    String dno = c.getString(c.getColumnIndex("TICKET_NUMBER"));
                    String contact_person = c.getString(c.getColumnIndex("CONTACT_PERSON"));
                    String cname = c.getString(c.getColumnIndex("CUSTMER_NAME"));
                    String j_date = c.getString(c.getColumnIndex("CALL_DATE"));
                    String latits = c.getString(c.getColumnIndex("LATITUDE"));
                    String longis = c.getString(c.getColumnIndex("LONGITUDE"));
                    String prod_doc = c.getString(c.getColumnIndex("PRODUCT"));
                    String cont_no = c.getString(c.getColumnIndex("CONTACT_NUMBER"));
                    String job_sub_stat = c.getString(c.getColumnIndex("SUB_STATUS"));
                    String curr_act = c.getString(c.getColumnIndex("C_ACTIVITY"));
                    String call_accept = c.getString(c.getColumnIndex("CALL_ACCEPTED"));
                    String lock_activity = c.getString(c.getColumnIndex("LOCK_ACTIVITY"));
                    String prod_category = c.getString(c.getColumnIndex("PRODUCT_CATEGORY"));
                    String eng_code = c.getString(c.getColumnIndex("ENG_CODE"));
                    String eng_name = c.getString(c.getColumnIndex("ENGINEER"));
                    String sla = c.getString(c.getColumnIndex("SLA"));
                    String allocation = c.getString(c.getColumnIndex("ALLOCATION"));
                    String location = c.getString(c.getColumnIndex("LOCATION"));
                    String address = c.getString(c.getColumnIndex("ADDRESS"));
                    String atmID = c.getString(c.getColumnIndex("ATMID"));
                    System.out.println("currentActivity " + curr_act);
                    listDocketNumber.add(dno);
                    listContactPerson.add(contact_person);
                    listCustomerName.add(cname);
                    listJobDate.add(j_date);
                    latitudesList.add(latits);
                    longitudeList.add(longis);
                    listProductDescription.add(prod_doc);
                    listContactNumber.add(cont_no);
                    listJobSubStatus.add(job_sub_stat);
                    listCallAccepted.add(call_accept);
                    listLockActivity.add(lock_activity);
                    listCurrentActivity.add(curr_act);
                    listProductCategory.add(prod_category);
                    listEngineerCode.add(eng_code);
                    listEngineerName.add(eng_name);
                    listSla.add(sla);
                    listAllocation.add(allocation);
                    listLocation.add(location);
                    listAddress.add(address);
                    listATMid.add(atmID);
                    c.moveToNext();
                }
                // allEng is sized by listProductCategory, which always has the same length as
                // listAllocation because every row adds to all lists. So toArray fills the given
                // array rather than allocating a new one.
                cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
                allEng = listAllocation.toArray(new String[listProductCategory.size()]);
                // One map per row with sixteen keys. Sub status, lock activity, current activity
                // and product category are not in the maps and stay only in the lists and arrays.
                ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < listDocketNumber.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(CONTACT_PERSON, listContactPerson.get(i));
                    map.put(JOBS_DOCKET_NO, listDocketNumber.get(i));
                    map.put(JOBS_CUSTOMER_NAME, listCustomerName.get(i));
                    map.put(JOBS_JOBDATE, listJobDate.get(i));
                    map.put(PRODUCT_DESCRIPTION, listProductDescription.get(i));
                    map.put(CONTACT_NUMBER, listContactNumber.get(i));
                    map.put(CALL_ACCEPTED, listCallAccepted.get(i));
                    map.put(ENGINEER_CODE, listEngineerCode.get(i));
                    map.put(ENGINEER_NAME, listEngineerName.get(i));
                    map.put(SLA, listSla.get(i));
                    map.put(ALLOCATION, listAllocation.get(i));

                    map.put(KEY_LOCATION, listLocation.get(i));
                    map.put(KEY_ADDRESS, listAddress.get(i));
                    map.put(KEY_LATITUDE, latitudesList.get(i));
                    map.put(KEY_LONGITUDE, longitudeList.get(i));
                    map.put(KEY_ATMID, listATMid.get(i));
                    mylist.add(map);
                }

                adapter = new PendingInstallationListAdapter(PendingInstallation.this, mylist);
                siteListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                siteListview.setAdapter(null);
                no_display.setVisibility(View.VISIBLE);
                siteListview.setVisibility(View.GONE);
                totalcallssite.setText("0");
            }
        } catch (Exception e) {

        } finally {
            c.close();
        }


        //get the search text value from the edit text and displays the records whose customer name matches it
        etFilterRecords.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke against the cached page only; the server is not
                // contacted. Blank text restores all cached rows. Otherwise the query is a
                // distinct LIKE '%text%' on CUSTMER_NAME, which SQLite matches case-insensitively
                // for ASCII, so "ban" matches "Urban Traders".
                SQLiteDatabase sqliteDB = dbHelper.getReadableDatabase();
                Cursor c;
                if (s.toString().trim().equals("")) {
                    c = sqliteDB.rawQuery("Select * from pending_installation_call_list", null);
                } else {
                    String customer = s.toString().trim();
                    c = sqliteDB.query(true, "pending_installation_call_list", null, "CUSTMER_NAME LIKE ?",

                            new String[]{"%" + customer + "%"}, null, null, null, null);
                }
                try {
                    if (c.getCount() > 0) {
                        no_display.setVisibility(View.GONE);
                        siteListview.setVisibility(View.VISIBLE);
                        listDocketNumber.clear();
                        listContactPerson.clear();
                        listCustomerName.clear();
                        listContactNumber.clear();
                        listJobSubStatus.clear();
                        listJobDate.clear();
                        latitudesList.clear();
                        longitudeList.clear();
                        listProductDescription.clear();
                        listCallAccepted.clear();
                        listLockActivity.clear();
                        listCurrentActivity.clear();
                        listProductCategory.clear();
                        listEngineerCode.clear();
                        listEngineerName.clear();
                        listSla.clear();
                        listAllocation.clear();
                        listLocation.clear();
                        listAddress.clear();
                        listATMid.clear();
                        sitepageNo.setText(maintain_pagenumber);

                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            String total_calls = c.getString(c.getColumnIndex("TOTAL_CALLS"));
                            String total_pages = c.getString(c.getColumnIndex("TOTAL_PAGES"));
                            // Unlike the other paths, the total shown here is the number of
                            // matching rows, not TOTAL_CALLS. Three matches show "3". The page
                            // count still comes from the stored TOTAL_PAGES.
                            if (c.getCount() > 1000) {
                                totalcallssite.setText("999+");
                            } else {
                                totalcallssite.setText(Integer.toString(c.getCount()));
                            }
                            siteviewTotalPage.setText(total_pages);
                            total_Pages = total_pages;
                            totalCalls = total_calls;
                            String dno = c.getString(c.getColumnIndex("TICKET_NUMBER"));
                            String contact_person = c.getString(c.getColumnIndex("CONTACT_PERSON"));
                            String cname = c.getString(c.getColumnIndex("CUSTMER_NAME"));
                            String j_date = c.getString(c.getColumnIndex("CALL_DATE"));
                            String latits = c.getString(c.getColumnIndex("LATITUDE"));
                            String longis = c.getString(c.getColumnIndex("LONGITUDE"));
                            String prod_doc = c.getString(c.getColumnIndex("PRODUCT"));
                            String cont_no = c.getString(c.getColumnIndex("CONTACT_NUMBER"));
                            String job_sub_stat = c.getString(c.getColumnIndex("SUB_STATUS"));
                            String curr_act = c.getString(c.getColumnIndex("C_ACTIVITY"));
                            String call_accept = c.getString(c.getColumnIndex("CALL_ACCEPTED"));
                            String lock_activity = c.getString(c.getColumnIndex("LOCK_ACTIVITY"));
                            String prod_category = c.getString(c.getColumnIndex("PRODUCT_CATEGORY"));
                            String eng_code = c.getString(c.getColumnIndex("ENG_CODE"));
                            String eng_name = c.getString(c.getColumnIndex("ENGINEER"));
                            String sla = c.getString(c.getColumnIndex("SLA"));
                            String allocation = c.getString(c.getColumnIndex("ALLOCATION"));
                            String location = c.getString(c.getColumnIndex("LOCATION"));
                            String address = c.getString(c.getColumnIndex("ADDRESS"));
                            String atmID = c.getString(c.getColumnIndex("ATMID"));
                            listDocketNumber.add(dno);
                            listContactPerson.add(contact_person);
                            listCustomerName.add(cname);
                            listJobDate.add(j_date);
                            latitudesList.add(latits);
                            longitudeList.add(longis);
                            listProductDescription.add(prod_doc);
                            listContactNumber.add(cont_no);
                            listJobSubStatus.add(job_sub_stat);
                            listCallAccepted.add(call_accept);
                            listLockActivity.add(lock_activity);
                            listCurrentActivity.add(curr_act);
                            listProductCategory.add(prod_category);
                            listEngineerCode.add(eng_code);
                            listEngineerName.add(eng_name);
                            listSla.add(sla);
                            listAllocation.add(allocation);
                            listLocation.add(location);
                            listAddress.add(address);
                            listATMid.add(atmID);
                            c.moveToNext();
                        }
                        cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                        lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                        callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                        arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
                        allEng = listAllocation.toArray(new String[listProductCategory.size()]);
                        ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < listDocketNumber.size(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(CONTACT_PERSON, listContactPerson.get(i));
                            map.put(JOBS_DOCKET_NO, listDocketNumber.get(i));
                            map.put(JOBS_CUSTOMER_NAME, listCustomerName.get(i));
                            map.put(JOBS_JOBDATE, listJobDate.get(i));
                            map.put(PRODUCT_DESCRIPTION, listProductDescription.get(i));
                            map.put(CONTACT_NUMBER, listContactNumber.get(i));
                            map.put(CALL_ACCEPTED, listCallAccepted.get(i));
                            map.put(ENGINEER_CODE, listEngineerCode.get(i));
                            map.put(ENGINEER_NAME, listEngineerName.get(i));
                            map.put(SLA, listSla.get(i));
                            map.put(ALLOCATION, listAllocation.get(i));

                            map.put(KEY_LOCATION, listLocation.get(i));
                            map.put(KEY_ADDRESS, listAddress.get(i));
                            map.put(KEY_LATITUDE, latitudesList.get(i));
                            map.put(KEY_LONGITUDE, longitudeList.get(i));
                            map.put(KEY_ATMID, listATMid.get(i));
                            mylist.add(map);
                        }
                        adapter = new PendingInstallationListAdapter(PendingInstallation.this, mylist);
                        siteListview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        siteListview.setAdapter(null);
                        no_display.setVisibility(View.VISIBLE);
                        siteListview.setVisibility(View.GONE);
                        totalcallssite.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The database handle taken at the start of this keystroke is closed here
                    // along with the cursor. The next keystroke opens it again through the helper.
                    c.close();
                    sqliteDB.close();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showOfflineIcon();
        // Handles the local broadcast that SyncService sends with action
        // "SyncService.REQUEST_PROCESSED". Only an intent whose "updateDB" extra equals "updateDB"
        // triggers the refresh. The saved job type is applied again, then the rows for the page
        // shown on screen are reloaded from the cache.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // To do things after updating local database from online database
                String val = intent.getStringExtra("updateDB");
                Log.e(TAG, "BroadCast Receiver Called");
                if (val.equals("updateDB")) {
                    chkJobType = preferences.getString("JobList", "");
                    strjobs = preferences.getString("JobList", "");
                    if (strjobs.equals("MyJobs")) {

                        spjobs.setSelection(0);
                    } else if (strjobs.equals("AllJobs")) {

                        spjobs.setSelection(1);
                    } else if (chkJobType.equals("MyJobs")) {
                        radioBtn1.setChecked(true);
                    } else if (chkJobType.equals("AllJobs")) {
                        radioBtn2.setChecked(true);
                    }
                    // page_number comes from the activity's launch intent, not from the broadcast.
                    // The query below uses the page label instead.
                    page_number = getIntent().getStringExtra("pageno");
                    SQLiteDatabase sqliteDB = dbHelper.getWritableDatabase();
                    // The condition on PAGE_NUMBER matches only when the label equals the page
                    // stored with the cached rows. For any other page number the no-records view
                    // is shown.
                    Cursor c = sqliteDB.rawQuery("Select * from pending_installation_call_list where PAGE_NUMBER = ?", new String[]{sitepageNo.getText().toString()});
                    try {

                        {
                            if (c.getCount() > 0) {
                                no_display.setVisibility(View.GONE);
                                siteListview.setVisibility(View.VISIBLE);
                                listDocketNumber.clear();
                                listContactPerson.clear();
                                listCustomerName.clear();
                                listContactNumber.clear();
                                listJobSubStatus.clear();
                                listJobDate.clear();
                                latitudesList.clear();
                                longitudeList.clear();
                                listProductDescription.clear();
                                listCurrentActivity.clear();
                                listLockActivity.clear();
                                listCallAccepted.clear();
                                listProductCategory.clear();
                                listEngineerCode.clear();
                                listEngineerName.clear();
                                listSla.clear();
                                listAllocation.clear();
                                listLocation.clear();
                                listAddress.clear();
                                listATMid.clear();
                                sitepageNo.setText(sitepageNo.getText().toString());
                                c.moveToFirst();
                                while (!c.isAfterLast()) {
                                    String total_calls = c.getString(c.getColumnIndex("TOTAL_CALLS"));
                                    String total_pages = c.getString(c.getColumnIndex("TOTAL_PAGES"));
                                    if (Integer.parseInt(total_calls) > 1000) {
                                        totalcallssite.setText("999+");
                                    } else {
                                        totalcallssite.setText(total_calls);
                                    }
                                    siteviewTotalPage.setText(total_pages);
                                    total_Pages = total_pages;
                                    totalCalls = total_calls;
                                    String dno = c.getString(c.getColumnIndex("TICKET_NUMBER"));
                                    String contact_person = c.getString(c.getColumnIndex("CONTACT_PERSON"));
                                    String cname = c.getString(c.getColumnIndex("CUSTMER_NAME"));
                                    String j_date = c.getString(c.getColumnIndex("CALL_DATE"));
                                    String latits = c.getString(c.getColumnIndex("LATITUDE"));
                                    String longis = c.getString(c.getColumnIndex("LONGITUDE"));
                                    String prod_doc = c.getString(c.getColumnIndex("PRODUCT"));
                                    String cont_no = c.getString(c.getColumnIndex("CONTACT_NUMBER"));
                                    String job_sub_stat = c.getString(c.getColumnIndex("SUB_STATUS"));
                                    String curr_act = c.getString(c.getColumnIndex("C_ACTIVITY"));
                                    String call_accept = c.getString(c.getColumnIndex("CALL_ACCEPTED"));
                                    String lock_activity = c.getString(c.getColumnIndex("LOCK_ACTIVITY"));
                                    String prod_category = c.getString(c.getColumnIndex("PRODUCT_CATEGORY"));
                                    String eng_code = c.getString(c.getColumnIndex("ENG_CODE"));
                                    String eng_name = c.getString(c.getColumnIndex("ENGINEER"));
                                    String sla = c.getString(c.getColumnIndex("SLA"));
                                    String allocation = c.getString(c.getColumnIndex("ALLOCATION"));
                                    String location = c.getString(c.getColumnIndex("LOCATION"));
                                    String address = c.getString(c.getColumnIndex("ADDRESS"));
                                    String atmID = c.getString(c.getColumnIndex("ATMID"));

                                    Log.i(TAG, "Call Accepted value" + call_accept);
                                    listDocketNumber.add(dno);
                                    listContactPerson.add(contact_person);
                                    listCustomerName.add(cname);
                                    listJobDate.add(j_date);
                                    latitudesList.add(latits);
                                    longitudeList.add(longis);
                                    listProductDescription.add(prod_doc);
                                    listContactNumber.add(cont_no);
                                    listJobSubStatus.add(job_sub_stat);
                                    listCallAccepted.add(call_accept);
                                    listLockActivity.add(lock_activity);
                                    listCurrentActivity.add(curr_act);
                                    listProductCategory.add(prod_category);
                                    listEngineerCode.add(eng_code);
                                    listEngineerName.add(eng_name);
                                    listSla.add(sla);
                                    listAllocation.add(allocation);
                                    listLocation.add(location);
                                    listAddress.add(address);
                                    listATMid.add(atmID);
                                    c.moveToNext();
                                }
                                cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                                lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                                callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                                arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
                                allEng = listAllocation.toArray(new String[listProductCategory.size()]);
                                ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < listDocketNumber.size(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(CONTACT_PERSON, listContactPerson.get(i));
                                    map.put(JOBS_DOCKET_NO, listDocketNumber.get(i));
                                    map.put(JOBS_CUSTOMER_NAME, listCustomerName.get(i));
                                    map.put(JOBS_JOBDATE, listJobDate.get(i));
                                    map.put(PRODUCT_DESCRIPTION, listProductDescription.get(i));
                                    map.put(CONTACT_NUMBER, listContactNumber.get(i));
                                    map.put(CALL_ACCEPTED, listCallAccepted.get(i));
                                    map.put(ENGINEER_CODE, listEngineerCode.get(i));
                                    map.put(ENGINEER_NAME, listEngineerName.get(i));
                                    map.put(SLA, listSla.get(i));
                                    map.put(ALLOCATION, listAllocation.get(i));

                                    map.put(KEY_LOCATION, listLocation.get(i));
                                    map.put(KEY_ADDRESS, listAddress.get(i));
                                    map.put(KEY_LATITUDE, latitudesList.get(i));
                                    map.put(KEY_LONGITUDE, longitudeList.get(i));
                                    map.put(KEY_ATMID, listATMid.get(i));
                                    mylist.add(map);
                                }
                                adapter = new PendingInstallationListAdapter(PendingInstallation.this, mylist);
                                siteListview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                siteListview.setAdapter(null);
                                no_display.setVisibility(View.VISIBLE);
                                siteListview.setVisibility(View.GONE);
                                totalcallssite.setText("0");
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("SQLite Db Exception " + e);
                    }
                    c.close();
                    sqliteDB.close();
                    showOfflineIcon();
                }
                showOfflineIcon();
            }
        };
        // Next page. For example, page 3 of 3 gives 4, which is greater than the total, so only a
        // toast appears. The spinner label is checked first and the radio buttons are the fallback
        // for the job type. The active filter fields are sent along with the new page number.
        sitenext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Both labels must hold plain integers. Otherwise NumberFormatException is
                    // caught below and nothing is requested.
                    int n_pageno = Integer.parseInt(sitepageNo.getText().toString().trim());
                    int pageNo = n_pageno + 1;
                    isInternetPresent = cd.isConnectingToInternet();
                    int totalpages = Integer.parseInt(siteviewTotalPage.getText().toString());
                    if (isInternetPresent) {
                        if (pageNo > totalpages) {
                            Toast.makeText(getApplicationContext(), "Sorry! You cannot move further", android.widget.Toast.LENGTH_SHORT).show();
                        } else {
                            if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                                spjobs.setSelection(0);
                                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(pageNo), "MyJobs"};
                                new SiteCallLoading().execute(params);

                            } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                                spjobs.setSelection(1);
                                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(pageNo), "AllJobs"};
                                new SiteCallLoading().execute(params);

                            } else if (radioBtn1.isChecked()) {
                                radioBtn1.setChecked(true);
                                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(pageNo), "MyJobs"};
                                new SiteCallLoading().execute(params);
                            } else if (radioBtn2.isChecked()) {
                                System.out.println("added n_pageNo All Jobs " + pageNo);
                                radioBtn2.setChecked(true);
                                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(pageNo), "AllJobs"};
                                new SiteCallLoading().execute(params);
                            }
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
                        builder.setMessage("Please Check Your Network Connection");
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.show();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Previous page. The bound is checked before the network: on page 1 the result is 0, which
        // is below 1 and gives a toast. The same job-type selection and filter fields as in next
        // are used.
        siteprevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    int n_pageno = Integer.parseInt(sitepageNo.getText().toString().trim());
                    int pageNo = n_pageno - 1;
                    if (pageNo >= 1) {
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                                spjobs.setSelection(0);
                                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(pageNo), "MyJobs"};
                                new SiteCallLoading().execute(params);

                            } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                                spjobs.setSelection(1);
                                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(pageNo), "AllJobs"};
                                new SiteCallLoading().execute(params);
                            } else if (radioBtn1.isChecked()) {
                                radioBtn1.setChecked(true);
                                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(pageNo), "MyJobs"};
                                new SiteCallLoading().execute(params);
                            } else if (radioBtn2.isChecked()) {
                                System.out.println("added n_pageNo All Jobs " + pageNo);
                                radioBtn2.setChecked(true);
                                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(pageNo), "AllJobs"};
                                new SiteCallLoading().execute(params);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry! you cannot move further", android.widget.Toast.LENGTH_LONG).show();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Refresh always asks for page 1 with empty filter values in the request. It also empties
        // the filter fields, so later paging is unfiltered too.
        siterefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        showGPSDisabledAlertToUser();
                    }

                    //Check Internet Connection
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {

                        if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                            spjobs.setSelection(0);
                            String[] params = {guid, "", "", "", "", "", "", "1", "MyJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new SiteCallLoading().execute(params);
                        } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                            spjobs.setSelection(1);
                            String[] params = {guid, "", "", "", "", "", "", "1", "AllJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new SiteCallLoading().execute(params);
                        } else if (radioBtn1.isChecked()) {
                            radioBtn1.setChecked(true);
                            String[] params = {guid, "", "", "", "", "", "", "1", "MyJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new SiteCallLoading().execute(params);
                        } else if (radioBtn2.isChecked()) {
                            radioBtn2.setChecked(true);
                            String[] params = {guid, "", "", "", "", "", "", "1", "AllJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new SiteCallLoading().execute(params);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
                        builder.setMessage("Please Check Your Network Connection");
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens MapViewActivity with four lists in the same row order, so index i in each extra
        // refers to the same call. The extras named ATMID and ATMSite carry the contact person and
        // docket number lists.
        findViewById(R.id.mapbtnInstall).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    showGPSDisabledAlertToUser();
                }
                Intent i = new Intent(PendingInstallation.this, MapViewActivity.class);
                i.putStringArrayListExtra("Latitude", latitudesList);
                i.putStringArrayListExtra("Longitude", longitudeList);
                i.putStringArrayListExtra("ATMID", listContactPerson);
                i.putStringArrayListExtra("ATMSite", listDocketNumber);


                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Opens the search screen with the current page and job type. startActivityForResult with
        // PAGINATION_ACTIVITY routes its answer to onActivityResult, which runs the filtered
        // request.
        Button search_ATM = (Button) findViewById(R.id.search_ATMInstall);
        search_ATM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    showGPSDisabledAlertToUser();
                }
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Works out the server job type ("MyJobs" or "AllJobs") that is passed to the
                    // search screen. The spinner label is checked before the radio buttons.
                    if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                        spjobs.setSelection(0);
                        chkJobType = "MyJobs";
                    } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                        spjobs.setSelection(1);
                        chkJobType = "AllJobs";
                    } else if (radioBtn1.isChecked()) {
                        radioBtn1.setChecked(true);
                        chkJobType = "MyJobs";
                    } else if (radioBtn2.isChecked()) {
                        radioBtn2.setChecked(true);
                        chkJobType = "AllJobs";
                    }
                    Intent i = new Intent(PendingInstallation.this, PendingInstallationFilteration.class);
                    i.putExtra("pageno", sitepageNo.getText().toString().trim());
                    i.putExtra("JobType", chkJobType);
                    startActivityForResult(i, PAGINATION_ACTIVITY);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
                    builder.setMessage("Please Check Your Network Connection");
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.show();
                }
            }
        });

        // Saves the clicked position in TinyDB before anything else. The action dialog is built
        // once per id and reused, so its grid handlers read this saved position at click time
        // instead of capturing it.
        siteListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                tinyDB.putString("POSITION", String.valueOf(position));
                try {
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        showGPSDisabledAlertToUser();
                    }
                    // The position indexes the parallel lists directly, because the adapter rows
                    // were built in list order. A call assigned to the logged-in engineer (same
                    // EngineerCode preference) gets dialog 1. Any other call gets dialog 2.
                    if (listEngineerCode.get(position).equals(strEngCode)) {
                        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                        // A cached row whose STAGE is 'Call Rejected' or 'Call Closed' blocks the
                        // action dialog and shows a notice instead.
                        Cursor cc = sqLiteDatabase.rawQuery("Select * from pending_installation_call_list where TICKET_NUMBER=? AND (STAGE='Call Rejected' OR STAGE='Call Closed')", new String[]{String.valueOf(listDocketNumber.get(position))});
                        if (cc.getCount() > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
                            builder.setMessage("This Call already Completed/Rejected");
                            builder.setCancelable(false);
                            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            builder.show();
                        } else {
                            // showDialog creates dialog 1 through onCreateDialog the first time
                            // and shows the same instance on later calls.
                            showDialog(1);
                        }
                        cc.close();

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

        System.out.println("OnCreate SyncService called");
        // From Android O, a service started from the app must be started with
        // startForegroundService and must promote itself to the foreground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SyncService.class));
        } else {
            startService(new Intent(this, SyncService.class));
        }


        // The receiver registered here reacts to the listed actions only while it is registered.
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadReceiver, intentFilter);

        // The location service gets the server URL and session GUID as extras, using the values
        // read from preferences earlier in onCreate.
        Intent mLocationIntent = new Intent(this, UpdateEngineerLocation.class);
        mLocationIntent.putExtra("URLService", URL);
        mLocationIntent.putExtra("service_guid", guid);
        startService(mLocationIntent);
    }

    // Restarts the sync service on boot and on connectivity changes
    final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, SyncService.class));
            } else {
                context.startService(new Intent(context, SyncService.class));
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Unregisters first if onStart already ran without a matching onStop, so receiver is never
        // registered twice with LocalBroadcastManager.
        if (bolBroacastRegistred) {
            LocalBroadcastManager.getInstance(PendingInstallation.this).unregisterReceiver(receiver);
            bolBroacastRegistred = false;
        }
        // Register receiver to receive sync updates.
        LocalBroadcastManager.getInstance(PendingInstallation.this).registerReceiver(receiver, new IntentFilter("SyncService.REQUEST_PROCESSED"));
        bolBroacastRegistred = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the reverse of the slide-in-right/slide-out-left pair that this screen uses when
        // opening others.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregister receiver
        LocalBroadcastManager.getInstance(PendingInstallation.this).unregisterReceiver(receiver);

    }

    /**
     * Fetches one page of installation calls. execute needs the nine request strings in the order
     * given above. pageNumber and job_type are kept from the background step so onPostExecute can
     * store rows under that page and save the job type.
     */
    class SiteCallLoading extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        String pageNumber;
        String job_type;

        public SiteCallLoading() {
            job_type = "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing a dialog after the window has gone throws BadTokenException. That is caught
            // here so the request still runs.
            try {
                progressDialogs = new ProgressDialog(PendingInstallation.this);
                progressDialogs.setMessage("Please wait...");
                progressDialogs.setCancelable(false);
                progressDialogs.setIndeterminate(true);
                progressDialogs.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("Pending Installation=" + chkJobType);
            // Stays null when building or sending the request throws, and onPostExecute then
            // handles a null result.
            String jsonString = null;
            try {
                SoapObject requestSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_INSTALLATION_PENDING);
                requestSoapObject.addProperty("guid", params[0]);
                requestSoapObject.addProperty("CallDtFrom", params[1]);
                requestSoapObject.addProperty("CallDtTo", params[2]);
                requestSoapObject.addProperty("SubcallType", params[3]);
                requestSoapObject.addProperty("Field", params[4]);
                requestSoapObject.addProperty("WildCard", params[5]);
                requestSoapObject.addProperty("FieldText", params[6]);
                requestSoapObject.addProperty("PageNo", params[7]);
                requestSoapObject.addProperty("JobType", params[8]);
                pageNumber = params[7];
                job_type = params[8];
                Log.i("Pending Jobs refersh", "Job list type = " +job_type);
                Connection connection = new Connection();
                // Connection.checkprogress returns the raw reply string, which onPostExecute
                // parses as JSON.
                jsonString = connection.checkprogress(requestSoapObject,
                        SOAP_ACTION_INSTALLATION_PENDING, URL);
                Log.i("Pending Jobs refersh", "Job list " + jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Parsing decides between three outcomes: a "MyPendingList" page, an "Exception"
                // message, or an unparseable reply. A non-JSON reply such as "Timeout" raises
                // JSONException and gets its own toast below.
                JSONObject jObj = new JSONObject(result);
                System.out.println("Result " + jObj);
                no_display.setVisibility(View.GONE);
                siteListview.setVisibility(View.VISIBLE);
                if (jObj.has("MyPendingList")) {
                    // The page is shown and saved as maintain_pagenumber_install only on success,
                    // so the next onCreate opens on the last page that loaded.
                    sitepageNo.setText(pageNumber);
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(PendingInstallation.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("maintain_pagenumber_install", sitepageNo.getText().toString().trim());
                    editor.commit();
                    siteprevious.setEnabled(true);
                    sitenext.setEnabled(true);
                    listProductDescription.clear();
                    listDocketNumber.clear();
                    listContactPerson.clear();
                    listCustomerName.clear();
                    listContactNumber.clear();
                    listJobSubStatus.clear();
                    listJobDate.clear();
                    latitudesList.clear();
                    longitudeList.clear();
                    listCurrentActivity.clear();
                    listCallAccepted.clear();
                    listLockActivity.clear();
                    listProductCategory.clear();
                    listEngineerCode.clear();
                    listEngineerName.clear();
                    listSla.clear();
                    listAllocation.clear();
                    listLocation.clear();
                    listAddress.clear();
                    listATMid.clear();
                    JSONArray jsonArray = jObj.getJSONArray("MyPendingList");
                    // "Result" is the total number of calls and "NoOfPages" the number of pages.
                    // Both are stored with every cached row of this page.
                    String total_calls = jObj.getString("Result");
                    String total_pages = jObj.getString("NoOfPages");
                    if (Integer.parseInt(total_calls) > 1000) {
                        totalcallssite.setText("999+");
                    } else {
                        totalcallssite.setText(total_calls);
                    }
                    siteviewTotalPage.setText(total_pages);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString throws for any missing key. That abandons the rest of the
                        // update in the JSONException catch.
                        JSONObject calljsnobject = jsonArray.getJSONObject(i);
                        listDocketNumber.add(calljsnobject.getString("TicketNo"));
                        listContactPerson.add(calljsnobject.getString("ContactPerson"));
                        listProductDescription.add(calljsnobject.getString("ProductDescription"));
                        listCustomerName.add(calljsnobject.getString("Account"));
                        listJobDate.add(calljsnobject.getString("CallDate"));
                        latitudesList.add(calljsnobject.getString("Latitude"));
                        longitudeList.add(calljsnobject.getString("Longitude"));
                        listContactNumber.add(calljsnobject.getString("ContactNo"));
                        listJobSubStatus.add(calljsnobject.getString("SubStatus"));
                        listCurrentActivity.add(calljsnobject.getString("CurrentActivity"));
                        listLockActivity.add(calljsnobject.getString("LockActivity"));
                        listCallAccepted.add(calljsnobject.getString("CallAccepted"));
                        listProductCategory.add(calljsnobject.getString("ProductCategory"));
                        listEngineerCode.add(calljsnobject.getString("EngineerCode"));
                        listEngineerName.add(calljsnobject.getString("Engineer"));
                        listSla.add(calljsnobject.getString("SLA"));
                        listAllocation.add(calljsnobject.getString("Allocation"));

                        listLocation.add(calljsnobject.getString("Site"));
                        listAddress.add(calljsnobject.getString("Address"));
                        listATMid.add(calljsnobject.getString("ATMID"));
                    }

                    // The whole table is emptied before this page is inserted, so the cache always
                    // holds one page. Reading a different PAGE_NUMBER afterwards finds no rows.
                    sqliteDB.execSQL("DELETE FROM pending_installation_call_list");
                    for (int k = 0; k < listDocketNumber.size(); k++) {
                        pDB.insertPendingInstallation(pageNumber, guid, listDocketNumber.get(k), listContactPerson.get(k),
                                listCustomerName.get(k), listJobDate.get(k), latitudesList.get(k), longitudeList.get(k), total_calls, total_pages,
                                listProductDescription.get(k), listContactNumber.get(k), listJobSubStatus.get(k), listCurrentActivity.get(k),
                                listLockActivity.get(k), listCallAccepted.get(k), listProductCategory.get(k), listEngineerCode.get(k),
                                listEngineerName.get(k), listSla.get(k), listAllocation.get(k), listLocation.get(k), listAddress.get(k), listATMid.get(k));
                    }
                    // The lists are emptied and refilled from the rows just stored, so the screen
                    // shows exactly what the cache now holds.
                    listProductDescription.clear();
                    listDocketNumber.clear();
                    listContactPerson.clear();
                    listCustomerName.clear();
                    listContactNumber.clear();
                    listJobSubStatus.clear();
                    listJobDate.clear();
                    latitudesList.clear();
                    longitudeList.clear();
                    listCurrentActivity.clear();
                    listCallAccepted.clear();
                    listLockActivity.clear();
                    listProductCategory.clear();
                    listEngineerCode.clear();
                    listEngineerName.clear();
                    listSla.clear();
                    listAllocation.clear();
                    listLocation.clear();
                    listAddress.clear();
                    listATMid.clear();

                    Cursor c = sqliteDB.rawQuery("Select * from pending_installation_call_list where PAGE_NUMBER = ?", new String[]{String.valueOf(pageNumber)});
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        String total_calls_new = c.getString(c.getColumnIndex("TOTAL_CALLS"));
                        String total_pages_new = c.getString(c.getColumnIndex("TOTAL_PAGES"));
                        if (Integer.parseInt(total_calls_new) > 1000) {
                            totalcallssite.setText("999+");
                        } else {
                            totalcallssite.setText(total_calls_new);
                        }
                        siteviewTotalPage.setText(total_pages_new);
                        total_Pages = total_pages_new;
                        totalCalls = total_calls_new;
                        String dno = c.getString(c.getColumnIndex("TICKET_NUMBER"));
                        String contact_person = c.getString(c.getColumnIndex("CONTACT_PERSON"));
                        String cname = c.getString(c.getColumnIndex("CUSTMER_NAME"));
                        String j_date = c.getString(c.getColumnIndex("CALL_DATE"));
                        String latits = c.getString(c.getColumnIndex("LATITUDE"));
                        String longis = c.getString(c.getColumnIndex("LONGITUDE"));
                        String prod_doc = c.getString(c.getColumnIndex("PRODUCT"));
                        String cont_no = c.getString(c.getColumnIndex("CONTACT_NUMBER"));
                        String job_sub_stat = c.getString(c.getColumnIndex("SUB_STATUS"));
                        String curr_act = c.getString(c.getColumnIndex("C_ACTIVITY"));
                        String call_accept = c.getString(c.getColumnIndex("CALL_ACCEPTED"));
                        String lock_activity = c.getString(c.getColumnIndex("LOCK_ACTIVITY"));
                        String prod_category = c.getString(c.getColumnIndex("PRODUCT_CATEGORY"));
                        String eng_code = c.getString(c.getColumnIndex("ENG_CODE"));
                        String eng_name = c.getString(c.getColumnIndex("ENGINEER"));
                        String sla = c.getString(c.getColumnIndex("SLA"));
                        String allocation = c.getString(c.getColumnIndex("ALLOCATION"));
                        String location = c.getString(c.getColumnIndex("LOCATION"));
                        String address = c.getString(c.getColumnIndex("ADDRESS"));
                        String atmID = c.getString(c.getColumnIndex("ATMID"));
                        listDocketNumber.add(dno);
                        listContactPerson.add(contact_person);
                        listCustomerName.add(cname);
                        listJobDate.add(j_date);
                        latitudesList.add(latits);
                        longitudeList.add(longis);
                        listProductDescription.add(prod_doc);
                        listContactNumber.add(cont_no);
                        listJobSubStatus.add(job_sub_stat);
                        listCallAccepted.add(call_accept);
                        listLockActivity.add(lock_activity);
                        listCurrentActivity.add(curr_act);
                        listProductCategory.add(prod_category);
                        listEngineerCode.add(eng_code);
                        listEngineerName.add(eng_name);
                        listSla.add(sla);
                        listAllocation.add(allocation);
                        listLocation.add(location);
                        listAddress.add(address);
                        listATMid.add(atmID);
                        c.moveToNext();
                    }
                    c.close();

                    cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                    lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                    callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                    arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
                    allEng = listAllocation.toArray(new String[listProductCategory.size()]);

                    ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
                    for (int i = 0; i < listDocketNumber.size(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(CONTACT_PERSON, listContactPerson.get(i));
                        map.put(JOBS_DOCKET_NO, listDocketNumber.get(i));
                        map.put(JOBS_CUSTOMER_NAME, listCustomerName.get(i));
                        map.put(JOBS_JOBDATE, listJobDate.get(i));
                        map.put(PRODUCT_DESCRIPTION, listProductDescription.get(i));
                        map.put(CONTACT_NUMBER, listContactNumber.get(i));
                        map.put(CALL_ACCEPTED, listCallAccepted.get(i));
                        map.put(ENGINEER_CODE, listEngineerCode.get(i));
                        map.put(ENGINEER_NAME, listEngineerName.get(i));
                        map.put(SLA, listSla.get(i));
                        map.put(ALLOCATION, listAllocation.get(i));
                        map.put(KEY_LOCATION, listLocation.get(i));
                        map.put(KEY_ADDRESS, listAddress.get(i));
                        map.put(KEY_LATITUDE, latitudesList.get(i));
                        map.put(KEY_LONGITUDE, longitudeList.get(i));
                        map.put(KEY_ATMID, listATMid.get(i));
                        mylist.add(map);
                    }
                    adapter = new PendingInstallationListAdapter(PendingInstallation.this, mylist);
                    siteListview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The job type of this request becomes the saved JobList preference. onCreate,
                    // reload and the sync receiver use it to select the matching spinner item or
                    // radio button.
                    chkJobType = job_type;
                    strjobs = job_type;

                    if (strjobs.equals("MyJobs")) {

                        spjobs.setSelection(0);
                        SharedPreferences.Editor editor2 = prefs.edit();
                        editor2.putString("JobList", "MyJobs");
                        editor2.commit();
                    } else if (strjobs.equals("AllJobs")) {

                        spjobs.setSelection(1);
                        SharedPreferences.Editor editor2 = prefs.edit();
                        editor2.putString("JobList", "AllJobs");
                        editor2.commit();
                    } else if (chkJobType.equals("MyJobs")) {
                        Log.i(TAG, "radioBtn1 is checked");
                        radioBtn1.setChecked(true);
                        SharedPreferences.Editor editor2 = prefs.edit();
                        editor2.putString("JobList", "MyJobs");
                        editor2.commit();
                    } else if (chkJobType.equals("AllJobs")) {
                        Log.i(TAG, "radioBtn2 is checked");
                        radioBtn2.setChecked(true);
                        SharedPreferences.Editor editor2 = prefs.edit();
                        editor2.putString("JobList", "AllJobs");
                        editor2.commit();
                    }

                } else if (jObj.has("Exception")) {
                    String error = jObj.getString("Exception");
                    // An expired session sends the user to LoginActivity with a flag asking it to
                    // finish the other activities. It stops the location service, closes this
                    // screen and blanks the saved GUID, so the next start needs a new login.
                    if (error.equals("Invalid Session")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
                        builder.setMessage(error);
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("finishingallact", "yes");
                                startActivity(intent);
                                stopService(new Intent(PendingInstallation.this, UpdateEngineerLocation.class));
                                finish();
                                //Clearing shared pref on session expiry
                                SharedPreferences prefs = PreferenceManager
                                        .getDefaultSharedPreferences(PendingInstallation.this);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("GUID", "");
                                editor.commit();
                            }
                        });
                        builder.show();
                    } else if (error.equals("No Records to Display")) {
                        siteListview.setAdapter(null);
                        no_display.setVisibility(View.VISIBLE);
                        siteListview.setVisibility(View.GONE);
                        totalcallssite.setText("0");
                        // A fresh helper is used for this write.
                        dbHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                        writableDatabase.execSQL("DELETE FROM pending_installation_call_list");
                        writableDatabase.close();
                        chkJobType = job_type;
                        strjobs = job_type;
                        if (strjobs.equals("MyJobs")) {

                            spjobs.setSelection(0);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("JobList", "MyJobs");
                            editor.commit();
                        } else if (strjobs.equals("AllJobs")) {

                            spjobs.setSelection(1);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("JobList", "AllJobs");
                            editor.commit();
                        } else if (chkJobType.equals("MyJobs")) {
                            Log.i(TAG, "radioBtn1 is checked");
                            radioBtn1.setChecked(true);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("JobList", "MyJobs");
                            editor.commit();
                        } else if (chkJobType.equals("AllJobs")) {
                            Log.i(TAG, "radioBtn2 is checked");
                            radioBtn2.setChecked(true);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("JobList", "AllJobs");
                            editor.commit();
                        }


                    } else {
                        // Any other server message is shown as is in a dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
                        builder.setMessage(error);
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                progressDialogs.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
                showOfflineIcon();
            } catch (JSONException e) {
                e.printStackTrace();
                if (result.equals("Timeout")) {
                    Toast.makeText(PendingInstallation.this, "Timeout, Please Retry", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(PendingInstallation.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every branch and catch ends here, so the progress dialog is dismissed whatever the
            // outcome.
            progressDialogs.dismiss();
        }
    }

    /**
     * Only the "Yes" GPS preference opens GPSDialog. NEW_TASK lets a start from any context work.
     * SINGLE_TOP reuses the dialog activity when it is already on top, instead of stacking copies
     * on each resume or refresh.
     */
    private void showGPSDisabledAlertToUser() {
        if (gps_option.equals("Yes")) {
            Intent i = new Intent(PendingInstallation.this, GPSDialog.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }

    /**
     * Only fine location is checked. A request is made only when it is not yet granted.
     */
    private void MultiplePermissions() {
        List<String> permissionNames = new ArrayList<String>();
        List<String> permissions = new ArrayList<String>();
        if (!addPermission(permissions, "android.permission.ACCESS_FINE_LOCATION"))
            permissionNames.add("GPS");
        if (permissions.size() > 0) {
            if (permissionNames.size() > 0) {
                String message = "You need to grant access to " + permissionNames.get(0);
                for (int i = 1; i < permissionNames.size(); i++)
                    message = message + ", " + permissionNames.get(i);
            }
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only for a missing
     * permission whose rationale should not be shown, which includes the first request and a
     * "don't ask again" denial.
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // The map starts with fine location marked as granted. An empty result, as when the
        // request is interrupted, therefore passes the check, and only an explicit denial ends the
        // screen.
        Map<String, Integer> perms = new HashMap<String, Integer>();
        // Initial
        perms.put("android.permission.ACCESS_FINE_LOCATION", PackageManager.PERMISSION_GRANTED);
        // Fill with results
        for (int i = 0; i < permissions.length; i++)
            perms.put(permissions[i], grantResults[i]);
        // Check for ACCESS_FINE_LOCATION
        if (perms.get("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(PendingInstallation.this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume refreshes URL and GUID from preferences, then reload() redraws the cached page
        // before any network request.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            showGPSDisabledAlertToUser();
        }
        System.out.println("OnResume Called");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String url_link = prefs.getString("URL_LINK", "");
        if (!url_link.equalsIgnoreCase("")) {
            URL = url_link;
        }
        String guid_saved = prefs.getString("GUID", "");
        if (!guid_saved.equalsIgnoreCase("")) {
            guid = guid_saved;
        }
        chkJobType = prefs.getString("JobList", "");
        System.out.println("OnResume JobList=" + chkJobType);
        reload();
        // The "changed" flag triggers an unfiltered fetch of page 1 for the saved job type. The
        // flag is cleared only when the request is sent, so an offline resume keeps it for the
        // next resume.
        Boolean refreshData = prefs.getBoolean("changed", false);
        if (refreshData) {
            page_number = "1";
            sitepageNo.setText(page_number);
            fromDate = "";
            toDate = "";
            subcallType = "";
            field = "";
            wildCard = "";
            fieldText = "";
            String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, chkJobType};
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {

                new SiteCallLoading().execute(params);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("changed", false);
                editor.commit();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry, we couldn't connect to server, please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }

        // Applies the filter values carried by the launch intent and requests page "1" with them,
        // although the label first shows the intent's page number. The launch intent keeps this
        // extra, so the same search is sent again on every resume.
        if (getIntent().hasExtra("fromPendingSearch")) {
            System.out.println("Search Page From Pending Calls");

            chkJobType = prefs.getString("JobList", "");
            System.out.println("Job Type On Resume=" + chkJobType);
            page_number = getIntent().getStringExtra("pageno");
            sitepageNo.setText(page_number);
            fromDate = getIntent().getStringExtra(KEY_FROM_DATE_SITECALL);
            toDate = getIntent().getStringExtra(KEY_TO_DATE_SITECALL);
            subcallType = getIntent().getStringExtra(KEY_CALL_TYPE_SITECALL);
            field = getIntent().getStringExtra(KEY_FIELD_SITECALL);
            wildCard = getIntent().getStringExtra(KEY_WILD_CARD_SITECALL);
            fieldText = getIntent().getStringExtra(KEY_FIELD_TEXT_SITECALL);
            String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, "1", chkJobType};
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {

                new SiteCallLoading().execute(params);

            } else {
                Toast.makeText(getApplicationContext(), "Sorry, we couldn't connect to server, please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }
        showOfflineIcon();
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy BroadcastReceiver called");
        // Pairs with the registerReceiver call in onCreate. Unregistering here stops the sync
        // restarts once the activity is destroyed.
        unregisterReceiver(broadReceiver);
        super.onDestroy();
        // pDB, sqliteDB and syncDBAdapter were opened together in onCreate, so all three are
        // closed together here.
        if (pDB != null) {
            pDB.close();
            sqliteDB.close();
            syncDBAdapter.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);
        // The search screen returns the page, the six filter values and the job type. They replace
        // the current filter fields, so later paging keeps this search until refresh clears it.
        if (requestCode == PAGINATION_ACTIVITY && resultCode == RESULT_OK) {
            System.out.println("Search Page From Pending Calls");
            page_number = Data.getStringExtra("pageno");
            sitepageNo.setText(page_number);
            fromDate = Data.getStringExtra(KEY_FROM_DATE_SITECALL);
            toDate = Data.getStringExtra(KEY_TO_DATE_SITECALL);
            subcallType = Data.getStringExtra(KEY_CALL_TYPE_SITECALL);
            field = Data.getStringExtra(KEY_FIELD_SITECALL);
            wildCard = Data.getStringExtra(KEY_WILD_CARD_SITECALL);
            fieldText = Data.getStringExtra(KEY_FIELD_TEXT_SITECALL);
            chkJobType = Data.getStringExtra("JobType");
            System.out.println("Job Type On ActivtyResult=" + chkJobType);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                String[] params = {guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, chkJobType};
                new SiteCallLoading().execute(params);
            } else {
                Toast.makeText(getApplicationContext(), "Sorry, we couldn't connect to server, please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }
        showOfflineIcon();
    }

    PendingDBAapter pDB;

    /**
     * Loads one cached page by PAGE_NUMBER off the main thread into the shared lists.
     * onPostExecute builds the adapter from them. columnCount is the number of rows read. When it
     * is zero, the lists keep their previous rows and no new adapter is made.
     */
    public class UpdateDBRecords extends AsyncTask<String, String, String> {

        String pnumber;
        int columnCount;
        ProgressDialog progressDialogs;

        public UpdateDBRecords() {
            columnCount = 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(PendingInstallation.this);
                progressDialogs.setMessage("Please wait...");
                progressDialogs.setCancelable(false);
                progressDialogs.setIndeterminate(true);
                progressDialogs.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            SQLiteDatabase sqliteDB;
            try{
                sqliteDB = dbHelper.getReadableDatabase();
                // params[0] is the page number to read. Only rows stored under that exact page are
                // returned.
                Cursor c = sqliteDB.rawQuery("Select * from pending_installation_call_list where PAGE_NUMBER = ?", new String[]{String.valueOf(params[0])});
                columnCount = c.getCount();
                System.out.println("Offline mode");
                if (c.getCount() > 0) {
                    listDocketNumber.clear();
                    listContactPerson.clear();
                    listCustomerName.clear();
                    listJobDate.clear();
                    latitudesList.clear();
                    longitudeList.clear();
                    listProductDescription.clear();
                    listContactNumber.clear();
                    listJobSubStatus.clear();
                    listCurrentActivity.clear();
                    listLockActivity.clear();
                    listCallAccepted.clear();
                    listProductCategory.clear();
                    listEngineerCode.clear();
                    listEngineerName.clear();
                    listSla.clear();
                    listAllocation.clear();
                    listLocation.clear();
                    listAddress.clear();
                    listATMid.clear();
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        String total_calls = c.getString(c.getColumnIndex("TOTAL_CALLS"));
                        String total_pages = c.getString(c.getColumnIndex("TOTAL_PAGES"));
                        total_Pages = total_pages;
                        totalCalls = total_calls;
                        String dno = c.getString(c.getColumnIndex("TICKET_NUMBER"));
                        String contact_person = c.getString(c.getColumnIndex("CONTACT_PERSON"));
                        String cname = c.getString(c.getColumnIndex("CUSTMER_NAME"));
                        String j_date = c.getString(c.getColumnIndex("CALL_DATE"));
                        String latits = c.getString(c.getColumnIndex("LATITUDE"));
                        String longis = c.getString(c.getColumnIndex("LONGITUDE"));
                        String prod_doc = c.getString(c.getColumnIndex("PRODUCT"));
                        String cont_no = c.getString(c.getColumnIndex("CONTACT_NUMBER"));
                        String job_sub_stat = c.getString(c.getColumnIndex("SUB_STATUS"));
                        String curr_act = c.getString(c.getColumnIndex("C_ACTIVITY"));
                        String call_accept = c.getString(c.getColumnIndex("CALL_ACCEPTED"));
                        String lock_activity = c.getString(c.getColumnIndex("LOCK_ACTIVITY"));
                        String prod_category = c.getString(c.getColumnIndex("PRODUCT_CATEGORY"));
                        String eng_code = c.getString(c.getColumnIndex("ENG_CODE"));
                        String eng_name = c.getString(c.getColumnIndex("ENGINEER"));
                        String sla = c.getString(c.getColumnIndex("SLA"));
                        String allocation = c.getString(c.getColumnIndex("ALLOCATION"));
                        String location = c.getString(c.getColumnIndex("LOCATION"));
                        String address = c.getString(c.getColumnIndex("ADDRESS"));
                        String atmID = c.getString(c.getColumnIndex("ATMID"));
                        System.out.println("currentActivity " + curr_act);
                        listDocketNumber.add(dno);
                        listContactPerson.add(contact_person);
                        listCustomerName.add(cname);
                        listJobDate.add(j_date);
                        latitudesList.add(latits);
                        longitudeList.add(longis);
                        listProductDescription.add(prod_doc);
                        listContactNumber.add(cont_no);
                        listJobSubStatus.add(job_sub_stat);
                        listCallAccepted.add(call_accept);
                        listLockActivity.add(lock_activity);
                        listCurrentActivity.add(curr_act);
                        listProductCategory.add(prod_category);
                        listEngineerCode.add(eng_code);
                        listEngineerName.add(eng_name);
                        listSla.add(sla);
                        listAllocation.add(allocation);
                        listLocation.add(location);
                        listAddress.add(address);
                        listATMid.add(atmID);
                        c.moveToNext();
                    }
                }
                c.close();
                sqliteDB.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // totalCalls and total_Pages hold values from the cursor read in doInBackground or
            // from an earlier load. The "999+" rule is the same as elsewhere: over 1000 is shown
            // as "999+".
            siteviewTotalPage.setText(total_Pages);
            if (Integer.parseInt(totalCalls) > 1000) {
                totalcallssite.setText("999+");
            } else {
                totalcallssite.setText(totalCalls);
            }
            sitepageNo.setText(pnumber);
            if (columnCount > 0) {
                cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                allEng = listAllocation.toArray(new String[listProductCategory.size()]);
                ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
                // Rows built here carry ten keys, with no engineer, SLA, allocation, location or
                // address entries, unlike the sixteen-key maps of the other load paths.
                for (int i = 0; i < listDocketNumber.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put(CONTACT_PERSON, listContactPerson.get(i));
                    map.put(JOBS_DOCKET_NO, listDocketNumber.get(i));
                    map.put(JOBS_CUSTOMER_NAME, listCustomerName.get(i));
                    map.put(JOBS_JOBDATE, listJobDate.get(i));
                    map.put(PRODUCT_DESCRIPTION, listProductDescription.get(i));
                    map.put(CONTACT_NUMBER, listContactNumber.get(i));
                    map.put(CALL_ACCEPTED, listCallAccepted.get(i));

					map.put(KEY_LATITUDE, latitudesList.get(i));
                    map.put(KEY_LONGITUDE, longitudeList.get(i));
                    map.put(KEY_ATMID, listATMid.get(i));
                    mylist.add(map);
                }
                adapter = new PendingInstallationListAdapter(PendingInstallation.this, mylist);
                siteListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            showOfflineIcon();
            progressDialogs.dismiss();
        }
    }

    // To display the no of records which are pending for update in offline database
    private void showOfflineIcon() {
        System.gc();
        Log.i(TAG, "showOfflineIcon() called");
        try {
            dbHelper = new DatabaseHelper(getApplicationContext(),
                    DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor countCursor = db
                    .rawQuery("SELECT Count(*) FROM tbl_save_jobs", null);
            countCursor.moveToFirst();
            final int count = countCursor.getInt(0);
            if (count > 0) {
                mLayoutPendingForUpdate.setVisibility(View.VISIBLE);
                tvPendingForUpdate.setText(Integer.toString(count));
            } else {
                mLayoutPendingForUpdate.setVisibility(View.GONE);
            }
            countCursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Load the data from offline database
    public void reload() {
        System.out.println("Offline mode page no = " + sitepageNo.getText().toString().trim());
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
            Cursor c = sqLiteDatabase.rawQuery("Select * from pending_installation_call_list where PAGE_NUMBER = ?", new String[]{sitepageNo.getText().toString().trim()});
            System.out.println("Offline mode");
            if (c.getCount() > 0) {
                listDocketNumber.clear();
                listContactPerson.clear();
                listCustomerName.clear();
                listJobDate.clear();
                latitudesList.clear();
                longitudeList.clear();
                listProductDescription.clear();
                listContactNumber.clear();
                listJobSubStatus.clear();
                listCurrentActivity.clear();
                listLockActivity.clear();
                listCallAccepted.clear();
                listProductCategory.clear();
                listEngineerCode.clear();
                listEngineerName.clear();
                listSla.clear();
                listAllocation.clear();
                listLocation.clear();
                listAddress.clear();
                listATMid.clear();
                c.moveToFirst();
                while (!c.isAfterLast()) {

                    String total_calls = c.getString(c.getColumnIndex("TOTAL_CALLS"));
                    String total_pages = c.getString(c.getColumnIndex("TOTAL_PAGES"));
                    total_Pages = total_pages;
                    totalCalls = total_calls;
                    String dno = c.getString(c.getColumnIndex("TICKET_NUMBER"));
                    String contact_person = c.getString(c.getColumnIndex("CONTACT_PERSON"));
                    String cname = c.getString(c.getColumnIndex("CUSTMER_NAME"));
                    String j_date = c.getString(c.getColumnIndex("CALL_DATE"));
                    String latits = c.getString(c.getColumnIndex("LATITUDE"));
                    String longis = c.getString(c.getColumnIndex("LONGITUDE"));
                    String prod_doc = c.getString(c.getColumnIndex("PRODUCT"));
                    String cont_no = c.getString(c.getColumnIndex("CONTACT_NUMBER"));
                    String job_sub_stat = c.getString(c.getColumnIndex("SUB_STATUS"));
                    String curr_act = c.getString(c.getColumnIndex("C_ACTIVITY"));
                    String call_accept = c.getString(c.getColumnIndex("CALL_ACCEPTED"));
                    String lock_activity = c.getString(c.getColumnIndex("LOCK_ACTIVITY"));
                    String prod_category = c.getString(c.getColumnIndex("PRODUCT_CATEGORY"));
                    String eng_code = c.getString(c.getColumnIndex("ENG_CODE"));
                    String eng_name = c.getString(c.getColumnIndex("ENGINEER"));
                    String sla = c.getString(c.getColumnIndex("SLA"));
                    String allocation = c.getString(c.getColumnIndex("ALLOCATION"));
                    String location = c.getString(c.getColumnIndex("LOCATION"));
                    String address = c.getString(c.getColumnIndex("ADDRESS"));
                    String atmID = c.getString(c.getColumnIndex("ATMID"));
                    System.out.println("currentActivity " + curr_act);
                    listDocketNumber.add(dno);
                    listContactPerson.add(contact_person);
                    listCustomerName.add(cname);
                    listJobDate.add(j_date);
                    latitudesList.add(latits);
                    longitudeList.add(longis);
                    listProductDescription.add(prod_doc);
                    listContactNumber.add(cont_no);
                    listJobSubStatus.add(job_sub_stat);
                    listCallAccepted.add(call_accept);
                    listLockActivity.add(lock_activity);
                    listCurrentActivity.add(curr_act);
                    listProductCategory.add(prod_category);
                    listEngineerCode.add(eng_code);
                    listEngineerName.add(eng_name);
                    listSla.add(sla);
                    listAllocation.add(allocation);
                    listLocation.add(location);
                    listAddress.add(address);
                    listATMid.add(atmID);
                    c.moveToNext();
                }
            }
            c.close();

            // The snapshot arrays and the adapter are rebuilt even when no rows matched, so the
            // screen matches whatever the lists hold.
            cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
            lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
            callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
            arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
            allEng = listAllocation.toArray(new String[listProductCategory.size()]);
            ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < listDocketNumber.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(CONTACT_PERSON, listContactPerson.get(i));
                map.put(JOBS_DOCKET_NO, listDocketNumber.get(i));
                map.put(JOBS_CUSTOMER_NAME, listCustomerName.get(i));
                map.put(JOBS_JOBDATE, listJobDate.get(i));
                map.put(PRODUCT_DESCRIPTION, listProductDescription.get(i));
                map.put(CONTACT_NUMBER, listContactNumber.get(i));
                map.put(CALL_ACCEPTED, listCallAccepted.get(i));
                map.put(ENGINEER_CODE, listEngineerCode.get(i));
                map.put(ENGINEER_NAME, listEngineerName.get(i));
                map.put(SLA, listSla.get(i));
                map.put(ALLOCATION, listAllocation.get(i));
                map.put(KEY_LOCATION, listLocation.get(i));
                map.put(KEY_ADDRESS, listAddress.get(i));
                map.put(KEY_LATITUDE, latitudesList.get(i));
                map.put(KEY_LONGITUDE, longitudeList.get(i));
                map.put(KEY_ATMID, listATMid.get(i));
                mylist.add(map);
            }
            adapter = new PendingInstallationListAdapter(PendingInstallation.this, mylist);
            siteListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            chkJobType = preferences.getString("JobList", "");
            strjobs = preferences.getString("JobList", "");
            if (strjobs.equals("MyJobs")) {

                spjobs.setSelection(0);
            } else if (strjobs.equals("AllJobs")) {

                spjobs.setSelection(1);
            } else if (chkJobType.equals("MyJobs")) {
                Log.i(TAG, "radioBtn1 is checked");
                radioBtn1.setChecked(true);
            } else if (chkJobType.equals("AllJobs")) {
                Log.i(TAG, "radioBtn2 is checked");
                radioBtn2.setChecked(true);
            }
            sqLiteDatabase.close();
        } catch (Exception e) {
            System.out.println("SQLite Db Exception " + e);
        }

    }

    // Builds the action dialog for the selected installation call
    @Override
    protected Dialog onCreateDialog(int id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.categorydialog, (ViewGroup) findViewById(R.id.layout_root));
        final GridView grid = (GridView) layout.findViewById(R.id.gridview);
        switch (id) {
            case 1:
                imginst_complete = new ImageAdapterInstallationsCompleted(PendingInstallation.this);
                final String[] categoryContentInstallComplete = imginst_complete.categoryContentInstallationsCompleted;
                grid.setAdapter(imginst_complete);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The first three actions open PMCallCreate for close ("insclose"),
                        // follow-up ("insfollow") or details ("insdetails") and need a network
                        // connection. Attachments and signature capture open without a
                        // connectivity check.
                        if (categoryContentInstallComplete[arg2] == categoryContentInstallComplete[0]) {
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                Intent in = new Intent(PendingInstallation.this, PMCallCreate.class);
                                String ticketno = listDocketNumber.get(Integer.parseInt(tinyDB.getString("POSITION")));
                                in.putExtra("ticketNo", ticketno);
                                in.putExtra("pageno", sitepageNo.getText().toString().trim());
                                in.putExtra("CallType", "insclose");
                                startActivity(in);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
                                builder.setMessage("Please Check Your Network Connection");
                                builder.setCancelable(false);
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                builder.show();
                            }
                        } else if (categoryContentInstallComplete[arg2] == categoryContentInstallComplete[1]) {
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                Intent in = new Intent(PendingInstallation.this, PMCallCreate.class);
                                String ticketno = listDocketNumber.get(Integer.parseInt(tinyDB.getString("POSITION")));
                                in.putExtra("ticketNo", ticketno);
                                in.putExtra("pageno", sitepageNo.getText().toString().trim());
                                in.putExtra("CallType", "insfollow");
                                startActivity(in);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
                                builder.setMessage("Please Check Your Network Connection");
                                builder.setCancelable(false);
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                builder.show();
                            }
                        } else if (categoryContentInstallComplete[arg2] == categoryContentInstallComplete[2]) {
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                Intent in = new Intent(PendingInstallation.this, PMCallCreate.class);
                                String ticketno = listDocketNumber.get(Integer.parseInt(tinyDB.getString("POSITION")));
                                in.putExtra("ticketNo", ticketno);
                                in.putExtra("pageno", sitepageNo.getText().toString().trim());
                                in.putExtra("CallType", "insdetails");
                                startActivity(in);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
                                builder.setMessage("Please Check Your Network Connection");
                                builder.setCancelable(false);
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                builder.show();
                            }
                        } else if (categoryContentInstallComplete[arg2] == categoryContentInstallComplete[3]) {
                            Intent in = new Intent(PendingInstallation.this, FileAttach.class);
                            String ticketno = listDocketNumber.get(Integer.parseInt(tinyDB.getString("POSITION")));
                            in.putExtra("ticketNo", ticketno);
                            in.putExtra("pageno", sitepageNo.getText().toString().trim());
                            // The extra named atmID is filled from listCustomerName at the saved
                            // position.
                            in.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinyDB.getString("POSITION"))));
                            in.putExtra("Type", "Installation");
                            startActivity(in);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else if (categoryContentInstallComplete[arg2] == categoryContentInstallComplete[4]) {

                            Intent in = new Intent(PendingInstallation.this, CaptureSignature.class);
                            String ticketno = listDocketNumber.get(Integer.parseInt(tinyDB.getString("POSITION")));
                            in.putExtra("ticketNo", ticketno);
                            in.putExtra("pageno", sitepageNo.getText().toString().trim());
                            in.putExtra("PagesFrom", "Sitecall");
                            in.putExtra("Type", "Installation");
                            in.putExtra("atmID", listCustomerName.get(Integer.parseInt(tinyDB.getString("POSITION"))));
                            startActivity(in);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                });

                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(PendingInstallation.this, R.style.CustomAlertDialog);
                builder.setView(layout);
                dialog = builder.create();
                // The transparent window background leaves only the inflated grid layout visible
                // around the actions.
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                return dialog;
            case 2:
                imgadapterallInstallations = new ImageAdapterAllInstallations(this);
                final String[] categoryContentAllInstall = imgadapterallInstallations.categoryContentAllInstallations;
                grid.setNumColumns(1);
                grid.setAdapter(imgadapterallInstallations);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // Only the first entry of the other-engineer grid is handled. It opens
                        // JobDetails for the saved row when online.
                        if (categoryContentAllInstall[arg2] == categoryContentAllInstall[0]) {
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                Intent in = new Intent(PendingInstallation.this, JobDetails.class);
                                String ticketno = listDocketNumber.get(Integer.parseInt(tinyDB.getString("POSITION")));
                                in.putExtra("ticketNo", ticketno);
                                startActivity(in);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PendingInstallation.this);
                                builder.setMessage("Please Check Your Network Connection");
                                builder.setCancelable(false);
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                });
                AlertDialog.Builder builder2;
                builder2 = new AlertDialog.Builder(PendingInstallation.this, R.style.CustomAlertDialog);
                builder2.setView(layout);
                dialog = builder2.create();
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                return dialog;
            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // dialog is set to a plain Dialog in onCreate, so this dismiss has an object to act on
        // before onCreateDialog has ever run.
        dialog.dismiss();
    }
}
