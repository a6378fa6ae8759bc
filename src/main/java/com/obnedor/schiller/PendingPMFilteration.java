/*
 * Builds a search filter screen for pending preventive-maintenance calls and hands the chosen
 * filter back to the calling activity as a result. onCreate fills the field spinner from
 * field_table and the wildcard spinner from the 'WildCard' rows of sync_table. It then wires two
 * date fields to one shared date picker, whose target is chosen by checkdatevalue. The search
 * button checks the date range and the network, then returns the dates, field, wildcard and search
 * text as Intent extras with RESULT_OK. GPS prompts, driven by the "GPS" preference, and a
 * fine-location permission request run alongside the search flow.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.util.Log;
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

public class PendingPMFilteration extends Activity {

	EditText fromDate, toDate, searchText, atm_ID;
	Spinner chooseField, chooseWildcard;
	Button searchButton;
	DatabaseHelper dbHeplper;
	SQLiteDatabase readdata;
	/**
	 * Static, so it is shared by every instance; it is assigned only when the stored URL_LINK
	 * preference is non-empty, so an empty preference leaves the previous value in place.
	 */
	static String URL;
	String guid;
	private int year;
	private int month;
	private int day;
	/**
	 * Selects which EditText updateDate writes to: 1 for the from-date field, 2 for the to-date
	 * field; any other value makes a picked date change nothing.
	 */
	private int checkdatevalue;
	static final int DATE_DIALOG_ID = 1;
	LocationManager mLocationManager;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * The wildcard lists run in parallel by row index, and so do the three field lists; index i in
	 * fieldListID, fieldListVAL and fieldListDEF describes the same field_table row.
	 */
	ArrayList<String> wildList = new ArrayList<String>();
	ArrayList<String> wildList_def = new ArrayList<String>();
	ArrayList<String> fieldListID = new ArrayList<String>();
	ArrayList<String> fieldListVAL = new ArrayList<String>();
	ArrayList<String> fieldListDEF = new ArrayList<String>();
	String f_JobType;
	String gps_option;

	/**
	 * Extra keys of the result Intent that filterOption returns; the receiving activity must read
	 * the same strings.
	 */
	final static String KEY_FROM_DATE_PENDING_CALLS = "fromDatePendingCalls";
	final static String KEY_TO_DATE_PENDING_CALLS = "toDatePendingCalls";
	final static String KEY_CALL_TYPE_PENDING_CALLS = "callTypePendingCalls";
	final static String KEY_FIELD_PENDING_CALLS = "fieldPendingCalls";
	final static String KEY_WILD_CARD_PENDING_CALLS = "wildCardPendingCalls";
	final static String KEY_FIELD_TEXT_PENDING_CALLS = "fieldTextPendingCalls";

	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pm_filteration);

		// Registers this activity in the shared FinishAllActivity.finishActivity collection.
		FinishAllActivity.finishActivity.add(this);
		// Runtime permission requests exist only from API 23, so older versions skip the location
		// request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			MultiplePermissions();
		}

		cd = new ConnectionDetector(getApplicationContext());

		this.dbHeplper = new DatabaseHelper(getApplicationContext(),
				DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		readdata = this.dbHeplper.getReadableDatabase();
		SharedPreferences prf = PreferenceManager
				.getDefaultSharedPreferences(this);

		Button navigate = (Button) findViewById(R.id.btn_navigate_back);
		navigate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});

		final String url_URL = prf.getString("URL_LINK", "");
		if (!url_URL.equalsIgnoreCase("")) {
			URL = url_URL;
			System.out.println("Link" + URL);
		}
		final String nguid = prf.getString("GUID", "");
		if (!nguid.equalsIgnoreCase("")) {
			guid = nguid;
			System.out.println("GUID" + guid);
		}
		
		// Only the exact value "Yes" lets showGPSDisabledAlertToUser open the GPS prompt; an
		// absent preference reads as "" and disables it.
		gps_option = prf.getString("GPS","");

		f_JobType = getIntent().getStringExtra("JobType");
		System.out.println("JobType" + f_JobType);

		fromDate = (EditText) findViewById(R.id.edit_Search_From_Date);
		toDate = (EditText) findViewById(R.id.edit_Search_To_Date);
		searchText = (EditText) findViewById(R.id.edit_Search_Value);

		chooseField = (Spinner) findViewById(R.id.spinner_Search_Field);

		chooseWildcard = (Spinner) findViewById(R.id.spinner_Search_Wildcard);

		// Read from the launching Intent but not sent back; filterOption always returns page "1".
		pageno = getIntent().getStringExtra("pageno");

		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// This check runs here, again in onResume and on every search tap, so a user who leaves
		// GPS off is prompted each time.
		if (!mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showGPSDisabledAlertToUser();
		}

		// Each row supplies one field: FIELDVALUES is the label shown in the spinner, FIELDID is
		// the value sent back, and FIELDDEF marks the default.
		Cursor c_Field = readdata.rawQuery("Select * from field_table", null);
		c_Field.moveToFirst();
		fieldListID.clear();
		fieldListVAL.clear();
		fieldListDEF.clear();
		int default_Field_position = 0;
		String field_ID;
		String field_VAL;
		String field_DEF;

		while (c_Field.isAfterLast() == false) {
			field_ID = c_Field.getString(c_Field.getColumnIndex("FIELDID"));
			field_VAL = c_Field.getString(c_Field
					.getColumnIndex("FIELDVALUES"));
			field_DEF = c_Field
					.getString(c_Field.getColumnIndex("FIELDDEF"));
			fieldListID.add(field_ID);
			fieldListVAL.add(field_VAL);
			fieldListDEF.add(field_DEF);
			// Sets the returned field to the first row's label before any selection; the spinner
			// listener later replaces it with the selected row's FIELDID.
			fieldval = fieldListVAL.get(0);
			c_Field.moveToNext();
		}

		c_Field.close();
		// The last row whose FIELDDEF is exactly "True" wins; for DEF values False, True, True the
		// position is 2, and with no "True" row it stays 0.
		for (int pos = 0; pos < fieldListID.size(); pos++) {
			if (fieldListDEF.get(pos).equals("True")) {
				default_Field_position = pos;

			}

		}
		final ArrayAdapter<String> field = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, fieldListVAL);
		field.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		chooseField.setAdapter(field);
		chooseField.setSelection(default_Field_position);

		// The order of the SUBVALS rows becomes the spinner order; the DEFS column is collected
		// into wildList_def.
		Cursor c_FillField = readdata
				.rawQuery(
						"Select SUBVALS,DEFS from sync_table where KEYS='WildCard'",
						null);
		c_FillField.moveToFirst();
		String list_Wild;
		String list_Wild_def;
		wildList_def.clear();
		wildList.clear();

		while (c_FillField.isAfterLast() == false) {
			list_Wild = c_FillField.getString(c_FillField
					.getColumnIndex("SUBVALS"));
			list_Wild_def = c_FillField.getString(c_FillField
					.getColumnIndex("DEFS"));
			wildList_def.add(list_Wild_def);
			wildList.add(list_Wild);
			c_FillField.moveToNext();
		}
		c_FillField.close();
		final ArrayAdapter<String> wild = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, wildList);
		wild.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// No explicit selection is set, so the spinner starts on the first wildcard row.
		chooseWildcard.setAdapter(wild);

		chooseField
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// Stores the row's FIELDID, not the visible label, because the lists share
						// one index.
						fieldval = fieldListID.get(position);

					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// The first tap on an unfocused EditText gives it focus rather than a click, so focus
		// opens the picker on that tap and the click listener handles later taps.
		fromDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					checkdatevalue = 1;
					showDialog(DATE_DIALOG_ID);

				}
			}
		});
		fromDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkdatevalue = 1;
				showDialog(DATE_DIALOG_ID);
			}
		});

		toDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					checkdatevalue = 2;
					showDialog(DATE_DIALOG_ID);

				}
			}
		});

		toDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkdatevalue = 2;
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Today's date seeds the picker; because showDialog caches the dialog once it is built,
		// this seed only applies when DATE_DIALOG_ID is first created.
		final Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		searchButton = (Button) findViewById(R.id.button_Search_ATM);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!mLocationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					showGPSDisabledAlertToUser();
				}

				// The range is validated only when both dates are filled; a blank from date skips
				// validation even if a to date is set.
				if (!fromDate.getText().toString().trim().equals("")) {// date
					// from
					// is
					// entered
					if (!toDate.getText().toString().trim().equals("")) {

						// to date is entered
						final SimpleDateFormat sdf = new SimpleDateFormat(
								"MM-dd-yyyy");

						System.out.println(" From Date  "
								+ fromDate.getText().toString());
						System.out.println(" To Date  "
								+ toDate.getText().toString());
						try {
							Date FromDate = sdf.parse(fromDate.getText()
									.toString());
							Date ToDate = sdf.parse(toDate.getText()
									.toString());

							// after() is strict, so equal from and to dates pass and search that
							// single day.
							if (FromDate.after(ToDate)) {// From Date is greater
								// then To Date

								System.out
										.println("This is not valid date ");
								AlertDialog.Builder builder = new AlertDialog.Builder(
										PendingPMFilteration.this);
								builder.setMessage(
										"Date From cannot be greater than Date To")
										.setCancelable(false)
										.setNeutralButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {

													}
												});
								builder.show();

							} else {// From Date is less then To Date

								// The range is valid, so the filter is returned.
								filterOption();

							}

						}
						catch (ParseException e) {
							// An unparseable date only logs, so the tap does nothing visible and
							// the screen stays open.
							e.printStackTrace();
							System.out.println("Date Exception " + e);
						}
						catch (Exception ex) {
							ex.printStackTrace();
							System.out
									.println("Some Exception Occured in Date "
											+ ex);
						}

					} else {// to date is not entered

						// Only a from date is given, so it is sent without a range check.
						filterOption();
						System.out.println("Search From Pending Calls");
					}

				}

				else {// date from is not entered

					filterOption();

				}

			}

			private void filterOption() {

				// Connectivity is checked on each search; with no connection nothing is returned
				// and the user stays on this screen.
				isInternetPresent = cd.isConnectingToInternet();

				if (isInternetPresent) {

					String fil_Wild = chooseWildcard.getSelectedItem()
							.toString();
					fil_Wild = fil_Wild.trim();
					String fil_Text = searchText.getText().toString();
					fil_Text = fil_Text.trim();
					
					System.out.println("Search Page From Pending Calls");
					Intent intent_Validate = new Intent();
					intent_Validate.putExtra("fromPendingCallSearch",
							"fromPendingCallSearch");
					Log.i("Filter", "KEY_FROM_DATE_PENDING_CALLS "
							+ fromDate.getText().toString());
					Log.i("Filter",
							"KEY_TO_DATE_PENDING_CALLS "
									+ toDate.getText().toString());
					Log.i("Filter", "KEY_FIELD_PENDING_CALLS " + fieldval);
					Log.i("Filter", "KEY_WILD_CARD_PENDING_CALLS " + fil_Wild);
					Log.i("Filter", "KEY_FIELD_TEXT_PENDING_CALLS " + fil_Text);

					intent_Validate.putExtra(KEY_FROM_DATE_PENDING_CALLS,
							fromDate.getText().toString());
					intent_Validate.putExtra(KEY_TO_DATE_PENDING_CALLS, toDate
							.getText().toString());
					// Call type is always sent empty from this screen.
					intent_Validate.putExtra(KEY_CALL_TYPE_PENDING_CALLS, "");
					intent_Validate.putExtra(KEY_FIELD_PENDING_CALLS, fieldval);
					intent_Validate.putExtra(KEY_WILD_CARD_PENDING_CALLS,
							fil_Wild);
					intent_Validate.putExtra(KEY_FIELD_TEXT_PENDING_CALLS,
							fil_Text);
					// Page is reset to 1 so a new filter starts from the first page of results.
					intent_Validate.putExtra("pageno", "1");
					intent_Validate.putExtra("JobType", f_JobType);
					intent_Validate
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The result is set before finish so the caller receives these extras in its
					// result callback.
					setResult(RESULT_OK, intent_Validate);
					finish();
				} else {
					System.out.println("Offline Search");
					// Offline searches only show this notice; the filter is not returned.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PendingPMFilteration.this);
					builder.setMessage("Please Check Your Network Connection")
							.setCancelable(false)
							.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

										}
									});
					builder.show();

				}

			}

		});

	}// end of oncreate

	/**
	 * Builds month-day-year without zero padding; month is the picker's 0-based index, so index 0
	 * is written as 1. The search parser accepts these unpadded fields because its numeric fields
	 * are separated by dashes.
	 */
	private void updateDate() {
		if (checkdatevalue == 1) {
			this.fromDate.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(month + 1).append("-").append(day).append("-")
					.append(year));
		}
		else if (checkdatevalue == 2) {
			this.toDate.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(month + 1).append("-").append(day).append("-")
					.append(year));
		}
	}

	/**
	 * Copies the picked values into the shared year, month and day fields first, since updateDate
	 * reads those fields rather than the parameters.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			PendingPMFilteration.this.year = year;
			PendingPMFilteration.this.month = monthOfYear;
			PendingPMFilteration.this.day = dayOfMonth;
			updateDate();
		}
	};

	/**
	 * Closes with the same slide animation as the back button in the header.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	String fieldval, call_defs, wildlist_defs, field_defa;

	String pageno;

	private void showGPSDisabledAlertToUser() {
		
		// Compares with equals on gps_option, which onCreate sets from preferences before any
		// caller can reach here.
		if(gps_option.equals("Yes")){
			
		Intent gpsOptionsIntent = new Intent(this, GPSDialog.class);
		// Needed because the prompt is started as its own task from the GPS checks in onCreate,
		// onResume and the search button; SINGLE_TOP keeps the onCreate and onResume checks from
		// stacking two prompts.
		gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(gpsOptionsIntent);
		
		}

	}

	/**
	 * Requests fine location only when it is not yet granted. The message built from
	 * permissionsNeeded is local to this method and is not shown.
	 */
	private void MultiplePermissions() {
		List<String> permissionsNeeded = new ArrayList<String>();
		final List<String> permissionsList = new ArrayList<String>();
		if (!addPermission(permissionsList,
				android.Manifest.permission.ACCESS_FINE_LOCATION))
			permissionsNeeded.add("GPS");

		if (permissionsList.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				// Need Rationale
				String message = "You need to grant access to "
						+ permissionsNeeded.get(0);
				for (int i = 1; i < permissionsNeeded.size(); i++)
					message = message + ", " + permissionsNeeded.get(i);
			}
			ActivityCompat.requestPermissions(this,
					permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			return;
		}
	}

	/**
	 * Adds the permission to the list whenever it is not granted. It returns false only when it is
	 * not granted and no rationale should be shown, and returns true when it is granted or a
	 * rationale applies.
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
	 * Shows a two-button dialog in which Cancel only dismisses and OK runs okListener.
	 */
	private void showMessageOKCancel(String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null).create().show();
	}

	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
			// The map starts as granted and is overwritten by real results, so a request that
			// returns empty arrays keeps the activity open.
			Map<String, Integer> perms = new HashMap<String, Integer>();
			// Initial
			perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION,
					PackageManager.PERMISSION_GRANTED);
			// Fill with results
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);
			// Check for ACCESS_FINE_LOCATION
			if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			} else {
				// A denied location permission closes the filter screen without returning a
				// result.
				Toast.makeText(this, "Some Permission is Denied",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
			break;
		default: {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// One picker serves both date fields; dateListener uses checkdatevalue to decide which
			// field receives the date.
			return new DatePickerDialog(this, dateListener, year, month, day);
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checking again on resume prompts once more after the user returns from settings with GPS
		// still off.
		if (!mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showGPSDisabledAlertToUser();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the readable database opened in onCreate; both cursors were already closed there.
		readdata.close();
	}

}// end of class
