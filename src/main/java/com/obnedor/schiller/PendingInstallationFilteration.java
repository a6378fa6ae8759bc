/*
 * An Android screen that collects search filters for pending installation calls and returns them
 * to whichever activity started it. onCreate loads field, wildcard and substatus choices from
 * local SQLite tables into three spinners and preselects rows flagged as defaults. It also wires
 * the two date boxes to one shared date picker, with checkdatevalue recording which box opened it.
 * The search button checks the date range and the network, then packs every filter into a result
 * Intent and finishes. GPS is checked on create, on resume and on search, and the screen closes if
 * fine location permission is denied.
 */
package com.obnedor.schiller;

import android.Manifest;
import android.annotation.SuppressLint;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingInstallationFilteration extends Activity {
    DatabaseHelper dbHeplper;
    Button searchButton;
    EditText atm_ID;
    SQLiteDatabase readdata;
    ConnectionDetector cd;
    String guid;
    String pageno;
    String call_defs;
    String[] call_def;
    String field_defa;
    String[] field_def;
    String wildlist_defs;
    String[] wild_def;
    String gps_option;
    EditText fromDate;
    EditText toDate;
    EditText searchText;
    String[] fieldID;
    String[] fieldVALS;
    ArrayList<String> wildList = new ArrayList<String>();
    ArrayList<String> wildList_def = new ArrayList<String>();
    ArrayList<String> fieldListID = new ArrayList<String>();
    ArrayList<String> fieldListVAL = new ArrayList<String>();
    ArrayList<String> fieldListDEF = new ArrayList<String>();
    ArrayList<String> callTypeList = new ArrayList<String>();
    ArrayList<String> callTypeListdef = new ArrayList<String>();
    Spinner chooseField;
    Spinner chooseWildcard;
    Spinner chooseCallType;
    String fieldval;
    String[] wild;
    /**
     * Static, so it is shared by all instances and only overwritten when the stored preference is
     * non-empty; an empty preference keeps whatever value a previous instance set.
     */
    static String URL;
    String f_JobType;
    Boolean isInternetPresent = false;
    LocationManager mLocationManager;
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * day, month and year hold the picker's current date, with month zero-based as in Calendar and
     * DatePicker; updateDate adds one when formatting.
     */
    private int day;
    private int month;
    private int year;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 1;

    /**
     * 1 means the picker fills fromDate, 2 means toDate; it stays 0 until a date box is touched,
     * and updateDate then writes nowhere.
     */
    private int checkdatevalue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_installations_filtrations);
        FinishAllActivity.finishActivity.add(this);
        // Runtime permission checks apply only from API 23 on, and addPermission calls
        // checkSelfPermission, which exists only there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            MultiplePermissions();
        }
        cd = new ConnectionDetector(getApplicationContext());
        dbHeplper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
        // This readable database stays open for the activity's lifetime and is closed in
        // onDestroy.
        readdata = dbHeplper.getReadableDatabase();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String temp = sp.getString("URL_LINK", "");
        // An empty preference leaves URL unchanged and guid null.
        if (!temp.equalsIgnoreCase("")) {
            URL = temp; }
        String temp1 = sp.getString("GUID", "");
        if (!temp1.equalsIgnoreCase("")) {
            guid = temp1; }
        // Defaults to an empty string, so showGPSDisabledAlertToUser never acts unless the stored
        // value is "Yes"; it must be read before the GPS check below, which calls equals on it.
        gps_option = sp.getString("GPS", "");


        // Passed through untouched into the result Intent.
        f_JobType = getIntent().getStringExtra("JobType");
        System.out.println("JobType" + f_JobType);

        Button backbtn = (Button) findViewById(R.id.btn_navigate_backInstall);
        backbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        fromDate = (EditText) findViewById(R.id.Siteedit_Search_From_DateInstall);
        toDate = (EditText) findViewById(R.id.Siteedit_Search_To_DateInstall);
        searchText = (EditText) findViewById(R.id.Siteedit_Search_ValueInstall);
        chooseCallType = (Spinner) findViewById(R.id.Sitespinner_Search_CallTypeInstall);
        chooseField = (Spinner) findViewById(R.id.Sitespinner_Search_FieldInstall);
        chooseWildcard = (Spinner) findViewById(R.id.Sitespinner_Search_WildcardInstall);

        // Read here, but the result always sends page "1" so a new filter starts from the first
        // page.
        pageno = getIntent().getStringExtra("pageno");

        //CHECK WHETHER GPS IS ENABLED OR DISABLED

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            showGPSDisabledAlertToUser();
        }

        // Each row adds one entry to each of three lists, so index i in fieldListID, fieldListVAL
        // and fieldListDEF always refers to the same row.
        Cursor c1 = readdata.rawQuery("Select * from field_table_install", null);

        for (c1.moveToFirst(); !c1.isAfterLast(); c1.moveToNext()) {

            String ids2 = c1.getString(c1.getColumnIndex("FIELDID"));
            String vals2 = c1.getString(c1.getColumnIndex("FIELDVALUES"));
            String defss2 = c1.getString(c1.getColumnIndex("FIELDDEF"));
            fieldListID.add(ids2);
            fieldListVAL.add(vals2);
            fieldListDEF.add(defss2);
            // Reassigned on every pass, but always to the first row's FIELDVALUES entry; it is
            // used until the field spinner reports a selection.
            fieldval=fieldListVAL.get(0);

        }
        c1.close();
        fieldID = fieldListID.toArray(new String[fieldListID.size()]);
        fieldVALS = fieldListVAL.toArray(new String[fieldListVAL.size()]);
        field_def = fieldListDEF.toArray(new String[fieldListDEF.size()]);

        // The last row whose flag is "True" wins; with flags False, True, True the index ends at
        // 2, and with no flag set the first row (0) is chosen.
        int field_index = 0;
        for (int i=0; i<fieldID.length; i++){
            if (field_def[i].equals("True")){
                field_index = i;
            }
        }

        // The spinner shows the FIELDVALUES texts, while the listener below maps the chosen
        // position to FIELDID, which works only because the arrays share one order.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fieldVALS);

        // Specify the layout to use when the list of choices appears
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        chooseField.setAdapter(adapter2);
        chooseField.setSelection(field_index);

        // Wildcard options are sync_table rows keyed 'WildCard'; their DEFS flags are only
        // printed, so this spinner simply starts on its first row.
        Cursor c = readdata.rawQuery("Select SUBVALS,DEFS from sync_table where KEYS='WildCard'", null);

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

            String vals = c.getString(c.getColumnIndex("SUBVALS"));
            String defss = c.getString(c.getColumnIndex("DEFS"));
            wildList_def.add(defss);
            wildList.add(vals);

        }
        c.close();
        wild_def = wildList_def.toArray(new String[wildList_def.size()]);
        for (int i=0; i< wild_def.length; i++){
            System.out.println("String Array DEF == " + wild_def[i]);
        }
        wild = wildList.toArray(new String[wildList.size()]);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, wild);

        // Specify the layout to use when the list of choices appears
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        chooseWildcard.setAdapter(adapter3);

        // Substatus rows from the same table feed the call type spinner, with the same parallel
        // value and default lists.
        Cursor c2 = readdata.rawQuery("Select SUBVALS,DEFS from sync_table where KEYS='Substatus'", null);

        for (c2.moveToFirst(); !c2.isAfterLast(); c2.moveToNext()) {

            String vals = c2.getString(c2.getColumnIndex("SUBVALS"));
            String defss = c2.getString(c2.getColumnIndex("DEFS"));
            callTypeListdef.add(defss);
            callTypeList.add(vals);

        }
        c2.close();
        call_def = callTypeListdef.toArray(new String[callTypeListdef.size()]);
        // Same rule as the field default: the last "True" flag wins, otherwise index 0.
        int call_index = 0;
        for (int j=0; j<call_def.length; j++){
            if (call_def[j].equals("True")){
                call_index = j;
            }
        }
        String values[] = callTypeList.toArray(new String[callTypeList.size()]);
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);

        // Specify the layout to use when the list of choices appears
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        chooseCallType.setAdapter(adapter4);
        chooseCallType.setSelection(call_index);

       chooseField.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {

                // Stores the ID rather than the displayed text; this is what the result sends as
                // the field filter.
                fieldval = fieldID[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Focus and click both open the picker, so it appears on the first tap that focuses the
        // box and on later taps while it already has focus.
        fromDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasfocus) {
                if(hasfocus)
                {
                    // The target must be set before the dialog is shown, because updateDate reads
                    // it when a date is picked.
                    checkdatevalue=1;
                    // The activity builds the dialog through onCreateDialog on first use and keeps
                    // managing that same dialog for later calls with this id.
                    showDialog(DATE_DIALOG_ID);
                }

            }
        });
        fromDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                checkdatevalue=1;
                showDialog(DATE_DIALOG_ID);}


        });

        toDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasfocus) {
                if(hasfocus)
                {
                    checkdatevalue=2;
                    showDialog(DATE_DIALOG_ID);
                }

            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                checkdatevalue=2;

                showDialog(DATE_DIALOG_ID);
            }


        });

        // Gives the picker today's date as its start; onCreateDialog reads these fields when it
        // first builds the dialog.
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);


        searchButton = (Button) findViewById(R.id.Sitebutton_Search_ATMInstall);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {

                // Prompts about GPS but does not stop the search.
                if (!mLocationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    showGPSDisabledAlertToUser();
                }
                // The range is checked only when both dates are filled; if either is empty the
                // filters go straight to filterOption.
                if (!fromDate.getText().toString().trim().equals("")) {
                    if (!toDate.getText().toString().trim().equals(""))
                    {
                        // updateDate writes unpadded month and day such as "1-5-", and this
                        // non-strict pattern still parses those because each number is bounded by
                        // a dash.
                        SimpleDateFormat dfDate_selectedtoDate = new SimpleDateFormat("MM-dd-yyyy");
                        try {
                            // after is strict, so equal From and To dates pass and the search
                            // proceeds.
                            if (dfDate_selectedtoDate.parse(fromDate.getText().toString()).after(
                                    dfDate_selectedtoDate.parse(toDate.getText().toString()))) {

                                AlertDialog.Builder dialog = new AlertDialog.Builder(
                                        PendingInstallationFilteration.this);
                                // Only informs; the screen stays open so the dates can be
                                // corrected.
                                dialog.setMessage("Date From cannot be greater than Date To");
                                dialog.setCancelable(false);
                                dialog.setNeutralButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface arg0,
                                                                int arg1) {
                                            }
                                        });

                                dialog.show();
                            } else {

                                filterOption();
                            }
                        } catch (ParseException e) {
                            // Text that does not parse, such as a hand-typed value, is printed and
                            // nothing else happens, so no result is sent.
                            e.printStackTrace();
                        }catch (Exception e) {
                            e.printStackTrace(); }
                    } else {
                        filterOption();
                    }
                } else {
                    filterOption();
                }
            }

            // Sends the filters only when a network connection is detected; otherwise it shows an
            // alert and the screen stays open.
            private void filterOption() {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {

                    // "-ALL-" becomes an empty call type, so the receiver gets no substatus
                    // restriction.
                    String ck=chooseCallType.getSelectedItem().toString().trim().equals("-ALL-")?"":chooseCallType.getSelectedItem().toString().trim();
                    String wildcard = chooseWildcard.getSelectedItem().toString().trim();
                    String fieldText = searchText.getText().toString().trim();
                    Intent intent = new Intent();
                    // These two marker extras go with the filter values in the same result Intent.
                    intent.putExtra("fromSiteCallSearch", "fromSiteCallSearch");
                    intent.putExtra("Getpage", "Site");
                    intent.putExtra(KEY_FROM_DATE_SITECALL,
                            fromDate.getText().toString());
                    intent.putExtra(KEY_TO_DATE_SITECALL,
                            toDate.getText().toString());
                    intent.putExtra(KEY_CALL_TYPE_SITECALL, ck);
                    intent.putExtra(KEY_FIELD_SITECALL, fieldval);
                    intent.putExtra(KEY_WILD_CARD_SITECALL, wildcard);
                    intent.putExtra(KEY_FIELD_TEXT_SITECALL, fieldText);
                    intent.putExtra("pageno", "1");
                    intent.putExtra("JobType",f_JobType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The caller reads these extras from the result once finish closes this
                    // screen.
                    setResult(RESULT_OK, intent);
                    finish();

                }
                else {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            PendingInstallationFilteration.this);
                    dialog.setMessage("Please Check Your Network Connection");
                    dialog.setCancelable(false);
                    dialog.setNeutralButton("OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                    dialog.show();
                }
            }
        });
    }
    /**
     * Formats as month-day-year without zero padding; a picked month index of 0 with day 5 becomes
     * "1-5-" plus the year, which the search button's MM-dd-yyyy parse accepts.
     */
    private void updateDate() {
        if (checkdatevalue == 1) {
            fromDate.setText(new StringBuilder().append(month + 1)
                    .append('-').append(day).append('-').append(year));
        } else if (checkdatevalue == 2) {
            toDate.setText(new StringBuilder().append(month + 1)
                    .append('-').append(day).append('-').append(year));

        }
    }
    /**
     * Extra names under which filterOption puts each filter value in the result Intent.
     */
    static final String KEY_FROM_DATE_SITECALL = "fromDateSiteCall";
    static final String KEY_TO_DATE_SITECALL = "toDateSiteCall";
    static final String KEY_CALL_TYPE_SITECALL = "callTypeSiteCall";
    static final String KEY_FIELD_SITECALL = "fieldSiteCall";
    static final String KEY_WILD_CARD_SITECALL = "wildCardSiteCall";
    static final String KEY_FIELD_TEXT_SITECALL = "fieldTextSiteCall";

    /**
     * Leaves without a result and plays the same slide animation as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    /**
     * Keeps the picked date in the fields and lets updateDate write it into the box chosen by
     * checkdatevalue.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            PendingInstallationFilteration.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();

        }
    };
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID is known here; any other id yields no dialog.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, dateListener, year, month, day);
        }
        return null;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        readdata.close();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs again each time the screen returns to the front, so coming back with GPS still off
        // brings up the prompt again.
        if (!mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            showGPSDisabledAlertToUser();
        }
    }
    //OPENS THE GPS DIALOG WHEN THE GPS OPTION IS ENABLED
    private void showGPSDisabledAlertToUser() {
        // Acts only when the stored GPS option is exactly "Yes"; SINGLE_TOP avoids stacking a
        // second GPSDialog when the prompt is already on top, since create, resume and search can
        // all call this.
        if (gps_option.equals("Yes")) {
            Intent intent = new Intent(PendingInstallationFilteration.this, GPSDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }
    //FUNCTION USED BY MARSHMALLOW FOR GETTING MENIFEST PERMISSION FOR THIS APPLICATION
    private void MultiplePermissions() {

        // permissionsList collects permissions not yet granted, and the request is made only when
        // that list is non-empty; if fine location is already granted nothing is asked.
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);

            }
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
    }
    //FUNCTION USED BY MARSHMALLOW FOR GETTING MENIFEST PERMISSION FOR THIS APPLICATION
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Adds the permission to the list whenever it is not granted; it returns false only when
        // it is missing and the system says no rationale should be shown, and true otherwise.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }
    //SHOWS A MESSAGE WITH OK AND CANCEL BUTTONS
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("OK", okListener).setNegativeButton("Cancel", null)
                .create().show();
    }
    //FUNCTION USED BY MARSHMALLOW FOR GETTING MENIFEST PERMISSION FOR THIS APPLICATION
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Fine location is pre-filled as granted, so if the result arrays do not contain
                // it, for example when they are empty, the screen stays open.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Any explicit denial of fine location shows a toast and closes the screen.
                if(perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(this,"Some Permission is Denied",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



}
