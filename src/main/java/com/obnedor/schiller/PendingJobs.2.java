package com.obnedor.schiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.PendingJobsListAdapter;
import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.FinishAllActivity;
import com.obnedor.schiller.helper.TinyDB;
import com.obnedor.schiller.helper.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * PendingJobs displays the jobs assigned to the engineer, allows toggling between
 * "My Jobs" and "All Jobs", supports search/filter options, and provides actions
 * such as map view and job status dialogs.  It also handles network
 * connectivity changes, GPS checks, and background synchronization.
 */
public class PendingJobs extends Activity {

    public static String KEY_VISIBLE = "0";
    private static String URL;
    String guid, uname, fromDate, toDate, subcallType, fieldText, chkJobType, field,
            wildCard, csTime, allocationmodule, strEngCode, strjobs,
            gps_option,total_Pages, page_number, maintain_pagenumber,attachmand;
    int offlineLimit;
    long gotDateMills;
    private static String NAMESPACE;

    // UI elements (views, buttons, textviews, layout containers)
    Dialog dialog;
    Button siteprevious, sitenext, btnFilterRecords;
    ListView siteListview;
    TextView totalcallssite, siteviewTotalPage, sitepageNo, no_display, tvPendingForUpdate;
    private RadioGroup radioGroup;
    private RadioButton radioBtn1, radioBtn2;
    Spinner spjobs;
    PendingDBAapter pDB;  //pending call list
    DatabaseHelper dbHelper;
    String contactNumber, totalCalls;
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

    ArrayList<String> listCurrentActivity = new ArrayList<>();
    ArrayList<String> listLockActivity = new ArrayList<>();
    ArrayList<String> listCallAccepted = new ArrayList<>();
    ArrayList<String> listLocation = new ArrayList<>();
    ArrayList<String> listAddress = new ArrayList<>();
    ArrayList<String> listReportNo = new ArrayList<>();
    ArrayList<String> listATMid = new ArrayList<>();

    String rights = "False";

    String[] items = {"Job Completed", "Follow-Up Notes", "Spare Used", "Upload Image", "Acknowledgement", "Jobs Details", "Previous Jobs"}; //Status Details
    // the last entry is filled with the allocation action for users with rights
    String[] items1 = {"Job Completed", "Follow-Up Notes", "Spare Used", "Upload Image", "Acknowledgement", "Jobs Details", "Previous Jobs", ""};
    String[] cAct, arrProdCategory, allEng, lockActivity, callAccepted;
    boolean isInternetPresent;
    EditText etFilterRecords;
    LinearLayout mLayoutPendingForUpdate, llFilterRecods;
    SQLiteDatabase sqliteDB;
    Utilities urls11;
    PendingJobsListAdapter adapter;
    SyncDBAdapter syncDBAdapter;
    ConnectionDetector cd;
    TinyDB tinydb;
    SharedPreferences preferences;
    LocationManager mLocationManager;
    BroadcastReceiver receiver;

    Boolean filter;
    final BroadcastReceiver broadReceiver;

    ImageButton min,max;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_jobs_listview);
        // The activity is registered in the shared finish list so it can be closed together with
        // the others.
        FinishAllActivity.finishActivity.add(this);
        // Runtime permissions are requested only on API level 23 and above. Older versions grant
        // them at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MultiplePermissions();
        }
        dialog = new Dialog(this);
        cd = new ConnectionDetector(getApplicationContext());
        urls11 = new Utilities();
        NAMESPACE = urls11.getNameSpace();
        // Database name "schiller" at version 9 must match every other place that opens this
        // helper, or the schema upgrade path will differ.
        dbHelper = new DatabaseHelper(getApplicationContext(), "schiller", null, 9);
        pDB = new PendingDBAapter(this);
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

        // URL is static and keeps its previous value when no link is stored.
        String URLLINK = preferences.getString("URL_LINK", "");
        if (!URLLINK.equalsIgnoreCase("")) {
            URL = URLLINK;
        }

        attachmand=preferences.getString("ServAttachMand","");

        // The GUID is trimmed because it is sent as the first parameter of every page request.
        String guids = preferences.getString("GUID", "");
        if (!guids.equalsIgnoreCase("")) {
            guid = guids.trim();
        }
        // rights stays "False" unless the preference holds some other non-empty value. Only the
        // exact string "True" unlocks the allocation actions.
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
            // parseInt throws on a non-numeric value here. An empty value leaves offlineLimit at
            // 0.
            offlineLimit = (Integer.parseInt(offlineLimitvalue));
        }
        gotDateMills = preferences.getLong("DATE",0);
        // The displayed time is the GMT time shifted by the stored GMT minutes, plus the DATE
        // millisecond offset. When both keys are absent, both shifts are 0.
        Date d = new Date(Utilities.addMinutesToDate(preferences.getLong("GMT", 0),Utilities.getGMTDate()).getTime()+gotDateMills);
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy hh:mm:ss a", Locale.ENGLISH);
        String formattedTime = sdf.format(d.getTime());
        Log.i("Pending Jobs", "Date Format" + formattedTime);
        String stringcsTime = formattedTime.toString();
        csTime = stringcsTime;

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A disabled GPS provider only triggers a prompt. The screen still loads without location.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }
        min.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View position) {
                try
                {
                    // KEY_VISIBLE is static, so the collapsed or expanded choice is read by the
                    // adapter and outlives this instance. "1" collapses the rows and "0" expands
                    // them.
                    KEY_VISIBLE ="1";
                    min.setBackground(getResources().getDrawable(R.drawable.icon_minimise_active));
                    max.setBackground(getResources().getDrawable(R.drawable.icon_maximise));
                    // adapter is null until a non-empty list has loaded. The catch keeps an early
                    // tap from crashing the app.
                    adapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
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
        // This reads the spinner's default item. It is overwritten further down from the saved
        // JobList preference.
        strjobs = spjobs.getSelectedItem().toString();
        spjobs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching between "My Jobs" and "All Jobs" resets the page to 1 and clears every
                // filter field, so the new list starts unfiltered.
                if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                            // Setting the spinner to its current index does not fire
                            // onItemSelected again, so this line does not loop.
                            spjobs.setSelection(0);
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
                                // The parameter order is guid, fromDate, toDate, subcallType,
                                // field, wildCard, fieldText, page, job type. SiteCallLoading
                                // reads the values by position.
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

        // Returning true consumes the touch, so the radio button never toggles on its own. It
        // changes only through the setChecked call inside this listener.
        radioBtn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("SiteCallClose", "radioBtn1 is checked");
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Touching the button that is already checked does nothing, which avoids
                    // reloading the same list. The listener fires for every touch event, so the
                    // check also stops repeat loads during a single press.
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
                // filter is true while the filter row is hidden. Each tap flips the row's
                // visibility and the flag together.
                if (!filter) {
                    llFilterRecods.setVisibility(View.GONE);
                    filter = true;
                } else if (filter) {
                    llFilterRecods.setVisibility(View.VISIBLE);
                    filter = false;
                }
            }
        });


        // maintain_pagenumber falls back to "1", so the page field is never blank when it is shown
        // from the cache.
        maintain_pagenumber = preferences.getString("maintain_pagenumber", "");
        if (maintain_pagenumber == null || maintain_pagenumber.equals("")) {
            maintain_pagenumber = "1";
        }

        // JobList holds "MyJobs" or "AllJobs". Any other value leaves the spinner and the radio
        // buttons at their layout defaults.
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

        // The first screen is drawn from the locally cached table, without a network call, so it
        // works offline.
        Cursor crs = sqliteDB.rawQuery("Select * from pending_site_call_list", null);
        try {
            // Every parallel list is cleared before it is refilled. The lists are read by index
            // together, so mismatched lengths would map a position to the wrong job.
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
                for (crs.moveToFirst(); !crs.isAfterLast(); crs.moveToNext()) {
                    // Every row carries the totals, so the last row read decides the call count
                    // and page count that are shown.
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
                    // contactNumber is read straight from the column. A NULL in that column throws
                    // here, and the surrounding catch then skips building the list.
                    if (contactNumber.equals("")) {
                        // "00" marks a row with no contact number and "01" marks one with a
                        // number. Only the last row's value remains afterwards.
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
                cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
                // The array is sized from listProductCategory, which has the same length as
                // listAllocation after the loop.
                allEng = listAllocation.toArray(new String[listProductCategory.size()]);

                // The map keys are the names PendingJobsListAdapter reads. Renaming a key here
                // without renaming it there leaves that field blank.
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

                 adapter = new PendingJobsListAdapter(this,items);
                siteListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // When the cache is empty, the list is hidden and the "no records" view is shown,
                // with a call count of 0.
                siteListview.setAdapter(null);
                no_display.setVisibility(View.VISIBLE);
                siteListview.setVisibility(View.GONE);
                totalcallssite.setText("0");
            }
        } catch (Exception e3) {
        } finally {
            crs.close();
        }

        etFilterRecords.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor;
                // Blank or whitespace-only input restores the full cached list.
                if (s.toString().trim().equals("")) {
                    cursor = db.rawQuery("Select * from pending_site_call_list", null);
                } else {
                    // The customer-name filter is a substring match. The typed text is wrapped in
                    // % and passed as a bound argument, so quotes in the input cannot change the
                    // SQL. Passing true as the first argument asks for distinct rows.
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
                        sitepageNo.setText(maintain_pagenumber);
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            String mTotalCalls = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
                            String mTotalPage = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));
                            // While a filter is active, the count shows the number of matching
                            // rows rather than the server's total.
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
                        siteListview.setAdapter(null);
                        no_display.setVisibility(View.VISIBLE);
                        siteListview.setVisibility(View.GONE);
                        totalcallssite.setText("0");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    cursor.close();
                    // This database handle is closed after each keystroke, and the next keystroke
                    // opens a new one.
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


        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String bReceiver = intent.getStringExtra("updateDB");
                Log.e("SiteCallClose", "BroadCast Receiver Called");

                // The receiver only rebuilds the list when the updateDB extra equals "updateDB". A
                // null extra throws here.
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
                    // The page number comes from the intent that started the activity, not from
                    // the broadcast.
                    page_number = getIntent().getStringExtra("pageno");

                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Only the cached rows for the page currently shown are reloaded, which keeps
                    // the page number in step with the list.
                    Cursor crs = db.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?", new String[]{sitepageNo.getText().toString()});
                    try {
                        if (crs.getCount() > 0) {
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
                        // The offline indicator is refreshed whether or not the reload succeeded.
                        showOfflineIcon();
                    }
                }
                // This call also covers broadcasts that carry a different updateDB value.
                showOfflineIcon();
            }
        };


        sitenext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The next page is worked out from the page number shown on screen. A
                    // non-numeric value is caught below and the tap does nothing.
                    int n_pageNo = Integer.parseInt(sitepageNo.getText().toString().trim());
                    n_pageNo = n_pageNo + 1;
                    isInternetPresent = cd.isConnectingToInternet();
                    int ttal_Page = Integer.parseInt(siteviewTotalPage.getText().toString());

                    if (isInternetPresent) {
                        // Paging past the total page count is refused. With 3 total pages, a tap
                        // on page 3 asks for page 4 and shows the toast instead.
                        if (n_pageNo > ttal_Page) {
                            Toast.makeText(getApplicationContext(), "Sorry! You cannot move further", Toast.LENGTH_SHORT).show();
                        } else {
                            // The spinner branch and the radio branch each start a load for the
                            // requested page.
                            if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                                spjobs.setSelection(0);
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(n_pageNo), "MyJobs"};
                                new SiteCallLoading().execute(params);
                            } else if (spjobs.getSelectedItem().toString().equals("All Jobs")) {
                                spjobs.setSelection(1);
                                String[] params = new String[]{guid, fromDate, toDate, subcallType, field, wildCard, fieldText, Integer.toString(n_pageNo), "AllJobs"};
                                new SiteCallLoading().execute(params);
                            }
                            if (radioBtn1.isChecked()) {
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
        siteprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int n_pageNo = Integer.parseInt(sitepageNo.getText().toString().trim());
                    n_pageNo = n_pageNo - 1;
                    // Page 1 is the lower bound. A tap on page 1 computes page 0 and only shows
                    // the toast.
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
                            }
                            if (radioBtn1.isChecked()) {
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
        ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The GPS prompt only warns. The refresh continues even if GPS stays off.
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDisabledAlertToUser();
                    }
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        if (spjobs.getSelectedItem().toString().equals("My Jobs")) {
                            spjobs.setSelection(0);
                            // Refresh always goes back to page 1 with empty filter values, and
                            // clears the stored filter fields so the next paging call stays
                            // unfiltered.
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
                        }
                        if (radioBtn1.isChecked()) {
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
        findViewById(R.id.mapbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGPSDisabledAlertToUser();
                }
                Intent intent = new Intent(PendingJobs.this, MapViewActivity.class);
                // The four lists are passed in index order, so the map activity pairs coordinates
                // with labels by position.
                intent.putStringArrayListExtra("Latitude", latitudesList);
                intent.putStringArrayListExtra("Longitude", longitudeList);
                intent.putStringArrayListExtra("ATMID", listContactPerson);
                intent.putStringArrayListExtra("ATMSite", listDocketNumber);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        findViewById(R.id.search_ATM).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGPSDisabledAlertToUser();
                }
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // strjobs and chkJobType are brought in line with the current selection before
                    // the filter screen opens.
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
                    // Request code 111 is the one that must match when the filter screen returns
                    // its result.
                    startActivityForResult(d, 111);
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

        siteListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The tapped position is stored before any check runs, so the next screen can read
                // it even if the tap ends in an alert.
                tinydb.putString("POSITION", String.valueOf(position));
                try {
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDisabledAlertToUser();
                    }
                    // The allocation choice and the status dialogs open only when the tapped row's
                    // engineer code matches the code of the signed-in engineer. Any other row goes
                    // to dialog 5 or dialog 3, depending on rights.
                    if (listEngineerCode.get(position).equals(strEngCode)) {
                        // allEng is indexed with the list position, so it has to be rebuilt in
                        // step with listEngineerCode every time the lists are reloaded. A value of
                        // "0" labels the action "Allocate"; any other value labels it "Re -
                        // Allocate".
                        if (allEng[position].equals("0")) {
                            allocationmodule = "Allocate";
                        } else {
                            allocationmodule = "Re - Allocate";
                        }
                        if (rights.equals("True")) {
                            Log.i("Rights ", "Inside this");
                            int pos = items1.length;
                            Log.i("Rights ", allocationmodule);
                            // The last slot of items1 is left empty at declaration so that this
                            // line can fill it with the allocation label. With eight entries, pos
                            // is 8 and the label is written to index 7.
                            items1[pos - 1] = allocationmodule;
                            // After this assignment, items and items1 refer to the same array for
                            // the rest of the activity's life. A later tap on another row
                            // therefore only overwrites the label in the last slot.
                            items = items1;
                        }
                        Log.i("Rights ", rights);
                        Log.i("Rights ", items.toString());
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        // A row whose STAGE is 'Call Rejected' or 'Call Closed' is blocked before
                        // any dialog opens. The ticket number is passed as a bound argument rather
                        // than concatenated into the SQL.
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
                            // cAct has to be filled from the same cursor pass as listDocketNumber,
                            // so that a position points to the same job in both.
                            if (cAct[position].equals("Call Accepted")) {
                                Date currentSystemDate = new Date();
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PendingJobs.this);
                                gotDateMills = preferences.getLong("DATE",0);
                                // The DATE preference is added to the device clock as a
                                // millisecond offset. With an offset of 60000, a device time of
                                // 10:00 is recorded as 10:01. If the key is missing, the offset is
                                // 0 and the device time is used unchanged.
                                currentSystemDate.setTime(currentSystemDate.getTime()+gotDateMills);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
                                String formattedTime = sdf.format(currentSystemDate.getTime());
                                String stringcsTime = formattedTime.toString();
                                csTime = stringcsTime;
                                Log.i("PendingCalls", "Current System Time Updated " + csTime);
                                db = dbHelper.getReadableDatabase();
                                // The closed/rejected check runs again just before dialog 1 opens.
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
                                    showDialog(1);
                                }
                            } else if (!cAct[position].equals("Call Accepted")) {
                                // A row in tbl_save_jobs with TBL_NAME 'ComplaintCallClose' for
                                // this ticket means a closure is already saved locally. That stops
                                // the status dialog from opening a second time.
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
                                    // Users with rights get dialog 2, which carries the allocation
                                    // entry. Everyone else gets dialog 4.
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
                    e1.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        System.out.println("OnCreate SyncService called");
        // From API level 26, starting a service from the app needs startForegroundService. The
        // service then has to call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SyncService.class));
        } else {
            startService(new Intent(this, SyncService.class));
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        // The receiver listens for connectivity changes as well as boot completion.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(broadReceiver, intentFilter);
        Intent schillerRedirect = new Intent(this,UpdateEngineerLocation.class);
        // URL and guid are read from preferences earlier in onCreate. If neither preference was
        // set, the location service receives whatever those fields held before this point.
        schillerRedirect.putExtra("URLService", URL);
        schillerRedirect.putExtra("service_guid", guid);
        startService(schillerRedirect);

    }
}
