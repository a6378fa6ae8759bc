/*
 * Shows the engineer's pending service calls one page at a time and sends a tapped call to
 * follow-up screens through grid dialogs. Each load path that finds rows (onCreate, reload, the
 * customer-name filter, the sync receiver, UpdateDBRecords and SiteCallLoading) clears the
 * parallel lists, refills them from rows of pending_site_call_list and gives freshly built row
 * maps to a new PendingJobsListAdapter. SiteCallLoading is the path that first replaces those rows
 * with the service's reply. Paging, refresh and search all reuse the same state when they start
 * the next SiteCallLoading: the page in sitepageNo, the filter fields and the job type ("MyJobs"
 * or "AllJobs", stored in the "JobList" preference and shown by both the spinner and the radio
 * buttons). onCreate must run first, because it reads the session guid, server URL, rights and GPS
 * option from preferences and opens the database handles the other methods use.
 */
package com.obnedor.schiller;

import android.Manifest;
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
import android.location.LocationManager;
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
import com.obnedor.schiller.adapter.ImageAdapterAllJobs;
import com.obnedor.schiller.adapter.ImageAdapterJobsAccept;
import com.obnedor.schiller.adapter.ImageAdapterJobsCompleted;
import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.PendingJobsListAdapter;
import com.obnedor.schiller.adapter.PermissionImageAdapterAllJobs;
import com.obnedor.schiller.adapter.PermissionImageAdapterJobsCompleted;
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

/**
 * PendingJobs displays the jobs assigned to the engineer, allows toggling between
 * "My Jobs" and "All Jobs", supports search/filter options, and provides actions
 * such as map view and job status dialogs.  It also handles network
 * connectivity changes, GPS checks, and background synchronization.
 *
 * Job list screen whose chooser dialogs act on one job, picked by the index saved in TinyDB under
 * "POSITION". The list fields below are parallel: entry n of each belongs to the same job, so they
 * must be filled and cleared together.
 *
 * Pending-jobs screen. Paged job data is loaded into parallel lists, one entry per job, in the
 * same order. UpdateDBRecords reads a page from the local table, and SiteCallLoading asks the SOAP
 * service for a page.
 *
 * Screen listing pending site calls one page at a time; each page is fetched, cached in
 * pending_site_call_list and then shown from that cache.
 */
public class PendingJobs extends Activity {

    /**
     * Names of the site-call filter extras; onResume and onActivityResult read the filter under
     * the same names.
     */
    static final String KEY_FIELD_TEXT_SITECALL = "fieldTextSiteCall";
    static final String KEY_FROM_DATE_SITECALL = "fromDateSiteCall";
    static final String KEY_TO_DATE_SITECALL = "toDateSiteCall";
    static final String KEY_WILD_CARD_SITECALL = "wildCardSiteCall";
    static final String KEY_FIELD_SITECALL = "fieldSiteCall";
    static final String KEY_CALL_TYPE_SITECALL = "callTypeSiteCall";
    /**
     * The minimise button sets this to "1" and the maximise button sets it to "0", each just
     * before adapter.notifyDataSetChanged(), so the redraw that follows sees the new value. It is
     * static and mutable, so every PendingJobs instance shares it, and it keeps its last value
     * after this screen finishes, for as long as the process lives.
     */
    public static String KEY_VISIBLE = "0";

    /**
     * These values match the keys of the row maps given to PendingJobsListAdapter ("atmid",
     * "latitude", "mSla" and so on). The maps in this class spell the same keys as string
     * literals, so changing a value here without changing those literals leaves the two spellings
     * different.
     */
    public static final String KEY_ATMID = "atmid";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_lONGITUDE = "longitude";
    public static final String KEY_lOCATION = "location";
    public static final String SLA = "mSla";
    public static final String ALLOCATION = "mAllocation";
    public static final String LOCK_ACTIVITY = "mLockActivity";
    public static final String CALL_ACCEPTED = "mCallAcceptedIcon";
    public static final String KEY_ADDRESS = "address";
    public static final String ENGINEER_CODE = "mEngineerCode";
    public static final String ENGINEER_NAME = "mEngineerName";


    /**
     * These pair with the map keys in the same way as the keys above: "ticketno", "customerName",
     * "jobDate", "productDescription", "contactNumber" and "contactPerson" are also written as
     * literals wherever this class builds a row map.
     */
    public static final String JOBS_DOCKET_NO = "ticketno";
    public static final String JOBS_CUSTOMER_NAME = "customerName";
    public static final String JOBS_JOBDATE = "jobDate";
    public static final String PRODUCT_DESCRIPTION = "productDescription";
    public static final String CONTACT_NUMBER = "contactNumber";
    public static final String CONTACT_PERSON = "contactPerson";
    private final String TAG = "SiteCallClose";
    /**
     * Only SiteCallLoading uses this action and method name. It builds the SOAP request under
     * NAMESPACE with METHOD_NAME_SITE_PENDING and sends it to URL with SOAP_ACTION_SITE_PENDING.
     */
    private static String SOAP_ACTION_SITE_PENDING = "Synergy.ICRM/Site_GetPendingCall";
    private static String METHOD_NAME_SITE_PENDING = "Site_GetPendingCall";

    /**
     * Both fields are static, so all instances share them. NAMESPACE is set from
     * Utilities.getNameSpace() in onCreate. URL is copied from the "URL_LINK" preference in
     * onCreate and again in onResume, but only when that preference is non-empty, so an empty
     * preference keeps whatever URL was set before.
     */
    private static String NAMESPACE;
    private static String URL;

    private static String SOAP_ACTION_FOLLOW_CANCEL = "Synergy.ICRM/FollowUpCancel";
    private static String METHOD_NAME_FOLLOW_CANCEL = "FollowUpCancel";


    Spinner spjobs;
    String strjobs;
    BroadcastReceiver receiver;
    /**
     * Together with subcallType, these hold the search filter sent as arguments 1 to 6 of each
     * SiteCallLoading call. Switching the job type and refreshing reset them to "". onResume and
     * onActivityResult copy them from extras. Next and previous send them unchanged, so paging
     * keeps the active filter.
     */
    String field, fieldText, fromDate, toDate, wildCard, jobType;
    LinearLayout llFilterRecods;
    EditText etFilterRecords;
    Button btnFilterRecords;
    /**
     * Tracks the filter panel toggle. A click while this is true shows llFilterRecods and sets it
     * to false; a click while it is false hides the panel and sets it to true.
     */
    Boolean filter = false;

    /**
     * onCreate parses this from the "OffLineLimit" preference only when that string is non-empty.
     * A value that is not a whole number makes Integer.parseInt throw out of onCreate; with no
     * preference the field stays 0.
     */
    int offlineLimit;
    PendingDBAapter pDB;
    /**
     * Page numbers are kept as strings. maintain_pagenumber is the page last loaded successfully:
     * SiteCallLoading saves it under the preference of the same name and onCreate reads it back,
     * using "1" when nothing was saved. page_number is the page requested. total_Pages and
     * totalCalls take the TOTAL_PAGES and TOTAL_CALLS columns of the last row read.
     */
    String maintain_pagenumber, page_number, total_Pages;
    String totalCalls;

    /**
     * Request code for the location permission request made in MultiplePermissions.
     * onRequestPermissionsResult handles only this code and passes any other code to the
     * superclass.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    Dialog dialog;
    Utilities utilities;
    /**
     * Request code used to open PendingJobsFilteration. onActivityResult applies the returned
     * filter only when this code arrives with RESULT_OK.
     */
    private static final int PAGINATION_ACTIVITY = 111;

    String[] arrProdCategory;

    String latis, longis;
    /**
     * Millisecond offset read from the "DATE" preference and added to the clock time wherever
     * csTime is formatted. With 0 the clock time is used as it is; with 60000 the shown time is
     * one minute later.
     */
    long gotDateMills;
    String chkJobType;
    String traceUsing, subcallType;

    /**
     * Compared with the exact string "True". That value selects the dialogs with extra tiles: 2
     * for the engineer's own jobs and 5 for other engineers' jobs. Any other value, including the
     * default "False", selects dialog 4 or 3.
     */
    String rights = "False";
    private RadioGroup radioGroup;
    private RadioButton radioBtn1, radioBtn2;
    /**
     * items1 has one more slot than items, and that last slot starts as "". A row tap with rights
     * "True" writes "Allocate" or "Re - Allocate" into the last slot and then points items at
     * items1. From then on both names refer to the same array, and later taps overwrite it in
     * place.
     */
    String[] items = {"Job Completed", "Follow-Up Notes", "Spare Used", "Upload Image", "Acknowledgement", "Jobs Details", "Previous Jobs"};
    String[] items1 = {"Job Completed", "Follow-Up Notes", "Spare Used", "Upload Image", "Acknowledgement", "Jobs Details", "Previous Jobs", ""};

    /**
     * These lists are parallel: index i in each describes the same job, so every add, remove or
     * clear has to be applied to all of them together or rows will mix data from different jobs.
	 * Indexed by the parsed "POSITION" value. That value must be a whole number within the size of
	 * every list read here; otherwise parseInt or get throws on the tap.
     */
    ArrayList<String> listDocketNumber = new ArrayList<String>();
    ArrayList<String> listContactPerson = new ArrayList<String>();
    ArrayList<String> listCustomerName = new ArrayList<String>();
    ArrayList<String> listJobDate = new ArrayList<String>();
    ArrayList<String> listProductDescription = new ArrayList<String>();
    ArrayList<String> listProductCategory = new ArrayList<String>();
    ArrayList<String> listContactNumber = new ArrayList<String>();
    /**
     * Both coordinate lists go to MapViewActivity as whole lists, together with listContactPerson
     * and listDocketNumber. The map therefore receives only the jobs of the page now loaded,
     * matched to each other by index.
     */
    ArrayList<String> latitudesList = new ArrayList<String>();
    ArrayList<String> longitudeList = new ArrayList<String>();
    ArrayList<String> listJobSubStatus = new ArrayList<String>();

    ArrayList<String> listEngineerCode = new ArrayList<String>();
    ArrayList<String> listEngineerName = new ArrayList<String>();
    ArrayList<String> listSla = new ArrayList<String>();
    ArrayList<String> listAllocation = new ArrayList<String>();
    ArrayList<String> listCurrentActivity = new ArrayList<String>();
    ArrayList<String> listLockActivity = new ArrayList<String>();
    ArrayList<String> listCallAccepted = new ArrayList<String>();
    ArrayList<String> listLocation = new ArrayList<String>();
    ArrayList<String> listAddress = new ArrayList<String>();
    ArrayList<String> listReportNo = new ArrayList<String>();
    ArrayList<String> listATMid = new ArrayList<String>();

    /**
     * Before most user actions the code asks whether the GPS provider is enabled. When it is off,
     * showGPSDisabledAlertToUser decides whether anything is shown.
     */
    LocationManager mLocationManager;

    //SQLite Variable
    DatabaseHelper dbHelper;

    ListView siteListview;

    ConnectionDetector cd;
    /**
     * Each connectivity check overwrites this field, and the code reads it right after setting it.
     * Its value only means something next to the isConnectingToInternet call that set it.
     */
    boolean isInternetPresent;

    /**
     * Other code relies on the text of sitepageNo as the current page number. Next and previous
     * parse it, reload and the sync receiver query pending_site_call_list by it, and the dialog
     * tiles pass it on as "pageno". SiteCallLoading sets it to pa only when the reply contains a
     * list.
     */
    TextView sitepageNo, siteviewTotalPage, totalcallssite, tvPendingForUpdate, no_display;
    Button siteprevious, sitenext;
    /**
     * guid is argument 0 of every SiteCallLoading call. onCreate reads it trimmed from "GUID" and
     * onResume reads it untrimmed, both only when the preference is non-empty. contactNumber is
     * overwritten for each row read, so after a load it holds the last row's number.
     */
    String networkStatus, guid, strEngCode, uniqueId, uname, contactNumber;

    /**
	 * attachmand is passed on unchanged as the "AttachMand" extra when closing a job. It is null until something
	 * assigns it.
	 */
    String csTime, gps_option, attachmand;
    /**
     * These arrays are rebuilt from the lists after each load. The row tap reads cAct and allEng
     * by list position, so they must be rebuilt whenever the lists change. allEng is filled from
     * listAllocation.
     */
    String[] allEng, cAct, lockActivity, callAccepted;

    /**
     * Each load replaces this with a new PendingJobsListAdapter. It stays null until the first
     * load, so the minimise and maximise handlers can find it null and catch the resulting
     * NullPointerException.
     */
    PendingJobsListAdapter adapter;

    ImageAdapterJobsAccept imgjobaccept;
    ImageAdapterAllJobs imgalljobs;
    ImageAdapterJobsCompleted imgjobcomplete;
    PermissionImageAdapterJobsCompleted permissionimgalljobs;
    PermissionImageAdapterAllJobs permissionImageAdapterAllJobs;
    ImageButton max, min;
    LinearLayout mLayoutPendingForUpdate;
    /**
     * Carries two values for this screen: "POSITION", the tapped row index stored as a string, and
     * "cno", which is rewritten for each row read.
     */
    TinyDB tinydb;
    SharedPreferences preferences;
    String allocationmodule;
    // Starts the sync service (as a foreground service on API 26+) when a broadcast arrives
    final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On API 26 and later the service is started with startForegroundService; older
            // versions only have startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, SyncService.class));
            } else {
                context.startService(new Intent(context, SyncService.class));
            }
        }
    };
    /**
     * Set true when onStart registers receiver with LocalBroadcastManager. When it is already
     * true, onStart unregisters first, so the same receiver object is never registered twice.
     */
    private boolean bolBroacastRegistred;
    /**
     * Readable handle opened in onCreate and closed in onDestroy. SiteCallLoading deletes from and
     * reads pending_site_call_list through it, and the row tap looks up tbl_save_jobs with it.
     */
    SQLiteDatabase sqliteDB;
    SyncDBAdapter syncDBAdapter;

    public PendingJobs() {
    }

    /**
     * Builds the screen in a fixed order: helpers and database handles, preferences, views and
     * listeners, a first draw from cached rows, then services and receivers. The cached draw needs
     * sitepageNo and the lists ready. The services receive URL and guid as they were read above,
     * so moving the preference reads later would hand them stale or null values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_jobs_listview);
        FinishAllActivity.finishActivity.add(this);
        // Runtime permissions exist from API 23, so the request is made only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MultiplePermissions();
        }
        dialog = new Dialog(this);
        cd = new ConnectionDetector(getApplicationContext());
        utilities = new Utilities();
        // Must be set before any SiteCallLoading runs, because the SoapObject is built under
        // NAMESPACE.
        NAMESPACE = utilities.getNameSpace();
        dbHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
        pDB = new PendingDBAapter(this);
        // pDB must be open before SiteCallLoading calls insertPendingJobs on it; onDestroy closes
        // it.
        pDB.open();
        sqliteDB = dbHelper.getReadableDatabase();
        syncDBAdapter = new SyncDBAdapter(this);
        syncDBAdapter.open();

        mLayoutPendingForUpdate = findViewById(R.id.llPendingForUpdate);
        tvPendingForUpdate = findViewById(R.id.tvNoOfPendingUpdate);
        etFilterRecords = findViewById(R.id.tvFilterATMID);
        btnFilterRecords = findViewById(R.id.btnFilter);
        llFilterRecods = findViewById(R.id.llFilterATMID);
        min = findViewById(R.id.minimisejobs);
        max = findViewById(R.id.maximisejobs);
        tinydb = new TinyDB(PendingJobs.this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // An empty preference leaves URL at its earlier static value, which is null in a fresh
        // process.
        String URLLINK = preferences.getString("URL_LINK", "");
        if (!URLLINK.equalsIgnoreCase("")) {
            URL = URLLINK;
        }

        // Read with "" as the default, so from here on the "AttachMand" extra is "" rather than
        // null when the preference is missing.
        attachmand=preferences.getString("ServAttachMand","");

        String guids = preferences.getString("GUID", "");
        if (!guids.equalsIgnoreCase("")) {
            guid = guids.trim();
        }
        String rightsright = preferences.getString("rights", "");
        if (!rightsright.equalsIgnoreCase("")) {
            rights = rightsright.trim();
        }

        uname = preferences.getString("Username", "");
        gps_option = preferences.getString("GPS","");

        strEngCode = preferences.getString("EngineerCode", "");
        System.out.println("EngineerCode"+strEngCode);

        String offlineLimitvalue = preferences.getString("OffLineLimit", "");
        if (!offlineLimitvalue.equalsIgnoreCase("")) {
            offlineLimit = Integer.parseInt(offlineLimitvalue);
        }
        gotDateMills = preferences.getLong("DATE",0);
        // d starts from Utilities.addMinutesToDate applied to the "GMT" preference and
        // Utilities.getGMTDate(), then gotDateMills milliseconds are added. The pattern gives
        // English month names and a 12-hour clock with an AM/PM marker. The row tap later rewrites
        // csTime as "dd/MM/yyyy HH:mm", so the format csTime holds depends on which path wrote it
        // last.
        Date d = new Date(Utilities.addMinutesToDate(preferences.getLong("GMT", 0),Utilities.getGMTDate()).getTime()+gotDateMills);
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy hh:mm:ss a", Locale.ENGLISH);
        String formattedTime = sdf.format(d.getTime());
        Log.i("Pending Jobs", "Date Format" + formattedTime);
        csTime = formattedTime;

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Anything appears only when the "GPS" preference is "Yes"; see
        // showGPSDisabledAlertToUser.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }
        min.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View position) {
                try
                {
                    KEY_VISIBLE ="1";
                    min.setBackground(getResources().getDrawable(R.drawable.icon_minimise_active));
                    max.setBackground(getResources().getDrawable(R.drawable.icon_maximise));
                    adapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    // Reached when no load has built an adapter yet. By then KEY_VISIBLE and both
                    // button images have already changed.
                    e.printStackTrace();
                }
            }
        });

        max.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View position) {

                try
                {
                    KEY_VISIBLE ="0";
                    max.setBackground(getResources().getDrawable(R.drawable.icon_maximise_active));
                    min.setBackground(getResources().getDrawable(R.drawable.icon_minimise));
                    adapter.notifyDataSetChanged();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });

        // true means the panel counts as hidden, so the first click on the filter button shows it.
        filter = true;

        siteprevious = findViewById(R.id.button_Previous);
        totalcallssite = findViewById(R.id.records);
        siteviewTotalPage = findViewById(R.id.textTotalPages);
        sitepageNo = findViewById(R.id.text_Pno);
        sitenext = findViewById(R.id.button_Next);
        Button ref = findViewById(R.id.ref);
        siteListview = findViewById(R.id.calllistview);
        no_display = findViewById(R.id.norecordss);
        radioGroup = (RadioGroup) findViewById(R.id.radioToggle);
        radioBtn1 = (RadioButton) findViewById(R.id.radioButton1);
        radioBtn2 = (RadioButton) findViewById(R.id.radioButton2);
        spjobs = (Spinner) findViewById(R.id.jobsspin);
        // The spinner's layout default is read first; below, the saved "JobList" preference
        // overrides it.
        strjobs = spjobs.getSelectedItem().toString();
        // Spinner listeners are also called on the spinner's first layout and whenever
        // setSelection changes the item. Restoring "JobList" here, in reload, in the receiver or
        // in SiteCallLoading can therefore start a page-1 load with every filter cleared. The job
        // type is chosen by the selected label, not by the position.
        spjobs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                            spjobs.setSelection(0);
                            // Switching the job type restarts at page 1 with the filter cleared,
                            // so a search made under the other job type is dropped.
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
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "MyJobs"};
                                new SiteCallLoading().execute(params);

                            } else {
                                AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                                alert1.setMessage("Please Check Your Network Connection");
                                alert1.setCancelable(false);
                                alert1.setNeutralButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }

                                        });
                                alert1.show();
                            }
                        }

                    } else {
                        AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                        alert1.setMessage("Please Check Your Network Connection");
                        alert1.setCancelable(false);
                        alert1.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alert1.show();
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
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "AllJobs"};
                                new SiteCallLoading().execute(params);

                            } else {
                                AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                                alert1.setMessage("Please Check Your Network Connection");
                                alert1.setCancelable(false);
                                alert1.setNeutralButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }

                                        });
                                alert1.show();
                            }
                        }

                    } else {
                        AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                        alert1.setMessage("Please Check Your Network Connection");
                        alert1.setCancelable(false);
                        alert1.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }

                                });
                        alert1.show();
                    }
                } else {
                    // Reached for any label other than "My Jobs" or "All Jobs". It shows the same
                    // network message without running a connectivity check.
                    AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                    alert1.setMessage("Please Check Your Network Connection");
                    alert1.setCancelable(false);
                    alert1.setNeutralButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            });
                    alert1.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Returning true consumes every touch event, so the button changes only through the
        // setChecked call here. The listener sees each event of a gesture (down, move, up). The
        // !isChecked test lets only the first event on an unchecked button start a load, because
        // later events find it already checked.
        radioBtn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("SiteCallClose", "radioBtn1 is checked");
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (!radioBtn1.isChecked()) {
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
                            String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "MyJobs"};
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
        // Works the same way as radioBtn1, but sends "AllJobs".
        radioBtn2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("SiteCallClose", "radioBtn2 is checked");
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (!radioBtn2.isChecked()) {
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
                            String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, page_number, "AllJobs"};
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
        btnFilterRecords.setOnClickListener(new View.OnClickListener() {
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


        // SiteCallLoading saves this after a successful reply, so it matches the PAGE_NUMBER of
        // the cached rows; "1" is used when nothing was saved.
        maintain_pagenumber = preferences.getString("maintain_pagenumber", "");
        if (maintain_pagenumber == null || maintain_pagenumber.equals("")) {
            maintain_pagenumber = "1";
        }

        // Both the spinner and the radio buttons are set from "JobList". Any other value, such as
        // "" before the first successful load, leaves both as the layout set them.
        strjobs = preferences.getString("JobList", "");
        chkJobType = preferences.getString("JobList", "");
        if (strjobs.equals("MyJobs")) {
            spjobs.setSelection(0);
        } else if (strjobs.equals("AllJobs")) {
            spjobs.setSelection(1);
        }
        chkJobType = preferences.getString("JobList", "");
        if (chkJobType.equals("MyJobs")) {
            radioBtn1.setChecked(true);
        } else if (chkJobType.equals("AllJobs")) {
            radioBtn2.setChecked(true);
        }

        Log.i("SiteCallClose", "Oncreate is called = " + chkJobType);

        // This query has no PAGE_NUMBER condition. SiteCallLoading deletes every row before
        // inserting one page, so the table holds at most the last fetched page, and sitepageNo is
        // set to that page's number below.
        Cursor crs = sqliteDB.rawQuery("Select * from pending_site_call_list", null);
        try {
            if (crs.getCount() > 0) {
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
                listReportNo.clear();
                listATMid.clear();
                sitepageNo.setText(maintain_pagenumber);
                // SiteCallLoading inserts the same TOTAL_CALLS and TOTAL_PAGES with every row of a
                // page. Setting the counters on each pass therefore ends with those shared values.
                for (crs.moveToFirst(); !crs.isAfterLast(); crs.moveToNext()) {
                    String mTotalCalls = crs.getString(crs.getColumnIndex("TOTAL_CALLS"));
                    String mTotalPage = crs.getString(crs.getColumnIndex("TOTAL_PAGES"));
                    totalcallssite.setText(mTotalCalls);
                    siteviewTotalPage.setText(mTotalPage);
                    total_Pages = mTotalPage;
                    totalCalls = mTotalCalls;

                    String mDocketNum = crs.getString(crs.getColumnIndex("TICKET_NUMBER"));
                    String mContactPerson = crs.getString(crs.getColumnIndex("CONTACT_PERSON"));
                    String mCustomerName = crs.getString(crs.getColumnIndex("CUSTMER_NAME"));
                    String mJobDate = crs.getString(crs.getColumnIndex("CALL_DATE"));
                    String lat = crs.getString(crs.getColumnIndex("LATITUDE"));
                    String lng = crs.getString(crs.getColumnIndex("LONGITUDE"));
                    String mProductDescription = crs.getString(crs.getColumnIndex("PRODUCT"));
                    contactNumber = crs.getString(crs.getColumnIndex("CONTACT_NUMBER"));
                    String mJobSubStatus = crs.getString(crs.getColumnIndex("SUB_STATUS"));
                    String mCurrentActivity = crs.getString(crs.getColumnIndex("C_ACTIVITY"));
                    String mCallAccepted = crs.getString(crs.getColumnIndex("CALL_ACCEPTED"));
                    String mLockActivity = crs.getString(crs.getColumnIndex("LOCK_ACTIVITY"));
                    String mProductCategory = crs.getString(crs.getColumnIndex("PRODUCT_CATEGORY"));
                    String mEngineerCode = crs.getString(crs.getColumnIndex("ENG_CODE"));
                    String mEngineerName = crs.getString(crs.getColumnIndex("ENGINEER"));
                    String mSla = crs.getString(crs.getColumnIndex("SLA"));
                    String mAllocation = crs.getString(crs.getColumnIndex("ALLOCATION"));
                    String location = crs.getString(crs.getColumnIndex("LOCATION"));
                    String address = crs.getString(crs.getColumnIndex("ADDRESS"));
                    String report_no = crs.getString(crs.getColumnIndex("REPORT_NO"));
                    String atmid = crs.getString(crs.getColumnIndex("ATMID"));
                    System.out.println("contactno1 = " + contactNumber);
                    // "cno" is rewritten for each row, so after the loop it reflects only the last
                    // row of the page.
                    if (contactNumber.equals("")) {
                        tinydb.putString("cno", "00");
                    } else {
                        tinydb.putString("cno", "01");
                    }
                    System.out.println("currentActivity " + mCurrentActivity);
                    listDocketNumber.add(mDocketNum);
                    listContactPerson.add(mContactPerson);
                    listCustomerName.add(mCustomerName);
                    listJobDate.add(mJobDate);
                    latitudesList.add(lat);
                    longitudeList.add(lng);
                    listProductDescription.add(mProductDescription);
                    listContactNumber.add(contactNumber);
                    listJobSubStatus.add(mJobSubStatus);
                    listCallAccepted.add(mCallAccepted);
                    listLockActivity.add(mLockActivity);
                    listCurrentActivity.add(mCurrentActivity);
                    listProductCategory.add(mProductCategory);
                    listEngineerCode.add(mEngineerCode);
                    listEngineerName.add(mEngineerName);
                    listSla.add(mSla);
                    listAllocation.add(mAllocation);
                    listLocation.add(location);
                    listAddress.add(address);
                    listReportNo.add(report_no);
                    listATMid.add(atmid);
                }
                // toArray fills the presized array in list order, so index i of each array belongs
                // to job i. allEng is sized by listProductCategory, which has the same length
                // because the lists are filled together.
                cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
                allEng = listAllocation.toArray(new String[listProductCategory.size()]);

                // This local items hides the field items that holds the dialog labels; here it is
                // only the list of row maps for the adapter. The maps carry engineer, SLA and
                // allocation values alongside the display fields. Sub status, lock activity,
                // product category and report number stay only in the lists.
                ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < listDocketNumber.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("contactPerson", listContactPerson.get(i));
                    map.put("ticketno", listDocketNumber.get(i));
                    map.put("customerName", listCustomerName.get(i));
                    map.put("jobDate", listJobDate.get(i));
                    map.put("productDescription", listProductDescription.get(i));
                    map.put("contactNumber", listContactNumber.get(i));
                    map.put("mCallAcceptedIcon", listCallAccepted.get(i));
                    map.put("mEngineerCode", listEngineerCode.get(i));
                    map.put("mEngineerName", listEngineerName.get(i));
                    map.put("mSla", listSla.get(i));
                    map.put("mAllocation", listAllocation.get(i));
                    map.put("location", listLocation.get(i));
                    map.put("address", listAddress.get(i));
                    map.put("latitude", latitudesList.get(i));
                    map.put("longitude", longitudeList.get(i));
                    map.put("atmid",listATMid.get(i));
                    items.add(map);
                }

                 // At this point the rows on screen match the parallel lists, so a row's position
                 // is also its index into every list.
                 adapter = new PendingJobsListAdapter(this,items);
                siteListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // An empty table leaves the lists as they were; only the display switches to the
                // empty message with a zero count.
                siteListview.setAdapter(null);
                no_display.setVisibility(View.VISIBLE);
                siteListview.setVisibility(View.GONE);
                totalcallssite.setText("0");
            }
        } catch (Exception e3) {
        } finally {
            // The catch above swallows any exception while reading, leaving the lists filled only
            // as far as they got. The cursor is closed either way.
            crs.close();
        }

        // Runs on every text change. Blank text, after trimming, shows every cached row. Other
        // text matches CUSTMER_NAME anywhere: "ab" finds "Cabot" because the bound argument
        // becomes "%ab%". The text is bound as a parameter rather than written into the SQL, but %
        // and _ typed by the user still act as LIKE wildcards.
        etFilterRecords.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor;
                if (s.toString().trim().equals("")) {
                    cursor = db.rawQuery("Select * from pending_site_call_list", null);
                } else {
                    // The first argument, true, asks for distinct rows, so identical cached rows
                    // appear once. The search covers every cached row regardless of page.
                    cursor = db.query(true, "pending_site_call_list", null, "CUSTMER_NAME" + " LIKE ?", new String[]{"%" + s.toString().trim() + "%"}, null, null, null, null);
                }
                try {
                    if (cursor.getCount() > 0) {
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
                        listReportNo.clear();
                        listATMid.clear();
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            String mTotalCalls = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
                            String mTotalPage = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));
                            // The count shown is the number of matching rows, not TOTAL_CALLS.
                            // Three matches on a page whose stored TOTAL_CALLS is 20 show "3",
                            // while the field totalCalls still takes the stored value.
                            totalcallssite.setText(Integer.toString(cursor.getCount()));
                            siteviewTotalPage.setText(mTotalPage);
                            total_Pages = mTotalPage;
                            totalCalls = mTotalCalls;

                            String mDocketNum = cursor.getString(cursor.getColumnIndex("TICKET_NUMBER"));
                            String mContactPerson = cursor.getString(cursor.getColumnIndex("CONTACT_PERSON"));
                            String mCustomerName = cursor.getString(cursor.getColumnIndex("CUSTMER_NAME"));
                            String mJobDate = cursor.getString(cursor.getColumnIndex("CALL_DATE"));
                            String lat = cursor.getString(cursor.getColumnIndex("LATITUDE"));
                            String lng = cursor.getString(cursor.getColumnIndex("LONGITUDE"));
                            String mProductDescription = cursor.getString(cursor.getColumnIndex("PRODUCT"));
                            contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
                            String mJobSubStatus = cursor.getString(cursor.getColumnIndex("SUB_STATUS"));
                            String mCurrentActivity = cursor.getString(cursor.getColumnIndex("C_ACTIVITY"));
                            String mCallAccepted = cursor.getString(cursor.getColumnIndex("CALL_ACCEPTED"));
                            String mLockActivity = cursor.getString(cursor.getColumnIndex("LOCK_ACTIVITY"));
                            String mProductCategory = cursor.getString(cursor.getColumnIndex("PRODUCT_CATEGORY"));
                            String mEngineerCode = cursor.getString(cursor.getColumnIndex("ENG_CODE"));
                            String mEngineerName = cursor.getString(cursor.getColumnIndex("ENGINEER"));
                            String mSla = cursor.getString(cursor.getColumnIndex("SLA"));
                            String mAllocation = cursor.getString(cursor.getColumnIndex("ALLOCATION"));
                            String location = cursor.getString(cursor.getColumnIndex("LOCATION"));
                            String address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                            String report_no = cursor.getString(cursor.getColumnIndex("REPORT_NO"));
                            String atmid = cursor.getString(cursor.getColumnIndex("ATMID"));
                            System.out.println("contactno1 = " + contactNumber);
                            if (contactNumber.equals("")) {
                                tinydb.putString("cno", "00");
                            } else {
                                tinydb.putString("cno", "01");
                            }
                            listDocketNumber.add(mDocketNum);
                            listContactPerson.add(mContactPerson);
                            listCustomerName.add(mCustomerName);
                            listJobDate.add(mJobDate);
                            latitudesList.add(lat);
                            longitudeList.add(lng);
                            listProductDescription.add(mProductDescription);
                            listContactNumber.add(contactNumber);
                            listJobSubStatus.add(mJobSubStatus);
                            listCallAccepted.add(mCallAccepted);
                            listLockActivity.add(mLockActivity);
                            listCurrentActivity.add(mCurrentActivity);
                            listProductCategory.add(mProductCategory);
                            listEngineerCode.add(mEngineerCode);
                            listEngineerName.add(mEngineerName);
                            listSla.add(mSla);
                            listAllocation.add(mAllocation);
                            listLocation.add(location);
                            listAddress.add(address);
                            listReportNo.add(report_no);
                            listATMid.add(atmid);
                        }
                        cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                        lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                        callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                        arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
                        allEng = listAllocation.toArray(new String[listProductCategory.size()]);

                        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < listDocketNumber.size(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("contactPerson", listContactPerson.get(i));
                            map.put("ticketno", listDocketNumber.get(i));
                            map.put("customerName", listCustomerName.get(i));
                            map.put("jobDate", listJobDate.get(i));
                            map.put("productDescription", listProductDescription.get(i));
                            map.put("contactNumber", listContactNumber.get(i));
                            map.put("mCallAcceptedIcon", listCallAccepted.get(i));
                            map.put("mEngineerCode", listEngineerCode.get(i));
                            map.put("mEngineerName", listEngineerName.get(i));
                            map.put("mSla", listSla.get(i));
                            map.put("mAllocation", listAllocation.get(i));
                            map.put("location", listLocation.get(i));
                            map.put("address", listAddress.get(i));
                            map.put("latitude", latitudesList.get(i));
                            map.put("longitude", longitudeList.get(i));
                            map.put("atmid",listATMid.get(i));
                            items.add(map);
                        }

                        adapter = new PendingJobsListAdapter(PendingJobs.this,items);
                        siteListview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        // When nothing matches, the screen empties but the lists stay as they
                        // were, and the row tap still indexes them.
                        siteListview.setAdapter(null);
                        no_display.setVisibility(View.VISIBLE);
                        siteListview.setVisibility(View.GONE);
                        totalcallssite.setText("0");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    // The cursor and the database obtained above are both closed after each
                    // keystroke.
                    cursor.close();
                    db.close();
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


        // onStart registers this with LocalBroadcastManager for "SyncService.REQUEST_PROCESSED".
        // It rebuilds the current page from the cache only when the intent's "updateDB" extra
        // equals "updateDB". An intent without that extra gives null, and the equals call throws.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String bReceiver = intent.getStringExtra("updateDB");
                Log.e("SiteCallClose", "BroadCast Receiver Called");

                if (bReceiver.equals("updateDB")) {
                    strjobs = preferences.getString("JobList", "");
                    chkJobType = preferences.getString("JobList", "");
                    if (strjobs.equals("MyJobs")) {
                        spjobs.setSelection(0);
                    } else if (strjobs.equals("AllJobs")) {
                        spjobs.setSelection(1);
                    }
                    chkJobType = preferences.getString("JobList", "");
                    if (chkJobType.equals("MyJobs")) {
                        radioBtn1.setChecked(true);
                    } else if (chkJobType.equals("AllJobs")) {
                        radioBtn2.setChecked(true);
                    }
                    // page_number comes from the intent that launched this activity, not from the
                    // broadcast, and can be null. The query below uses sitepageNo instead.
                    page_number = getIntent().getStringExtra("pageno");

                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Only rows stamped with the page shown now are read. If the cache holds a
                    // different page, the empty branch runs.
                    Cursor crs = db.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?", new String[]{sitepageNo.getText().toString()});
                    try {
                        if (crs.getCount() > 0) {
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
                            listReportNo.clear();
                            listATMid.clear();
                            sitepageNo.setText(sitepageNo.getText().toString());
                            for (crs.moveToFirst(); !crs.isAfterLast(); crs.moveToNext()) {
                                String mTotalCalls = crs.getString(crs.getColumnIndex("TOTAL_CALLS"));
                                String mTotalPage = crs.getString(crs.getColumnIndex("TOTAL_PAGES"));
                                totalcallssite.setText(mTotalCalls);
                                siteviewTotalPage.setText(mTotalPage);
                                total_Pages = mTotalPage;
                                totalCalls = mTotalCalls;

                                String mDocketNum = crs.getString(crs.getColumnIndex("TICKET_NUMBER"));
                                String mContactPerson = crs.getString(crs.getColumnIndex("CONTACT_PERSON"));
                                String mCustomerName = crs.getString(crs.getColumnIndex("CUSTMER_NAME"));
                                String mJobDate = crs.getString(crs.getColumnIndex("CALL_DATE"));
                                String lat = crs.getString(crs.getColumnIndex("LATITUDE"));
                                String lng = crs.getString(crs.getColumnIndex("LONGITUDE"));
                                String mProductDescription = crs.getString(crs.getColumnIndex("PRODUCT"));
                                contactNumber = crs.getString(crs.getColumnIndex("CONTACT_NUMBER"));
                                String mJobSubStatus = crs.getString(crs.getColumnIndex("SUB_STATUS"));
                                String mCurrentActivity = crs.getString(crs.getColumnIndex("C_ACTIVITY"));
                                String mCallAccepted = crs.getString(crs.getColumnIndex("CALL_ACCEPTED"));
                                String mLockActivity = crs.getString(crs.getColumnIndex("LOCK_ACTIVITY"));
                                String mProductCategory = crs.getString(crs.getColumnIndex("PRODUCT_CATEGORY"));
                                String mEngineerCode = crs.getString(crs.getColumnIndex("ENG_CODE"));
                                String mEngineerName = crs.getString(crs.getColumnIndex("ENGINEER"));
                                String mSla = crs.getString(crs.getColumnIndex("SLA"));
                                String mAllocation = crs.getString(crs.getColumnIndex("ALLOCATION"));
                                String location = crs.getString(crs.getColumnIndex("LOCATION"));
                                String address = crs.getString(crs.getColumnIndex("ADDRESS"));
                                String report_no = crs.getString(crs.getColumnIndex("REPORT_NO"));
                                String atmid = crs.getString(crs.getColumnIndex("ATMID"));
                                System.out.println("contactno1 = " + contactNumber);
                                if (contactNumber.equals("")) {
                                    tinydb.putString("cno", "00");
                                } else {
                                    tinydb.putString("cno", "01");
                                }
                                Log.i("SiteCallClose", "Call Accepted value" + mCallAccepted);
                                listDocketNumber.add(mDocketNum);
                                listContactPerson.add(mContactPerson);
                                listCustomerName.add(mCustomerName);
                                listJobDate.add(mJobDate);
                                latitudesList.add(lat);
                                longitudeList.add(lng);
                                listProductDescription.add(mProductDescription);
                                listContactNumber.add(contactNumber);
                                listJobSubStatus.add(mJobSubStatus);
                                listCallAccepted.add(mCallAccepted);
                                listLockActivity.add(mLockActivity);
                                listCurrentActivity.add(mCurrentActivity);
                                listProductCategory.add(mProductCategory);
                                listEngineerCode.add(mEngineerCode);
                                listEngineerName.add(mEngineerName);
                                listSla.add(mSla);
                                listAllocation.add(mAllocation);
                                listLocation.add(location);
                                listAddress.add(address);
                                listReportNo.add(report_no);
                                listATMid.add(atmid);
                            }
                            cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                            lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                            callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                            arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
                            allEng = listAllocation.toArray(new String[listProductCategory.size()]);
                            ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < listDocketNumber.size(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("contactPerson", listContactPerson.get(i));
                                map.put("ticketno", listDocketNumber.get(i));
                                map.put("customerName", listCustomerName.get(i));
                                map.put("jobDate", listJobDate.get(i));
                                map.put("productDescription", listProductDescription.get(i));
                                map.put("contactNumber", listContactNumber.get(i));
                                map.put("mCallAcceptedIcon", listCallAccepted.get(i));
                                map.put("mEngineerCode", listEngineerCode.get(i));
                                map.put("mEngineerName", listEngineerName.get(i));
                                map.put("mSla", listSla.get(i));
                                map.put("mAllocation", listAllocation.get(i));
                                map.put("location", listLocation.get(i));
                                map.put("address", listAddress.get(i));
                                map.put("latitude", latitudesList.get(i));
                                map.put("longitude", longitudeList.get(i));
                                map.put("atmid",listATMid.get(i));
                                items.add(map);
                            }
                            adapter = new PendingJobsListAdapter(PendingJobs.this,items);
                            siteListview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } else {
                            siteListview.setAdapter(null);
                            no_display.setVisibility(View.VISIBLE);
                            siteListview.setVisibility(View.GONE);
                            totalcallssite.setText("0");
                        }
                    } catch (Exception e2) {
                        System.out.println("SQLite Db Exception " + e2);
                    } finally {
                        crs.close();
                        db.close();
                        showOfflineIcon();
                    }
                }
                // Runs for every broadcast that carries the extra, so the pending-update badge
                // refreshes even when the value is not "updateDB".
                showOfflineIcon();
            }
        };


        // Reads the current page and total pages from the text views. On page 3 of 5 it asks for
        // "4"; on page 5 of 5 it shows the "cannot move further" toast. A total that is not a
        // number, such as empty text before any load, makes parseInt throw, and the catch below
        // drops the click.
        sitenext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int n_pageNo = Integer.parseInt(sitepageNo.getText().toString().trim());
                    n_pageNo = n_pageNo + 1;
                    isInternetPresent = cd.isConnectingToInternet();
                    int ttal_Page = Integer.parseInt(siteviewTotalPage.getText().toString());

                    if (isInternetPresent) {
                        if (n_pageNo > ttal_Page) {
                            Toast.makeText(getApplicationContext(), "Sorry! You cannot move further", Toast.LENGTH_SHORT).show();
                        } else {
                            // The spinner decides the job type; the radio buttons only when the
                            // spinner shows neither.
                            if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                                spjobs.setSelection(0);
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(n_pageNo), "MyJobs"};
                                new SiteCallLoading().execute(params);
                            } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                                spjobs.setSelection(1);
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(n_pageNo), "AllJobs"};
                                new SiteCallLoading().execute(params);
                            } else if (radioBtn1.isChecked()) {
                                radioBtn1.setChecked(true);
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(n_pageNo), "MyJobs"};
                                new SiteCallLoading().execute(params);
                            } else if (radioBtn2.isChecked()) {
                                System.out.println("added n_pageNo All Jobs " + n_pageNo);
                                radioBtn2.setChecked(true);
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(n_pageNo), "AllJobs"};
                                new SiteCallLoading().execute(params);
                            }
                        }
                    } else {
                        AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                        alert1.setMessage("Please Check Your Network Connection");
                        alert1.setCancelable(false);
                        alert1.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alert1.show();
                    }
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });
        // Subtracts one from the shown page. Page 1 gives 0, which is below 1, so only the toast
        // shows; page 2 asks for "1". Unlike next, this checks the bound before connectivity and
        // never reads the total.
        siteprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int n_pageNo = Integer.parseInt(sitepageNo.getText().toString().trim());
                    n_pageNo = n_pageNo - 1;
                    if (n_pageNo >= 1) {
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                                spjobs.setSelection(0);
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(n_pageNo), "MyJobs"};
                                new SiteCallLoading().execute(params);
                            } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                                spjobs.setSelection(1);
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(n_pageNo), "AllJobs"};
                                new SiteCallLoading().execute(params);
                            } else if (radioBtn1.isChecked()) {
                                radioBtn1.setChecked(true);
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(n_pageNo), "MyJobs"};
                                new SiteCallLoading().execute(params);
                            } else if (radioBtn2.isChecked()) {
                                System.out.println("added n_pageNo All Jobs " + n_pageNo);
                                radioBtn2.setChecked(true);
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(n_pageNo), "AllJobs"};
                                new SiteCallLoading().execute(params);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry! you cannot move further", Toast.LENGTH_LONG).show();
                    }
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Reloads page 1 of the current job type with an empty filter. The argument array is
        // written with literals, and the filter fields are cleared as well, so later paging does
        // not bring the old filter back.
        ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDisabledAlertToUser();
                    }
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                            spjobs.setSelection(0);
                            String[] params = new String[]{guid, "", "", "", "", "", "", "1", "MyJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new SiteCallLoading().execute(params);
                        } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                            spjobs.setSelection(1);
                            String[] params = new String[]{guid, "", "", "", "", "", "", "1", "AllJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new SiteCallLoading().execute(params);
                        } else if (radioBtn1.isChecked()) {
                            radioBtn1.setChecked(true);
                            String[] params = new String[]{guid, "", "", "", "", "", "", "1", "MyJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new SiteCallLoading().execute(params);
                        } else if (radioBtn2.isChecked()) {
                            radioBtn2.setChecked(true);
                            String[] params = new String[]{guid, "", "", "", "", "", "", "1", "AllJobs"};
                            fromDate = "";
                            toDate = "";
                            subcallType = "";
                            field = "";
                            wildCard = "";
                            fieldText = "";
                            new SiteCallLoading().execute(params);
                        }
                    } else {
                        AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                        alert1.setMessage("Please Check Your Network Connection");
                        alert1.setCancelable(false);
                        alert1.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alert1.show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Sends the extras under these names: "Latitude" and "Longitude" carry the coordinate
        // lists, "ATMID" carries listContactPerson and "ATMSite" carries listDocketNumber.
        // MapViewActivity has to read them under those names. The map opens even when GPS is off.
        findViewById(R.id.mapbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGPSDisabledAlertToUser();
                }
                Intent intent = new Intent(PendingJobs.this, MapViewActivity.class);
                intent.putStringArrayListExtra("Latitude", latitudesList);
                intent.putStringArrayListExtra("Longitude", longitudeList);
                intent.putStringArrayListExtra("ATMID", listContactPerson);
                intent.putStringArrayListExtra("ATMSite", listDocketNumber);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Opens PendingJobsFilteration for a result, passing the current page and job type.
        // chkJobType follows the checked radio button; when neither is checked it keeps the value
        // last read from "JobList". The chosen filter comes back through onActivityResult.
        findViewById(R.id.search_ATM).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGPSDisabledAlertToUser();
                }
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // strjobs comes from "JobList" or from the last SiteCallLoading reply. The
                    // assignments below keep the same value and only bring the spinner back in
                    // line with it.
                    if (strjobs.equals("MyJobs")) {
                        spjobs.setSelection(0);
                        strjobs = "MyJobs";
                    } else if (strjobs.equals("AllJobs")) {
                        spjobs.setSelection(1);
                        strjobs = "AllJobs";
                    }
                    if (radioBtn1.isChecked()) {
                        radioBtn1.setChecked(true);
                        chkJobType = "MyJobs";
                    } else if (radioBtn2.isChecked()) {
                        radioBtn2.setChecked(true);
                        chkJobType = "AllJobs";
                    }
                    Intent d = new Intent(PendingJobs.this, PendingJobsFilteration.class);
                    d.putExtra("pageno", sitepageNo.getText().toString().trim());
                    d.putExtra("JobType", chkJobType);
                    startActivityForResult(d, PAGINATION_ACTIVITY);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                    alert1.setMessage("Please Check Your Network Connection");
                    alert1.setCancelable(false);
                    alert1.setNeutralButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alert1.show();
                }

            }
        });

        // POSITION is stored before any check because the dialog tiles read it later instead of
        // receiving the position. For another engineer's job (ENG_CODE differs from strEngCode),
        // rights "True" shows dialog 5 and any other value shows 3. For the engineer's own job,
        // the code checks STAGE first; then the current activity chooses dialog 1 for "Call
        // Accepted", or 2 or 4 otherwise.
        siteListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                tinydb.putString("POSITION", String.valueOf(position));
                try {
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDisabledAlertToUser();
                    }
                    if (listEngineerCode.get(position).equals(strEngCode)) {
                        // An allocation value of "0" labels the extra tile "Allocate", and any
                        // other value gives "Re - Allocate". For example, allEng[2] equal to "0"
                        // with rights "True" puts "Allocate" into the last slot of items1.
                        if (allEng[position].equals("0")) {
                            allocationmodule = "Allocate";
                        } else {
                            allocationmodule = "Re - Allocate";
                        }
                        if (rights.equals("True")) {
                            Log.i("Rights ", "Inside this");
                            // pos is items1.length, which is 8, so the label goes into index 7,
                            // the slot left "" in the field declaration.
                            int pos = items1.length;
                            Log.i("Rights ", allocationmodule);
                            items1[pos - 1] = allocationmodule;
                            items = items1;
                        }
                        Log.i("Rights ", rights);
                        Log.i("Rights ", items.toString());
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        // If this ticket has a row whose STAGE is "Call Rejected" or "Call
                        // Closed", no dialog opens and the completed/rejected message shows
                        // instead.
                        Cursor cur = db.rawQuery("Select * from pending_site_call_list where TICKET_NUMBER=? AND (STAGE='Call Rejected' OR STAGE='Call Closed')", new String[]{listDocketNumber.get(position)});
                        if (cur.getCount() > 0) {

                            AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                            alert1.setMessage("This Call already Completed/Rejected");
                            alert1.setCancelable(false);
                            alert1.setNeutralButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alert1.show();
                        } else {
                            if (cAct[position].equals("Call Accepted")) {
                                // csTime is stamped again here as "dd/MM/yyyy HH:mm" with the
                                // "DATE" offset re-read, so it records the moment of the tap.
                                Date currentSystemDate = new Date();
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PendingJobs.this);
                                gotDateMills = preferences.getLong("DATE",0);
                                currentSystemDate.setTime(currentSystemDate.getTime()+gotDateMills);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
                                String formattedTime = sdf.format(currentSystemDate.getTime());
                                csTime = formattedTime;
                                Log.i("PendingCalls", "Current System Time Updated " + csTime);
                                db = dbHelper.getReadableDatabase();
                                // The same stage query runs again on a handle from the same
                                // helper. With no write in between, it gives the same count as the
                                // check above.
                                Cursor cur1 = db.rawQuery("Select * from pending_site_call_list where TICKET_NUMBER=? AND (STAGE='Call Rejected' OR STAGE='Call Closed')", new String[]{listDocketNumber.get(position)});
                                if (cur1.getCount() > 0) {

                                    AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                                    alert1.setMessage("This Call already Completed/Rejected");
                                    alert1.setCancelable(false);
                                    alert1.setNeutralButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                    alert1.show();
                                } else {
                                    // showDialog(id) builds a dialog through onCreateDialog only
                                    // on the first call for that id and reuses it afterwards. The
                                    // tiles still act on the latest row because they read
                                    // "POSITION" when clicked.
                                    showDialog(1);
                                }
                            } else if (!cAct[position].equals("Call Accepted")) {
                                // A row in tbl_save_jobs with TBL_NAME 'ComplaintCallClose' and
                                // COL1 equal to this ticket is a closure already saved on the
                                // device; showOfflineIcon counts such rows in the pending-update
                                // badge. When one exists, the action dialog does not open.
                                Cursor ssave = sqliteDB.rawQuery("Select * from tbl_save_jobs Where TBL_NAME='ComplaintCallClose' and COL1=?", new String[]{listDocketNumber.get(position)});
                                System.out.println("Count value sis = " + ssave.getCount());
                                if (ssave.getCount() > 0) {
                                    AlertDialog.Builder alert1 = new AlertDialog.Builder(PendingJobs.this);
                                    alert1.setMessage("This call is already closed");
                                    alert1.setCancelable(false);
                                    alert1.setNeutralButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    alert1.show();
                                } else {
                                    if (rights.equals("True")) {
                                        showDialog(2);
                                    } else {
                                        showDialog(4);
                                    }
                                }
                            }
                        }
                    } else {
                        if (rights.equals("True")) {
                            showDialog(5);
                        } else {
                            showDialog(3);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e1) {
                    // A position past the end of cAct or allEng ends up here; by then only
                    // POSITION has been stored.
                    e1.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        System.out.println("OnCreate SyncService called");
        // As in broadReceiver, API 26 and later use startForegroundService and older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SyncService.class));
        } else {
            startService(new Intent(this, SyncService.class));
        }
        // While this activity is alive, broadReceiver starts SyncService again on each
        // connectivity change or boot broadcast it receives. onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(broadReceiver, intentFilter);
        // UpdateEngineerLocation receives URL and guid as they were read in onCreate. An "Invalid
        // Session" reply in SiteCallLoading stops this service.
        Intent schillerRedirect = new Intent(this,UpdateEngineerLocation.class);
        schillerRedirect.putExtra("URLService", URL);
        schillerRedirect.putExtra("service_guid", guid);
        startService(schillerRedirect);

    }

	/**
	 * Starts GPSDialog only when gps_option, read in onCreate with "" as the default, is exactly
	 * "Yes". FLAG_ACTIVITY_SINGLE_TOP reuses the dialog activity when it is already on top, so
	 * repeated checks do not stack copies of it.
	 */
	private void showGPSDisabledAlertToUser() {
		if (gps_option.equals("Yes")){

			Intent dialog = new Intent(this, GPSDialog.class);
			dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(dialog);
		}

	}


	/**
	 * Asks only for ACCESS_FINE_LOCATION. The request is sent whenever that permission is missing,
	 * whether or not a rationale applies; the rationale result only decides whether "GPS" is added
	 * to permissionsNeeded.
	 */
	private void MultiplePermissions() {
		List<String> permissionsNeeded = new ArrayList<>();

		final List<String> permissionsList = new ArrayList<>();

		if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
			permissionsNeeded.add("GPS");

		if (permissionsList.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				String message = "You need to grant access to " + permissionsNeeded.get(0);
				for (int i = 1; i < permissionsNeeded.size(); i++)
					message = message + ", " + permissionsNeeded.get(i);
			}
			ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
		}

	}
	/**
	 * Adds the permission to the list when it is not granted. Returns false only when the
	 * permission is not granted and no rationale should be shown; it returns true when the
	 * permission is granted or when a rationale is due. It is called only on API 23 and later,
	 * where checkSelfPermission exists.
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
	 * The map starts with the location permission marked as granted, so a result that does not
	 * mention that permission leaves it counted as granted. A returned denial shows a toast and
	 * closes the screen.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
				Map<String, Integer> perms = new HashMap<>();
				// Initialize the map with the location permission
				perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
				// Fill with actual results from user
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// Check for ACCESS_FINE_LOCATION
				if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
					// Permission Denied
					Toast.makeText(PendingJobs.this, "Some Permission is Denied", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Runs after onCreate and on every return to the screen. It refreshes URL and guid, redraws
	 * the cached page through reload, and can then start up to two server loads: page 1 when the
	 * "changed" preference is set, and page "1" with the launch intent's filter when that intent
	 * has "fromPendingSearch".
	 */
	@Override
	protected void onResume() {
		super.onResume();


		if(!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			showGPSDisabledAlertToUser();
		}
		System.out.println("OnResume Called");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String serverurl = prefs.getString("URL_LINK", "");
		if (!serverurl.equalsIgnoreCase("")) {
			URL = serverurl;
		}
		String guid1 = prefs.getString("GUID", "");
		if (!guid1.equalsIgnoreCase("")) {
			guid = guid1;
		}

		chkJobType = prefs.getString("JobList", "");
		System.out.println("OnResume JobList="+chkJobType);

		// for offline Data
		reload();

		// "changed" is cleared only after a load has been started while online. An offline resume
		// leaves it set, so the next resume tries again.
		Boolean refreshData = prefs.getBoolean("changed", false);
		if (refreshData) {
			page_number = "1";
			sitepageNo.setText(page_number);
			//For Search Option
			fromDate = "";
			toDate = "";
			subcallType = "";
			field = "";
			wildCard = "";
			fieldText = "";

			// chkJobType is the raw "JobList" value, which is "" until a successful load has
			// stored one.
			String params[] = {guid,
					fromDate, toDate, subcallType, field, wildCard, fieldText, page_number,chkJobType};

			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {

				// /*************************************************************
				// / Async Task to load site calls
				// /**********************************************************

				new SiteCallLoading().execute(params);

				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("changed", false);
				editor.commit();
			} else {
				Toast.makeText(
						getApplicationContext(),
						"Sorry, we couldn't connect to server, please check your internet connection",
						Toast.LENGTH_LONG).show();
			}
		}


		// getIntent() keeps its extras for the life of the activity, so this branch runs on every
		// resume of an activity launched with "fromPendingSearch", not only the first. The extras
		// are read under the same names as the KEY_ constants.
		if(getIntent().hasExtra("fromPendingSearch")){
			System.out.println("Search Page From Pending Calls");

			chkJobType = prefs.getString("JobList", "");
			System.out.println("Job Type On Resume="+chkJobType);

			page_number=getIntent().getStringExtra("pageno");
			sitepageNo.setText(page_number);
			fromDate=getIntent().getStringExtra("fromDateSiteCall");
			toDate=getIntent().getStringExtra("toDateSiteCall");
			subcallType=getIntent().getStringExtra("callTypeSiteCall");
			field=getIntent().getStringExtra("fieldSiteCall");
			wildCard = getIntent().getStringExtra("wildCardSiteCall");
			fieldText=getIntent().getStringExtra("fieldTextSiteCall");

			// The request asks for page "1" even though sitepageNo shows the "pageno" extra. A
			// successful reply then sets sitepageNo to "1".
			String params[] = {guid,
					fromDate, toDate, subcallType, field, wildCard, fieldText, "1",chkJobType};

			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {

				// /*************************************************************
				// / Async Task to load site calls
				// /**********************************************************

				new SiteCallLoading().execute(params);
			} else {
				Toast.makeText(
						getApplicationContext(),
						"Sorry, we couldn't connect to server, please check your internet connection",
						Toast.LENGTH_LONG).show();
			}
		}


		showOfflineIcon();

	}

	/**
	 * onCreate registered broadReceiver, so this unregisters it. The database handles are closed
	 * only when pDB was created.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("onDestroy BroadcastReceiver called");
		unregisterReceiver(broadReceiver);

		super.onDestroy();
		if (pDB != null) {
			pDB.close();
			sqliteDB.close();
		}

	}

	/**
	 * Registers the local receiver each time the screen becomes visible. When the flag says a
	 * registration exists, the old one is removed first.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (bolBroacastRegistred) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			bolBroacastRegistred = false;
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("SyncService.REQUEST_PROCESSED"));
		bolBroacastRegistred = true;

	}

	/**
	 * super.onBackPressed() already finishes the activity; this override adds the right-sliding
	 * transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	/**
	 * Pairs with onStart: sync broadcasts do not reach receiver while the screen is stopped. The
	 * flag stays true, so the next onStart also calls unregisterReceiver before registering.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * Applies the filter returned by PendingJobsFilteration and loads the page it names, using the
	 * returned "JobType" rather than "JobList". The returned Intent must be present with
	 * RESULT_OK, because its extras are read directly.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Check which request we're responding to
		if (requestCode == PAGINATION_ACTIVITY) {

			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				System.out.println("Search Page From Pending Calls");
				page_number=data.getStringExtra("pageno");
				sitepageNo.setText(page_number);
				fromDate=data.getStringExtra("fromDateSiteCall");
				toDate=data.getStringExtra("toDateSiteCall");
				subcallType=data.getStringExtra("callTypeSiteCall");
				field=data.getStringExtra("fieldSiteCall");
				wildCard = data.getStringExtra("wildCardSiteCall");
				fieldText=data.getStringExtra("fieldTextSiteCall");
				chkJobType=data.getStringExtra("JobType");
				System.out.println("Job Type On ActivtyResult="+chkJobType);

				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {

					String params[] = {guid,
							fromDate, toDate, subcallType, field, wildCard, fieldText, page_number,chkJobType};

					// /*************************************************************
					// / Async Task to load site calls
					// /**********************************************************

					new SiteCallLoading().execute(params);
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Sorry, we couldn't connect to server, please check your internet connection",
							Toast.LENGTH_LONG).show();
				}
			}

		}
		// Runs for every request code and result code, not only after the search screen returns.
		showOfflineIcon();
	}

	/**
	 * Counts every row of tbl_save_jobs. With 3 rows the pending-update bar shows "3"; with 0 it
	 * is hidden. Each call replaces the dbHelper field with a new helper, so later code that uses
	 * dbHelper works through the newest helper.
	 */
	private void showOfflineIcon() {
		System.gc();
		Log.i("SiteCallClose", "showOfflineIcon() called");
		int count;
		try {
			dbHelper=new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
			SQLiteDatabase sqliteDB=dbHelper.getWritableDatabase();
			Cursor cursor = sqliteDB.rawQuery("SELECT Count(*) FROM tbl_save_jobs", null);

			cursor.moveToFirst();
			count = cursor.getInt(0);
			if (count > 0) {

				mLayoutPendingForUpdate.setVisibility(View.VISIBLE);
				tvPendingForUpdate.setText(Integer.toString(count));
			} else {
				mLayoutPendingForUpdate.setVisibility(View.GONE);
			}
			cursor.close();
			sqliteDB.close();
		}catch (SQLiteException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Reads the cached rows for the page in sitepageNo. When no row matches, the lists keep their
	 * earlier contents and the adapter is still rebuilt from them, so the screen shows the
	 * previous data. For example, sitepageNo "2" while the cache holds page 1 leaves the earlier
	 * rows on screen. Any exception is printed and the method returns.
	 */
	public void reload() {
		System.out.println("Offline mode page no = "+ sitepageNo.getText().toString().trim());
		Cursor cursor;
		try {
			SQLiteDatabase sqllite = dbHelper.getReadableDatabase();

			cursor = sqllite.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?",
					new String[]{sitepageNo.getText().toString().trim()});
			int count = cursor.getCount();
			System.out.println("Offline mode");
			if (count>0) {
				// The Array list to pass to ListViewAdapter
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
				listReportNo.clear();
				listATMid.clear();

				cursor.moveToFirst();

				// Reads each row the same way as the other load paths; the totals end with the
				// last row's values.
				while (cursor.isAfterLast() == false) {
					String total_calls = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
					total_Pages = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));
					totalCalls = total_calls;
					String ticket_no = cursor.getString(cursor.getColumnIndex("TICKET_NUMBER"));
					String contact_person = cursor.getString(cursor.getColumnIndex("CONTACT_PERSON"));
					String company = cursor.getString(cursor.getColumnIndex("CUSTMER_NAME"));
					String call_date = cursor.getString(cursor.getColumnIndex("CALL_DATE"));
					String latitude = cursor.getString(cursor.getColumnIndex("LATITUDE"));
					String longitude = cursor.getString(cursor.getColumnIndex("LONGITUDE"));
					String product = cursor.getString(cursor.getColumnIndex("PRODUCT"));
					contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
					String subStatus = cursor.getString(cursor.getColumnIndex("SUB_STATUS"));
					String currActivity = cursor.getString(cursor.getColumnIndex("C_ACTIVITY"));
					String callAccepted = cursor.getString(cursor.getColumnIndex("CALL_ACCEPTED"));
					String lockActivity = cursor.getString(cursor.getColumnIndex("LOCK_ACTIVITY"));
					String product_category = cursor.getString(cursor.getColumnIndex("PRODUCT_CATEGORY"));
					String eng_code = cursor.getString(cursor.getColumnIndex("ENG_CODE"));
					String engineer = cursor.getString(cursor.getColumnIndex("ENGINEER"));
					String sla = cursor.getString(cursor.getColumnIndex("SLA"));
					String allocation = cursor.getString(cursor.getColumnIndex("ALLOCATION"));
					String location = cursor.getString(cursor.getColumnIndex("LOCATION"));
					String address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
					String report_no = cursor.getString(cursor.getColumnIndex("REPORT_NO"));
					String atmid = cursor.getString(cursor.getColumnIndex("ATMID"));


					System.out.println("contactno1 = "+contactNumber);
					//Pass Number here for Task Active button show/hide
					if(contactNumber.equals("")) {
						tinydb.putString("cno", "00");

					} else {
						tinydb.putString("cno", "01");
					}
					System.out.println("currentActivity " + currActivity);


					// List ticket number, contact person, customer name and job date
					listDocketNumber.add(ticket_no);
					listContactPerson.add(contact_person);
					listCustomerName.add(company);
					listJobDate.add(call_date);
					latitudesList.add(latitude);
					longitudeList.add(longitude);
					listProductDescription.add(product);
					listContactNumber.add(contactNumber);
					listJobSubStatus.add(subStatus);
					listCallAccepted.add(callAccepted);
					listLockActivity.add(lockActivity);
					listCurrentActivity.add(currActivity);
					listProductCategory.add(product_category);
					listEngineerCode.add(eng_code);
					listEngineerName.add(engineer);
					listSla.add(sla);
					listAllocation.add(allocation);
					listLocation.add(location);
					listAddress.add(address);
					listReportNo.add(report_no);
					listATMid.add(atmid);

					cursor.moveToNext();

				}

			}

			// The arrays and the adapter below are rebuilt even when no row matched, from whatever
			// the lists hold.
			cursor.close();
			// Pass results to ListViewAdapter Class
			cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
			lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
			callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
			arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
			allEng = listAllocation.toArray(new String[listProductCategory.size()]);


			ArrayList<HashMap<String, String>> docketList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < listDocketNumber.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("contactPerson", listContactPerson.get(i));
				map.put("ticketno", listDocketNumber.get(i));
				map.put("customerName", listCustomerName.get(i));
				map.put("jobDate", listJobDate.get(i));
				map.put("productDescription", listProductDescription.get(i));
				map.put("contactNumber", listContactNumber.get(i));
				map.put("mCallAcceptedIcon", listCallAccepted.get(i));
				map.put("mEngineerCode", listEngineerCode.get(i));
				map.put("mEngineerName", listEngineerName.get(i));
				map.put("mSla", listSla.get(i));
				map.put("mAllocation", listAllocation.get(i));
				map.put("location", listLocation.get(i));
				map.put("address", listAddress.get(i));
				map.put("latitude", latitudesList.get(i));
				map.put("longitude", longitudeList.get(i));
				map.put("atmid", listATMid.get(i));


				docketList.add(map);
			}
			adapter = new PendingJobsListAdapter(PendingJobs.this, docketList);
			siteListview.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// The job type is restored from "JobList" after every reload, and both controls follow
			// it.
			chkJobType = preferences.getString("JobList", "");
			strjobs = preferences.getString("JobList", "");

			if(strjobs.equals("MyJobs")) {
				spjobs.setSelection(0);

			}else if(strjobs.equals("AllJobs")) {
				spjobs.setSelection(1);

			}
			if (chkJobType.equals("MyJobs")) {
				Log.i("SiteCallClose","radioBtn1 is checked");
			    radioBtn1.setChecked(true);
			} else if(chkJobType.equals("AllJobs")) {
				Log.i("SiteCallClose","radioBtn2 is checked");
				radioBtn2.setChecked(true);
			}

			sqllite.close();

		} catch (Exception sqle) {
			System.out.println("SQLite Db Exception "+sqle);
		}
	}

	/**
	 * Builds the category chooser dialog for the given id: picks the grid
	 * adapter and routes each tile to the matching screen for the job at the
	 * stored "POSITION".
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		// The grid layout is inflated again for each dialog id. The switch fills its GridView with
		// a different adapter and click listener.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.categorydialog,	(ViewGroup) findViewById(R.id.layout_root));
		GridView gv = (GridView) layout.findViewById(R.id.gridview);

		// The row tap chooses the id. 1 is the engineer's own job whose activity is "Call
		// Accepted". 2 and 4 are the engineer's other own jobs, with and without rights. 5 and 3
		// are another engineer's job, with and without rights.
		switch (id) {

		// Three columns. Tiles 0 to 2 open job details, previous jobs and AllocationScreen, each
		// only when connected.
		case 5:

			AdapterView.OnItemClickListener mListener5;
			permissionImageAdapterAllJobs = new PermissionImageAdapterAllJobs(this);
			final String[] permissioncategoryContentalljobs = permissionImageAdapterAllJobs.categoryContentAllJobs;
			gv.setNumColumns(3);
			gv.setAdapter(permissionImageAdapterAllJobs);
			mListener5 = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
					Intent i;
					// Tiles are matched with ==, which compares references against entries of the
					// same array, so tile n reaches branch n only while the entries are distinct
					// objects. Two equal string literals in that array would be one interned
					// object, and both tiles would take the first branch.
					if (permissioncategoryContentalljobs[position] == permissioncategoryContentalljobs[0]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, JobDetails.class);
							// The index is parsed from "POSITION" when the tile is clicked, so the
							// tile acts on the row tapped last even when the dialog object is
							// reused.
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}

					} else if (permissioncategoryContentalljobs[position] == permissioncategoryContentalljobs[1]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,PreviousJobHistory.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}

					}  else if (permissioncategoryContentalljobs[position] == permissioncategoryContentalljobs[2]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,AllocationScreen.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							// AllocationScreen also receives the engineer name from
							// listEngineerName at the same position.
							i.putExtra("engineer", listEngineerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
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
			};
			gv.setOnItemClickListener(mListener5);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PendingJobs.this, R.style.CustomAlertDialog);
			builder.setView(layout);
			// The dialog is also stored in the shared dialog field, which onPause dismisses.
			dialog = builder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			break;

		// Seven tiles for the engineer's own job without rights. Spares, job details and previous
		// jobs need connectivity; closing, follow-up, file attach and signature open without a
		// check.
		case 4:

			permissionimgalljobs = new PermissionImageAdapterJobsCompleted(this);
			final String[] permissioncategoryContentjobcomplete = permissionimgalljobs.categoryContentJobsCompleted;
			gv.setAdapter(permissionimgalljobs);
			AdapterView.OnItemClickListener mListener4 = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
					Intent i;
					if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[0]) {
						i = new Intent(PendingJobs.this, ClosePendingJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						// "atmID" carries the customer name, and "AttachMand" carries the
						// "ServAttachMand" preference read in onCreate.
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("JobDate",listJobDate.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ProdCategory",listProductCategory.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ReportNo",listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Callclose", "ComplaintCallClose");
						i.putExtra("AttachMand",attachmand);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[1]) {
						i = new Intent(PendingJobs.this, CancelPMFollowUpJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						// The sub status is trimmed before it is sent; a null entry would throw
						// NullPointerException here.
						i.putExtra("SubStatus",listJobSubStatus.get(Integer.parseInt(tinydb.getString("POSITION"))).trim());
						i.putExtra("flag", "Followup");
						i.putExtra("ReportNo",listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("page","Jobs");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[2]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
							i.putExtra("CallType", "spares");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[3]) {
						i = new Intent(PendingJobs.this, FileAttach.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Type", "Jobs");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[4]) {
						i = new Intent(PendingJobs.this,CaptureSignature.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("PagesFrom", "Sitecall");
						i.putExtra("Type","Jobs");
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[5]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[6]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,PreviousJobHistory.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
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
			};
			gv.setOnItemClickListener(mListener4);
			AlertDialog.Builder builder4 = new AlertDialog.Builder(
					PendingJobs.this, R.style.CustomAlertDialog);
			builder4.setView(layout);
			dialog = builder4.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			break;

		// The same seven tiles as dialog 4 plus an eighth at index 7 that opens AllocationScreen.
		// The row tap reaches this dialog only with rights "True".
		case 2:
			imgjobcomplete = new ImageAdapterJobsCompleted(this);
			final String[] categoryContentjobcomplete = imgjobcomplete.categoryContentJobsCompleted;
			gv.setAdapter(imgjobcomplete);
			AdapterView.OnItemClickListener mListener2 = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
					Intent i;
					if (categoryContentjobcomplete[position] == categoryContentjobcomplete[0]) {
						i = new Intent(PendingJobs.this, ClosePendingJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("JobDate",listJobDate.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ProdCategory",listProductCategory.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ReportNo",listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Callclose", "ComplaintCallClose");
						i.putExtra("AttachMand",attachmand);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[1]) {
						i = new Intent(PendingJobs.this, CancelPMFollowUpJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("SubStatus",listJobSubStatus.get(Integer.parseInt(tinydb.getString("POSITION"))).trim());
						i.putExtra("flag", "Followup");
						i.putExtra("ReportNo",listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("page","Jobs");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[2]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
							i.putExtra("CallType", "spares");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[3]) {
						i = new Intent(PendingJobs.this, FileAttach.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Type", "Jobs");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[4]) {
						i = new Intent(PendingJobs.this,CaptureSignature.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("PagesFrom", "Sitecall");
						i.putExtra("Type","Jobs");
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[5]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[6]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,PreviousJobHistory.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					}
					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[7]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, AllocationScreen.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							i.putExtra("engineer", listEngineerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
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
			};
			gv.setOnItemClickListener(mListener2);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(
					PendingJobs.this, R.style.CustomAlertDialog);
			builder2.setView(layout);
			dialog = builder2.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			break;

		// Accept and reject both open CallAccepted for the ticket and differ only in the
		// "CallAccept" extra, "CallAccepted" or "CallRejected". Neither checks connectivity first;
		// details and history do.
		case 1:

			imgjobaccept = new ImageAdapterJobsAccept(this);
			final String[] categoryContentCallAccept = imgjobaccept.categoryContentJobsAccept;

			gv.setAdapter(imgjobaccept);
			AdapterView.OnItemClickListener mListener1 = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
					Intent i;
					if (categoryContentCallAccept[position] == categoryContentCallAccept[0]) {
						i = new Intent(PendingJobs.this,CallAccepted.class);
						i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("CallAccept","CallAccepted");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentCallAccept[position] == categoryContentCallAccept[1]) {
						i = new Intent(PendingJobs.this,CallAccepted.class);
						i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("CallAccept","CallRejected");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentCallAccept[position] == categoryContentCallAccept[2]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (categoryContentCallAccept[position] == categoryContentCallAccept[3]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,PreviousJobHistory.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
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
			};
			gv.setOnItemClickListener(mListener1);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(PendingJobs.this, R.style.CustomAlertDialog);
			builder1.setView(layout);
			dialog = builder1.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			break;


		// Two columns. The listener handles tiles 0 and 1, job details and previous jobs, each
		// only when connected.
		case 3:

			imgalljobs = new ImageAdapterAllJobs(this);
			final String[] categoryContentalljobs = imgalljobs.categoryContentAllJobs;
			gv.setNumColumns(2);
			gv.setAdapter(imgalljobs);
			AdapterView.OnItemClickListener mListener3 = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {

					Intent i;
					if (categoryContentalljobs[position] == categoryContentalljobs[0]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {


							i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (categoryContentalljobs[position] == categoryContentalljobs[1]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,PreviousJobHistory.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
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
			};
			gv.setOnItemClickListener(mListener3);
			AlertDialog.Builder builder3 = new AlertDialog.Builder(PendingJobs.this, R.style.CustomAlertDialog);
			builder3.setView(layout);
			dialog = builder3.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			break;

		default:
			// An unknown id puts null in the shared dialog field and returns null, so no dialog
			// appears.
			dialog = null;
			break;
		}
		return dialog;

	}



    /**
     * Dismisses whichever Dialog the field holds last: the empty one created in onCreate or the
     * most recent grid dialog from onCreateDialog. A chooser left open is therefore closed when
     * the screen loses focus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dialog.dismiss();
    }


    /**
     * Reads one cached page, whose number is params[0], without a server call. doInBackground
     * fills the lists and onPostExecute turns them into row maps. These maps lack the
     * mEngineerCode, mEngineerName, mSla and mAllocation keys, and arrProdCategory is not rebuilt
     * here.
     */
    public class UpdateDBRecords extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        String pnumber;
        /**
         * Set to cursor.getCount(), the number of rows for the page. onPostExecute rebuilds the
         * adapter only when it is above zero, and it starts at 0, so a read that throws leaves the
         * list untouched.
         */
        int columnCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created inside try, so a BadTokenException from a window that
            // is no longer valid is printed instead of stopping the task.
            try {
                progressDialogs = new ProgressDialog(PendingJobs.this);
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
            try {
                SQLiteDatabase db;
                db = dbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?", new String[]{String.valueOf(params[0])});
                columnCount = cursor.getCount();
                System.out.println("Offline mode");
                if (cursor.getCount() > 0) {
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
                    listReportNo.clear();
                    listATMid.clear();
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        String total_calls = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
                        String total_pages = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));
                        total_Pages = total_pages;
                        totalCalls = total_calls;
                        String ticketNumber = cursor.getString(cursor.getColumnIndex("TICKET_NUMBER"));
                        String contactPerson = cursor.getString(cursor.getColumnIndex("CONTACT_PERSON"));
                        String customerName = cursor.getString(cursor.getColumnIndex("CUSTMER_NAME"));
                        String jobDate = cursor.getString(cursor.getColumnIndex("CALL_DATE"));
                        String latitude = cursor.getString(cursor.getColumnIndex("LATITUDE"));
                        String longtitute = cursor.getString(cursor.getColumnIndex("LONGITUDE"));
                        String productDescription = cursor.getString(cursor.getColumnIndex("PRODUCT"));
                        contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
                        String jobSubStatus = cursor.getString(cursor.getColumnIndex("SUB_STATUS"));
                        String currentActivity = cursor.getString(cursor.getColumnIndex("C_ACTIVITY"));
                        String callAccepted = cursor.getString(cursor.getColumnIndex("CALL_ACCEPTED"));
                        String lockActivity = cursor.getString(cursor.getColumnIndex("LOCK_ACTIVITY"));
                        String productCategory = cursor.getString(cursor.getColumnIndex("PRODUCT_CATEGORY"));
                        String engineerCode = cursor.getString(cursor.getColumnIndex("ENG_CODE"));
                        String engineerName = cursor.getString(cursor.getColumnIndex("ENGINEER"));
                        String sla = cursor.getString(cursor.getColumnIndex("SLA"));
                        String allocation = cursor.getString(cursor.getColumnIndex("ALLOCATION"));
                        String location = cursor.getString(cursor.getColumnIndex("LOCATION"));
                        String address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                        String reportno = cursor.getString(cursor.getColumnIndex("REPORT_NO"));
                        String atmId  = cursor.getString(cursor.getColumnIndex("ATMID"));

                        System.out.println("contactno1 = " + contactNumber);
                        // "00" marks a missing contact number, "01" a present one
                        if (contactNumber.equals(""))
                            tinydb.putString("cno", "00");
                        else
                            tinydb.putString("cno", "01");
                        System.out.println("currentActivity " + currentActivity);
                        listDocketNumber.add(ticketNumber);
                        listContactPerson.add(contactPerson);
                        listCustomerName.add(customerName);
                        listJobDate.add(jobDate);
                        latitudesList.add(latitude);
                        longitudeList.add(longtitute);
                        listProductDescription.add(productDescription);
                        listContactNumber.add(contactNumber);
                        listJobSubStatus.add(jobSubStatus);
                        listCallAccepted.add(callAccepted);
                        listLockActivity.add(lockActivity);
                        listCurrentActivity.add(currentActivity);
                        listProductCategory.add(productCategory);
                        listEngineerCode.add(engineerCode);
                        listEngineerName.add(engineerName);
                        listSla.add(sla);
                        listAllocation.add(allocation);
                        listLocation.add(location);
                        listAddress.add(address);
                        listReportNo.add(reportno);
                        listATMid.add(atmId);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The counters and page number are set even when no row was found, from whatever
            // values the fields last held.
            siteviewTotalPage.setText(total_Pages);
            totalcallssite.setText(totalCalls);
            sitepageNo.setText(pnumber);
            if (columnCount > 0) {
                cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                allEng = listAllocation.toArray(new String[listProductCategory.size()]);

                ArrayList<HashMap<String, String>> list = new ArrayList<>();

                for (int i = 0; i < listDocketNumber.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("contactPerson", listContactPerson.get(i));
                    map.put("ticketno", listDocketNumber.get(i));
                    map.put("customerName", listCustomerName.get(i));
                    map.put("jobDate", listJobDate.get(i));
                    map.put("productDescription", listProductDescription.get(i));
                    map.put("contactNumber", listContactNumber.get(i));
                    map.put("mCallAcceptedIcon", listCallAccepted.get(i));
                    map.put("location", listLocation.get(i));
                    map.put("address", listAddress.get(i));
                    map.put("latitude", latitudesList.get(i));
                    map.put("longitude", longitudeList.get(i));
                    map.put("atmid",listATMid.get(i));
                    list.add(map);
                }

                adapter = new PendingJobsListAdapter(PendingJobs.this, list);
                siteListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            showOfflineIcon();
            progressDialogs.dismiss();
        }
    }


    /**
     * Requests one page of pending site calls from the SOAP service. The nine positional arguments
     * are, in order: guid, CallDtFrom, CallDtTo, SubcallType, Field, WildCard, FieldText, PageNo
     * and JobType.
     * Loads one page of pending calls; pa is the page number and job_type chooses between "MyJobs"
     * and "AllJobs".
     */
    class SiteCallLoading extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        /**
         * doInBackground copies pa and job_type from arguments 7 and 8. onPostExecute uses pa to
         * stamp and read back the cached rows, and job_type to store "JobList".
         */
        String pa;
        String job_type = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(PendingJobs.this);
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

        /**
         * Any exception while building or sending the request leaves result null, and
         * onPostExecute then treats the call as failed. onPostExecute also checks for the literal
         * reply "Timeout".
         */
        @Override
        protected String doInBackground(String... urls) {
            String result = null;
            try {
                SoapObject request = new SoapObject(
                        NAMESPACE,
                        METHOD_NAME_SITE_PENDING);
                request.addProperty("guid", urls[0]);
                request.addProperty("CallDtFrom", urls[1]);
                request.addProperty("CallDtTo", urls[2]);
                request.addProperty("SubcallType", urls[3]);
                request.addProperty("Field", urls[4]);
                request.addProperty("WildCard", urls[5]);
                request.addProperty("FieldText", urls[6]);
                request.addProperty("PageNo", urls[7]);
                request.addProperty("JobType", urls[8]);
                pa = urls[7];
                job_type = urls[8];
                Log.i("Pending Jobs refersh", "Job list type = "+job_type);
                Connection connection = new Connection();
                result = connection.checkprogress(request, SOAP_ACTION_SITE_PENDING, URL);
                Log.i("Pending Jobs refersh", "Job list "+result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


		/**
		 * Example: a reply whose "MyPendingList" holds 10 jobs, with "Result" "23" and "NoOfPages"
		 * "3", for pa "2", shows page 2 with 23 calls in 3 pages and stores the 10 rows under
		 * PAGE_NUMBER "2" with those totals. The lists are filled from JSON, written to the cache,
		 * then cleared and refilled from the cache, so the screen shows what was stored. A field
		 * missing from any job makes getString throw before the cache is touched.
		 */
		protected void onPostExecute(String result) {

			try {
				
				JSONObject obj = new JSONObject(result);
				System.out.println("Result "+obj);

				// The list is made visible before the reply is examined; the "No Records to
				// Display" branch hides it again.
				no_display.setVisibility(View.GONE);
				siteListview.setVisibility(View.VISIBLE);

				if (obj.has("MyPendingList")) {

					sitepageNo.setText(pa);
					
					SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(PendingJobs.this);
					Editor editor1 = preferences1.edit();
					// The saved page lets onCreate show the right page number over the cached rows
					// on the next start.
					editor1.putString("maintain_pagenumber", sitepageNo.getText().toString().trim());
					editor1.commit();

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
					listReportNo.clear();
					listATMid.clear();

					// - Site Pending Call Lists
					JSONArray obj2 = obj.getJSONArray("MyPendingList");

					String getTotalCalls = obj.getString("Result");
					String getTotalPages = obj.getString("NoOfPages");

					totalcallssite.setText(getTotalCalls);
					siteviewTotalPage.setText(getTotalPages);

					for (int al = 0; al < obj2.length(); al++) {
						JSONObject obj3 = obj2.getJSONObject(al);

						listDocketNumber.add(obj3.getString("TicketNo"));
						listContactPerson.add(obj3
								.getString("ContactPerson"));
						listProductDescription.add(obj3
								.getString("ProductDescription"));
						listCustomerName.add(obj3
								.getString("Account"));
						listJobDate.add(obj3.getString("CallDate"));

						latitudesList.add(obj3.getString("Latitude"));
						longitudeList.add(obj3.getString("Longitude"));
						listContactNumber.add(obj3.getString("ContactNo"));
						listJobSubStatus.add(obj3.getString("SubStatus"));
						listCurrentActivity.add(obj3.getString("CurrentActivity"));
						listLockActivity.add(obj3.getString("LockActivity"));
						listCallAccepted.add(obj3.getString("CallAccepted"));
						listProductCategory.add(obj3.getString("ProductCategory"));
						listEngineerCode.add(obj3.getString("EngineerCode"));
						listEngineerName.add(obj3.getString("Engineer"));
						listSla.add(obj3.getString("SLA"));
						listAllocation.add(obj3.getString("Allocation"));	
						listLocation.add(obj3.getString("Site"));
						listAddress.add(obj3.getString("Address"));
						listReportNo.add(obj3.getString("Reportno"));
						listATMid.add(obj3.getString("ATMID"));
					}
					
					// - Replace the cached rows with the fresh list
					sqliteDB.execSQL("DELETE FROM pending_site_call_list");

					// Every row gets pa, guid and the same totals; the PAGE_NUMBER stamp is what
					// lets reload and the receiver find the page again.
					for (int i = 0; i < listDocketNumber.size(); i++) {
						pDB.insertPendingJobs(pa, guid, listDocketNumber.get(i), listContactPerson.get(i), listCustomerName.get(i),
								listJobDate.get(i), latitudesList.get(i), longitudeList.get(i),	getTotalCalls, getTotalPages,
								listProductDescription.get(i),listContactNumber.get(i),listJobSubStatus.get(i),listCurrentActivity.get(i),
								listLockActivity.get(i),listCallAccepted.get(i), listProductCategory.get(i),
								listEngineerCode.get(i), listEngineerName.get(i), listSla.get(i), listAllocation.get(i),
								listLocation.get(i), listAddress.get(i), listReportNo.get(i), listATMid.get(i));

					}

					// The lists are emptied again so that the refill below comes only from the
					// stored rows.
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
					listReportNo.clear();
					listATMid.clear();

					// pa is the same string that was sent as PageNo and used for the insert, so
					// the rows just stored are the ones found.
					Cursor mycursor = sqliteDB.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?", new String[] { String.valueOf(pa) });

					mycursor.moveToFirst();

					while (!mycursor.isAfterLast()) {

						String ttlCalls = mycursor.getString(mycursor.getColumnIndex("TOTAL_CALLS"));
						String ttlPages = mycursor.getString(mycursor.getColumnIndex("TOTAL_PAGES"));

						totalcallssite.setText(ttlCalls);
						siteviewTotalPage.setText(ttlPages);
						total_Pages = ttlPages;
						totalCalls = ttlCalls;

						String ticketNumber, contactPerson, customerName,	callDate, productCategory;

						ticketNumber = mycursor.getString(mycursor.getColumnIndex("TICKET_NUMBER"));
						contactPerson = mycursor.getString(mycursor.getColumnIndex("CONTACT_PERSON"));
						customerName = mycursor.getString(mycursor.getColumnIndex("CUSTMER_NAME"));
						callDate = mycursor.getString(mycursor.getColumnIndex("CALL_DATE"));

						String latitude = mycursor.getString(mycursor.getColumnIndex("LATITUDE"));
						String longtitude = mycursor.getString(mycursor.getColumnIndex("LONGITUDE"));
						String Product = mycursor.getString(mycursor.getColumnIndex("PRODUCT"));
						contactNumber = mycursor.getString(mycursor.getColumnIndex("CONTACT_NUMBER"));
						String SubStatus = mycursor.getString(mycursor.getColumnIndex("SUB_STATUS"));
						
						String curAct = mycursor.getString(mycursor.getColumnIndex("C_ACTIVITY"));
						String calAccepted = mycursor.getString(mycursor.getColumnIndex("CALL_ACCEPTED"));
						String lockAct = mycursor.getString(mycursor.getColumnIndex("LOCK_ACTIVITY"));

						productCategory = mycursor.getString(mycursor.getColumnIndex("PRODUCT_CATEGORY"));
						String engCode = mycursor.getString(mycursor.getColumnIndex("ENG_CODE"));
						String eng = mycursor.getString(mycursor.getColumnIndex("ENGINEER"));
						String sla = mycursor.getString(mycursor.getColumnIndex("SLA"));
						String allocation = mycursor.getString(mycursor.getColumnIndex("ALLOCATION"));
						String location = mycursor.getString(mycursor.getColumnIndex("LOCATION"));
						String address = mycursor.getString(mycursor.getColumnIndex("ADDRESS"));
						String reportno = mycursor.getString(mycursor.getColumnIndex("REPORT_NO"));
						String ATMID = mycursor.getString(mycursor.getColumnIndex("ATMID"));

						System.out.println("contactno1 = " + contactNumber);

						if (contactNumber.equals("")) {
							tinydb.putString("cno","00");
						} else {
							tinydb.putString("cno", "01");
						}
						
						listDocketNumber.add(ticketNumber);
						listContactPerson.add(contactPerson);
						listCustomerName.add(customerName);
						listJobDate.add(callDate);
						latitudesList.add(latitude);
						longitudeList.add(longtitude);
						listProductDescription.add(Product);
						listContactNumber.add(contactNumber);
						listJobSubStatus.add(SubStatus);
						listCallAccepted.add(calAccepted);
						listLockActivity.add(lockAct);
						listCurrentActivity.add(curAct);
						listProductCategory.add(productCategory);
						listEngineerCode.add(engCode);
						listEngineerName.add(eng);
						listSla.add(sla);
						listAllocation.add(allocation);
						listLocation.add(location);
						listAddress.add(address);
						listReportNo.add(reportno);
						listATMid.add(ATMID);

						mycursor.moveToNext();
					}
					mycursor.close();
					cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
					lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
					callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
					arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
					allEng = listAllocation.toArray(new String[listProductCategory.size()]);

					final ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

					for (int approLoop = 0; approLoop < listDocketNumber.size(); approLoop++) {

						HashMap<String, String> map = new HashMap<String, String>();

						map.put("contactPerson", listContactPerson.get(approLoop));
						map.put("ticketno", listDocketNumber.get(approLoop));
						map.put("customerName", listCustomerName.get(approLoop));
						map.put("jobDate", listJobDate.get(approLoop));
						map.put("productDescription", listProductDescription.get(approLoop));
						map.put("contactNumber", listContactNumber.get(approLoop));
						map.put("mCallAcceptedIcon", listCallAccepted.get(approLoop));

						map.put("mEngineerCode", listEngineerCode.get(approLoop));
						map.put("mEngineerName", listEngineerName.get(approLoop));
						map.put("mSla", listSla.get(approLoop));
						map.put("mAllocation", listAllocation.get(approLoop));
						
						map.put("location", listLocation.get(approLoop));
						map.put("address", listAddress.get(approLoop));
						
						map.put("latitude", latitudesList.get(approLoop));
						map.put("longitude", longitudeList.get(approLoop));
						map.put("atmid", listATMid.get(approLoop));

						arraylist.add(map);
					}


					adapter = new PendingJobsListAdapter(PendingJobs.this, arraylist);
					siteListview.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// The reply's job type becomes "JobList", and the spinner and radio buttons
					// are set to match it.
					chkJobType = job_type;
					strjobs = job_type;

					if(strjobs.equals("MyJobs"))
					{
						spjobs.setSelection(0);
						Editor edit2 = preferences1.edit();
						edit2.putString("JobList", "MyJobs");
						edit2.commit();
					}
					else if(strjobs.equals("AllJobs"))
					{
						spjobs.setSelection(1);
						Editor edit2 = preferences1.edit();
						edit2.putString("JobList", "AllJobs");
						edit2.commit();
					}

					if(chkJobType.equals("MyJobs"))
					{
						Log.i("SiteCallClose", "radioBtn1 is checked");
						radioBtn1.setChecked(true);
						Editor edit2 = preferences1.edit();
						edit2.putString("JobList", "MyJobs");
						edit2.commit();
					}// if
					else if(chkJobType.equals("AllJobs")){
						Log.i("SiteCallClose", "radioBtn2 is checked");
						radioBtn2.setChecked(true);
						Editor edit2 = preferences1.edit();
						edit2.putString("JobList", "AllJobs");
						edit2.commit();
					}// else

				} else if (obj.has("Exception")) {

					// An "Exception" entry takes one of three paths. "Invalid Session" sends the
					// user to LoginActivity, "No Records to Display" clears the cache and shows
					// the empty state, and any other text is shown as it is.
					String strExcep = obj.getString("Exception");
					if(strExcep.equals("Invalid Session")){
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PendingJobs.this);
						// set dialog message
						alertDialogBuilder.setMessage(strExcep);
						alertDialogBuilder.setCancelable(false);
						alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// On OK, LoginActivity opens with FLAG_ACTIVITY_CLEAR_TOP and the
								// "finishingallact" extra, the location service stops, this screen
								// finishes, and the stored GUID is set to "".
								Intent in = new Intent(getApplicationContext(), LoginActivity.class);
								in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								in.putExtra("finishingallact", "yes");
								startActivity(in);
								stopService(new Intent(PendingJobs.this, UpdateEngineerLocation.class));
								finish();
								SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(PendingJobs.this);
									Editor edit2 = preferences1.edit();
									edit2.putString("GUID", "");
									edit2.commit();
							}  });
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();
					}
					else if (strExcep.equals("No Records to Display")) {
						siteListview.setAdapter(null);
						no_display.setVisibility(View.VISIBLE);
						siteListview.setVisibility(View.GONE);
						totalcallssite.setText("0");
						
						// The cache is cleared through a new helper, which also replaces the
						// dbHelper field. Afterwards onCreate and reload find no rows.
						dbHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL("DELETE FROM pending_site_call_list");
						db.close();
						chkJobType =  job_type;
						strjobs = job_type;
						if(strjobs.equals("MyJobs"))
						{
							spjobs.setSelection(0);
							// The job type is stored even though no rows came back, so the next
							// start restores the same choice.
							Editor edit2 = preferences.edit();
							edit2.putString("JobList", "MyJobs");
							edit2.commit();
						}
						else if(strjobs.equals("AllJobs"))
						{
							spjobs.setSelection(1);
							Editor edit2 = preferences.edit();
							edit2.putString("JobList", "AllJobs");
							edit2.commit();
						}
						if(chkJobType.equals("MyJobs"))
						{
							Log.i("SiteCallClose", "radioBtn1 is checked");
							radioBtn1.setChecked(true);
							Editor edit2 = preferences.edit();
							edit2.putString("JobList", "MyJobs");
							edit2.commit();
						}// if
						else if(chkJobType.equals("AllJobs")){
							Log.i("SiteCallClose", "radioBtn2 is checked");
							radioBtn2.setChecked(true);
							Editor edit2 = preferences.edit();
							edit2.putString("JobList", "AllJobs");
							edit2.commit();
						}// else
					}
					else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PendingJobs.this);
						// set dialog message
						alertDialogBuilder.setMessage(strExcep);
						alertDialogBuilder.setCancelable(false);
						alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The OK button only dismisses the progress dialog, which the line
								// after the try block dismisses as well.
								progressDialogs.dismiss();
							}  });
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();
					}
				}
				// Runs only when the reply parsed as JSON; the catch paths skip it.
				showOfflineIcon();
				
			} catch (JSONException e) {
				e.printStackTrace();

				// A reply that is not JSON, such as "Timeout", ends up here. Only "Timeout" gets a
				// message; any other such reply passes without one.
				if (result.equals("Timeout")) {
					Toast.makeText(PendingJobs.this, "Timeout, Please Retry",
							Toast.LENGTH_SHORT).show();
				}
			} catch (NullPointerException e){
				// Any NullPointerException while handling the reply ends here and shows the
				// connection message.
				e.printStackTrace();
				Toast.makeText(PendingJobs.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Runs on every path that leaves the try block, including each catch.
			progressDialogs.dismiss();
		}
    }
}
