package com.obnedor.schiller;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnedor.schiller.adapter.ImageAdapterAllJobs;
import com.obnedor.schiller.adapter.ImageAdapterJobsAccept;
import com.obnedor.schiller.adapter.ImageAdapterJobsCompleted;
import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.PendingJobsListAdapter;
import com.obnedor.schiller.adapter.PermissionImageAdapterAllJobs;
import com.obnedor.schiller.adapter.PermissionImageAdapterJobsCompleted;
import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.TinyDB;
import com.obnedor.schiller.helper.Utilities;
import java.util.ArrayList;

public class PendingJobs extends Activity {

    /**
     * Preference keys for the saved site-call filter; renaming any of them drops filter values
     * that were stored under the old key.
     */
    static final String KEY_FIELD_TEXT_SITECALL = "fieldTextSiteCall";
    static final String KEY_FROM_DATE_SITECALL = "fromDateSiteCall";
    static final String KEY_TO_DATE_SITECALL = "toDateSiteCall";
    static final String KEY_WILD_CARD_SITECALL = "wildCardSiteCall";
    static final String KEY_FIELD_SITECALL = "fieldSiteCall";
    static final String KEY_CALL_TYPE_SITECALL = "callTypeSiteCall";
    /**
     * Mutable and shared by every instance, so a value set by one screen stays visible to later
     * instances until it is reassigned.
     */
    public static String KEY_VISIBLE = "0";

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


    public static final String JOBS_DOCKET_NO = "ticketno";
    public static final String JOBS_CUSTOMER_NAME = "customerName";
    public static final String JOBS_JOBDATE = "jobDate";
    public static final String PRODUCT_DESCRIPTION = "productDescription";
    public static final String CONTACT_NUMBER = "contactNumber";
    public static final String CONTACT_PERSON = "contactPerson";
    private final String TAG = "SiteCallClose";
    /**
     * SOAP action strings are the namespace followed by the method name; each pair must be changed
     * together or the request will not match the remote operation.
     */
    private static String SOAP_ACTION_SITE_PENDING = "Synergy.ICRM/Site_GetPendingCall";
    private static String METHOD_NAME_SITE_PENDING = "Site_GetPendingCall";

    /**
     * Left unset here, so both must be assigned before any SOAP call that uses them is built.
     */
    private static String NAMESPACE;
    private static String URL;

    private static String SOAP_ACTION_FOLLOW_CANCEL = "Synergy.ICRM/FollowUpCancel";
    private static String METHOD_NAME_FOLLOW_CANCEL = "FollowUpCancel";


    Spinner spjobs;
    String strjobs;
    BroadcastReceiver receiver;
    String field, fieldText, fromDate, toDate, wildCard, jobType;
    LinearLayout llFilterRecods;
    EditText etFilterRecords;
    Button btnFilterRecords;
    /**
     * A boxed Boolean; it starts as false, but if it is ever set to null, unboxing it in a
     * condition throws NullPointerException.
     */
    Boolean filter = false;

    int offlineLimit;
    PendingDBAapter pDB;
    String maintain_pagenumber, page_number, total_Pages;

    /**
     * Request code used to match the result of a multi-permission request in
     * onRequestPermissionsResult; it must not clash with other request codes used by this
     * activity.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    Dialog dialog;
    Utilities urls11;
    private static final int STATIC_INTEGER_VALUE = 111;

    String[] arrProdCategory;

    String latis, longis;
    long gotDateMills;
    String chkJobType;
    String traceUsing, subcallType;

    /**
     * Kept as the text "False" rather than a boolean, so checks against it have to compare
     * strings.
     */
    String rights = "False";
    private RadioGroup radioGroup;
    private RadioButton radioBtn1, radioBtn2;
    /**
     * Option labels for a selected job; items1 is the same list with a trailing empty entry, so
     * any index taken from one must refer to the same action in the other.
     */
    String[] items = {"Job Completed", "Follow-Up Notes", "Spare Used", "Upload Image", "Acknowledgement", "Jobs Details", "Previous Jobs"};
    String[] items1 = {"Job Completed", "Follow-Up Notes", "Spare Used", "Upload Image", "Acknowledgement", "Jobs Details", "Previous Jobs", ""};

    /**
     * These lists are parallel: index i in each describes the same job, so every add, remove or
     * clear has to be applied to all of them together or rows will mix data from different jobs.
     */
    ArrayList<String> listDocketNumber = new ArrayList<String>();
    ArrayList<String> listContactPerson = new ArrayList<String>();
    ArrayList<String> listCustomerName = new ArrayList<String>();
    ArrayList<String> listJobDate = new ArrayList<String>();
    ArrayList<String> listProductDescription = new ArrayList<String>();
    ArrayList<String> listProductCategory = new ArrayList<String>();
    ArrayList<String> listContactNumber = new ArrayList<String>();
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

    LocationManager mLocationManager;

    //SQLite Variable
    DatabaseHelper dbHelper;

    ListView siteListview;

    ConnectionDetector cd;
    boolean isInternetPresent;

    TextView sitepageNo, siteviewTotalPage, totalcallssite, tvPendingForUpdate, no_display;
    Button siteprevious, sitenext;
    String networkStatus, guid, strEngCode, uniqueId, uname, contactNumber;

    String csTime, gps_option, attachmand;
    String[] allEng, cAct, lockActivity, callAccepted;

    PendingJobsListAdapter adapter;

    ImageAdapterJobsAccept imgjobaccept;
    ImageAdapterAllJobs imgalljobs;
    ImageAdapterJobsCompleted imgjobcomplete;
    PermissionImageAdapterJobsCompleted permissionimgalljobs;
    PermissionImageAdapterAllJobs permissionImageAdapterAllJobs;
    ImageButton max, min;
    LinearLayout mLayoutPendingForUpdate;
    TinyDB tinydb;
    SharedPreferences preferences;
    String allocationmodule;
    // Starts the sync service (as a foreground service on API 26+) when a broadcast arrives
    final BroadcastReceiver broadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // startService cannot be used on API 26+ to launch a service while the app is in the
            // background, so the foreground variant is chosen there; SyncService must then call
            // startForeground promptly after starting or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, SyncService.class));
            } else {
                context.startService(new Intent(context, SyncService.class));
            }
        }
    };
    /**
     * Tracks whether broadReceiver is currently registered, so it is unregistered only once;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean bolBroacastRegistred;
    SQLiteDatabase sqliteDB;
    SyncDBAdapter syncDBAdapter;

    /**
     * Activities are created by the system through this no-argument constructor; setup belongs in
     * the lifecycle methods instead.
     */
    public PendingJobs() {
    }

}
