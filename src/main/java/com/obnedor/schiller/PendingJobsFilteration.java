/*
 * Collects search filters for a pending-jobs list and hands them back to the calling activity as a
 * result Intent. onCreate fills three spinners from local SQLite rows: field_table, and sync_table
 * rows keyed WildCard and SubCallType. It preselects the last row whose default column is "True",
 * and points both date fields at one shared DatePickerDialog, using checkdatevalue to pick the
 * target field. The search button checks that From is not after To and checks connectivity through
 * ConnectionDetector, then sets RESULT_OK with the filter extras and finishes. GPS is checked on
 * create, resume and search, and GPSDialog opens only when the "GPS" preference is "Yes". On API
 * 23 and up, fine location permission is requested, and a denial closes the screen.
 */
package com.obnedor.schiller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.FinishAllActivity;
import com.obnedor.schiller.helper.GPSDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingJobsFilteration extends Activity {
    /**
     * year, month and day hold the last picked date and start as today. month is zero-based, as
     * Calendar and DatePicker give it, so updateDate adds one before showing it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Tells the shared date picker which field to fill: 1 means fromDate and 2 means toDate. The
     * field listeners set it just before calling showDialog.
     */
    private int checkdatevalue;
    /**
     * Passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 1;
    EditText atm_ID, fromDate, toDate, searchText;
    Spinner chooseCallType, chooseField, chooseWildcard;
    Button searchButton;
    /**
     * Static, and only assigned when the stored preference is non-empty, so an empty preference
     * leaves any earlier value in place.
     */
    static String URL;
    ArrayList<String> wildList = new ArrayList<>();
    /**
     * Filled row by row alongside wildList, so the same index in both lists comes from the same
     * sync_table row.
     */
    ArrayList<String> wildList_def = new ArrayList<>();
    /**
     * fieldListID, fieldListVAL and fieldListDEF are parallel: index i in each comes from the same
     * field_table row, and the spinner index is used to reach the matching FIELDID.
     */
    ArrayList<String> fieldListID = new ArrayList<>();
    ArrayList<String> fieldListVAL = new ArrayList<>();
    ArrayList<String> fieldListDEF = new ArrayList<>();
    ArrayList<String> callTypeList = new ArrayList<>();
    ArrayList<String> callTypeListdef = new ArrayList<>();
    /**
     * Array copies of the lists, used by the adapters and for the default-index scans.
     */
    String[] wild, wild_def, fieldID, fieldVALS,field_def, call_def;
    String field_defa, call_defs, wildlist_defs;
    DatabaseHelper dbHeplper;
    SQLiteDatabase readdata;
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    LocationManager mLocationManager;
    String pageno, gps_option,f_JobType;
    /**
     * fieldval holds the field value that filterOption sends as fieldSiteCall.
     */
    String fieldval, guid;

    /**
     * These constants hold the same strings as the extra names that filterOption writes on the
     * result Intent.
     */
    static final String KEY_FROM_DATE_SITECALL = "fromDateSiteCall";
    static final String KEY_TO_DATE_SITECALL = "toDateSiteCall";
    static final String KEY_CALL_TYPE_SITECALL = "callTypeSiteCall";
    static final String KEY_FIELD_SITECALL = "fieldSiteCall";
    static final String KEY_WILD_CARD_SITECALL = "wildCardSiteCall";
    static final String KEY_FIELD_TEXT_SITECALL = "fieldTextSiteCall";
    /**
     * Refreshed from ConnectionDetector on every search attempt before any result is built.
     */
    Boolean isInternetPresent = false;
    // Connection detector class
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_jobs_filtrations);
        FinishAllActivity.finishActivity.add(this);

        // checkSelfPermission and shouldShowRequestPermissionRationale on Activity exist only from
        // API 23, so the runtime request runs only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MultiplePermissions();
        }
        cd = new ConnectionDetector(getApplicationContext());
        dbHeplper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
        // One readable database handle serves every query in onCreate and stays open until
        // onDestroy closes it.
        readdata = dbHeplper.getReadableDatabase();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String u = prefs.getString("URL_LINK", "");

        // An empty stored URL keeps the static URL unchanged, and an empty GUID leaves guid null.
        if (!u.equalsIgnoreCase("")) {

            URL = u;
        }
        String g = prefs.getString("GUID", "");
        if (!g.equalsIgnoreCase("")) {

            guid = g;
        }
        // Defaults to an empty string, so the GPS prompt stays off unless the preference is
        // exactly "Yes".
        gps_option = prefs.getString("GPS", "");

        // The JobType extra is not used for filtering here. It is passed back unchanged in the
        // result Intent.
        f_JobType = getIntent().getStringExtra("JobType");
        System.out.println("JobType" + f_JobType);
         Button Back=(Button)findViewById(R.id.btn_navigate_back);
        Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);


            }
        });
        fromDate = (EditText) findViewById(R.id.Siteedit_Search_From_Date);
        toDate = (EditText) findViewById(R.id.Siteedit_Search_To_Date);
        searchText = (EditText) findViewById(R.id.Siteedit_Search_Value);
        chooseCallType = (Spinner) findViewById(R.id.Sitespinner_Search_CallType);
        chooseField = (Spinner) findViewById(R.id.Sitespinner_Search_Field);
        chooseWildcard = (Spinner) findViewById(R.id.Sitespinner_Search_Wildcard);
        // Read from the launching Intent, but the result always sends page "1".
        pageno = getIntent().getStringExtra("pageno");


        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Prompts before any filters are loaded. The same check runs again in onResume and on each
        // search.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            showGPSDisabledAlertToUser();

        }

        // On an empty table, isAfterLast is already true after moveToFirst, so the loop is skipped
        // and the field spinner stays empty.
        Cursor fielddata = readdata.rawQuery("Select * from field_table", null);
        fielddata.moveToFirst();

        while (!fielddata.isAfterLast()) {
            String fieldID_data = fielddata.getString(fielddata.getColumnIndex("FIELDID"));
            String fieldVAL_data = fielddata.getString(fielddata.getColumnIndex("FIELDVALUES"));
            String fieldDEF_data = fielddata.getString(fielddata.getColumnIndex("FIELDDEF"));
            fieldListID.add(fieldID_data);
            fieldListVAL.add(fieldVAL_data);
            fieldListDEF.add(fieldDEF_data);
            // Seeds fieldval with the first row's FIELDVALUES. The item-selected listener
            // overwrites it with a FIELDID once the spinner reports a selection.
            fieldval = fieldListVAL.get(0);
            fielddata.moveToNext();
        }
        fielddata.close();
        fieldID = fieldListID.toArray(new String[fieldListID.size()]);
        fieldVALS = fieldListVAL.toArray(new String[fieldListVAL.size()]);
        field_def = fieldListDEF.toArray(new String[fieldListDEF.size()]);
        int field_index = 0;
        // The last row marked "True" wins, and with no such row the first item stays selected. For
        // defaults False, True, True the selection is index 2.
        for (int i = 0; i < fieldID.length; i++) {

            if (field_def[i].equals("True"))
                field_index = i;
        }
        ArrayAdapter<String> FieldAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fieldVALS);


        FieldAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chooseField.setAdapter(FieldAdapter);
        chooseField.setSelection(field_index);

        // Wildcard options have no default scan, so the spinner opens on the first row.
        Cursor wildcarddata = readdata.rawQuery("Select SUBVALS,DEFS from sync_table where KEYS='WildCard'", null);
        wildcarddata.moveToFirst();

        while (!wildcarddata.isAfterLast()) {
            String wild_data = wildcarddata.getString(wildcarddata.getColumnIndex("SUBVALS"));
            String wild_def_data = wildcarddata.getString(wildcarddata.getColumnIndex("DEFS"));
            wildList_def.add(wild_def_data);
            wildList.add(wild_data);

            wildcarddata.moveToNext();
        }
        wildcarddata.close();
        wild_def = wildList_def.toArray(new String[wildList_def.size()]);
        for (int k = 0; k < wild_def.length; k++) {
            System.out.println("String Array DEF == " + wild_def[k]);
        }
        wild = wildList.toArray(new String[wildList.size()]);
        ArrayAdapter<String> wildCardAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, wild);
        wildCardAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chooseWildcard.setAdapter(wildCardAdapter);
        // Call types follow the same load pattern as the fields, including the rule that the last
        // "True" default wins.
        Cursor calltypedata = readdata.rawQuery("Select SUBVALS,DEFS from sync_table where KEYS='SubCallType'", null);
        calltypedata.moveToFirst();
        while (!calltypedata.isAfterLast()) {
            String call_data = calltypedata.getString(calltypedata.getColumnIndex("SUBVALS"));
            String call_def_data = calltypedata.getString(calltypedata.getColumnIndex("DEFS"));
            callTypeListdef.add(call_def_data);
            callTypeList.add(call_data);

            calltypedata.moveToNext();
        }
        calltypedata.close();

        call_def = callTypeListdef.toArray(new String[callTypeListdef.size()]);
        int index = 0;
        for (int i = 0; i < call_def.length; i++) {

            if (call_def[i].equals("True"))
                index = i;
        }

        // Built from the call-type values in cursor order, so the index found above lines up with
        // the adapter.
        String[] callTypearr = callTypeList.toArray(new String[callTypeList.size()]);
        ArrayAdapter<String> CallTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, callTypearr);
        CallTypeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chooseCallType.setAdapter(CallTypeAdapter);
        chooseCallType.setSelection(index);

        // fieldID and the adapter's fieldVALS come from the same rows in the same order. That is
        // why the position arg2 indexes straight into fieldID.
        chooseField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                fieldval = fieldID[arg2];

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The focus listener catches the first tap on the field, which only moves focus. The click
        // listener catches later taps while the field already has focus.
        fromDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    checkdatevalue = 1;
                    // showDialog builds the dialog through onCreateDialog the first time and
                    // reuses it afterwards, so both date fields share one picker.
                    showDialog(DATE_DIALOG_ID);
                }

            }
        });

        fromDate.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Sets the target before opening, because onDateSet decides which field to write
                // from checkdatevalue alone.
                checkdatevalue = 1;
                showDialog(DATE_DIALOG_ID);

            }
        });

        toDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    checkdatevalue = 2;
                    showDialog(DATE_DIALOG_ID);
                }

            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                checkdatevalue = 2;
                showDialog(DATE_DIALOG_ID);

            }
        });

        // get the current date
        final Calendar c = Calendar.getInstance();
        // Seeds the picker's starting date with today. Later it holds whatever date was last
        // picked.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        searchButton = (Button) findViewById(R.id.Sitebutton_Search_ATM);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The GPS prompt does not stop the search; filtering continues after it is shown.
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    showGPSDisabledAlertToUser();

                }
                // Dates are compared only when both fields are filled. If either is empty, the
                // search goes straight to filterOption with whatever text the fields hold.
                if (!fromDate.getText().toString().trim().equals("")) {
                    if (!toDate.getText().toString().trim().equals("")) {
                        // The format matches the text updateDate writes, and the default lenient
                        // parse also accepts the unpadded month and day it produces, such as 3-5
                        // for the fifth of March.
                        SimpleDateFormat sm = new SimpleDateFormat("MM-dd-yyyy");
                        Date fromdate;
                        try {
                            fromdate = sm.parse(fromDate.getText().toString());
                            Date todate = sm.parse(toDate.getText().toString());
                            // Equal dates pass. Only a From date strictly after the To date shows
                            // the alert and keeps the activity open. For example, a From day of 20
                            // and a To day of 10 in the same month stops here.
                            if (fromdate.after(todate)) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        PendingJobsFilteration.this);

                                alertDialogBuilder.setMessage("Date From cannot be greater than Date To");
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                                alertDialogBuilder.show();
                            } else {
                                filterOption();
                            }
                        } catch (ParseException e) {
                            // On a parse failure the stack trace is logged and nothing else
                            // happens: no result is sent and no message is shown.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        filterOption();
                    }
                } else {
                    filterOption();
                }

            }

            // Builds the result Intent from the current spinner and text values, but only while a
            // connection is reported. Otherwise it shows an alert and stays on screen.
            private void filterOption() {
                // DATA TO BE SEND ON FILTERING

                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {

                    String call = chooseCallType.getSelectedItem().toString().trim();
                    // The "-ALL-" call type is sent as an empty string.
                    if (call.equals("-ALL-"))
                        call = "";

                    String wildcard = chooseWildcard.getSelectedItem().toString().trim();
                    // Takes fieldval as last set by the seed in onCreate or by the item-selected
                    // listener.
                    String field = fieldval;
                    String fieldText = searchText.getText().toString().trim();

                    Intent i = new Intent();
                    i.putExtra("fromSiteCallSearch", "fromSiteCallSearch");
                    i.putExtra("Getpage", "Site");
                    i.putExtra("fromDateSiteCall", fromDate.getText().toString());
                    i.putExtra("toDateSiteCall", toDate.getText().toString());
                    i.putExtra("callTypeSiteCall", call);
                    i.putExtra("fieldSiteCall", field);
                    i.putExtra("wildCardSiteCall", wildcard);
                    i.putExtra("fieldTextSiteCall", fieldText);
                    // The page number is reset to 1 for every new filter, whatever pageno arrived
                    // with.
                    i.putExtra("pageno", "1");
                    i.putExtra("JobType", f_JobType);


                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The result must be set before finish so the caller receives these extras as
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK, i);
                    finish();
                } else {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            PendingJobsFilteration.this);

                    alertDialogBuilder.setMessage("Please Check Your Network Connection");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialogBuilder.show();
                }
            }
        });

    }

    // updates the date we display in the EditText
    private void updateDate() {
        // Writes the stored date as month-day-year with month shifted to one-based. For example,
        // month 0, day 5 becomes "1-5-" followed by the year. Any checkdatevalue other than 1 or 2
        // leaves both fields untouched.
        if (checkdatevalue == 1)
            fromDate.setText(new StringBuilder().append(month + 1).append('-')
                    .append(day).append('-').append(year));
        else if (checkdatevalue == 2)
            toDate.setText(new StringBuilder().append(month + 1).append('-')
                    .append(day).append('-').append(year));
    }

    // the call back received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        // Stores the chosen date first, so updateDate and the next dialog opening both see it.
        @Override
        public void onDateSet(DatePicker datePicker, int y, int m, int d) {
            year = y;
            month = m;
            day = d;
            updateDate();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Slides this screen out to the right, matching the Back button handler.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID builds a dialog, and any other id returns null. The picker starts at
        // the stored date when it is first created.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, dateListener, year, month, day);
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate after the activity's own teardown.
        readdata.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks when the activity returns to the foreground, for example after the user leaves
        // to change location settings.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            showGPSDisabledAlertToUser();

        }
    }

    private void showGPSDisabledAlertToUser() {
        // Does nothing unless the stored GPS preference equals "Yes" exactly, with matching case.
        if (gps_option.equals("Yes")) {
            Intent myIntent = new Intent(this, GPSDialog.class);
            // A new-task flag is added when starting GPSDialog; single-top keeps the onCreate and
            // onResume checks from stacking two prompts.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(myIntent);
        }
    }

    /**
     * Collects fine location into permissionsList when it is not granted. The request is sent
     * whenever that list is non-empty, whatever addPermission returns.
     */
    private void MultiplePermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        // A false return means the permission is missing and no rationale is suggested, which adds
        // the "GPS" label to permissionsNeeded.
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);

            }
            ActivityCompat.requestPermissions(PendingJobsFilteration.this, permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }

    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only when it is
     * missing and the system suggests no rationale; it returns true when the permission is granted
     * or when a rationale should be shown.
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
     * Shows a two-button dialog. OK runs okListener, while Cancel has no listener and just
     * dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(PendingJobsFilteration.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Seeding the map with GRANTED means an empty permissions array passes the check
                // below. Otherwise the reported result overwrites the seed.
                Map<String, Integer> perms = new HashMap<String, Integer>();

                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);


                // permissions and grantResults are read as parallel arrays, one grant state per
                // requested name.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // A denied fine location permission shows a toast and closes this screen, so no
                // filters can be returned.
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PendingJobsFilteration.this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
            default:
                // Other request codes are passed to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
