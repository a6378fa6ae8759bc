package com.obnedor.schiller;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.PendingJobsListAdapter;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.GPSDialog;
import com.obnedor.schiller.helper.TinyDB;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingJobs extends Activity {

	final BroadcastReceiver broadReceiver;
	private static String URL = null;

	TinyDB tinydb;
	String page_number;
	String total_Pages;
	String totalCalls;

	String wildCard, fromDate, toDate, field, fieldText, subcallType,contactNumber;
	String chkJobType;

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

	String cAct[],callAccepted[],lockActivity[],arrProdCategory[],allEng[];
	String guid;
	Spinner spjobs;
	String strjobs;
	private RadioButton radioBtn1;
	private RadioButton radioBtn2;

	String gps_option;

	//For offline mode
	DatabaseHelper dbHelper;
	SQLiteDatabase sqliteDB;

	private boolean bolBroacastRegistred;
	SharedPreferences  preferences;

	ConnectionDetector cd;
	boolean isInternetPresent = false;
	PendingDBAapter pDB;
	LocationManager mLocationManager;
	PendingJobsListAdapter adapter;
	ListView siteListview;
	LinearLayout mLayoutPendingForUpdate;

	TextView tvPendingForUpdate,sitepageNo;

	private void showGPSDisabledAlertToUser() {
		// This compares against the literal "Yes", so gps_option must already be set before
		// onResume runs, or it throws.
		if (gps_option.equals("Yes")){

			Intent dialog = new Intent(this, GPSDialog.class);
			dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dialog);
		}

	}


	private void MultiplePermissions() {
		List<String> permissionsNeeded = new ArrayList<>();

		final List<String> permissionsList = new ArrayList<>();

		if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
			permissionsNeeded.add("GPS");

		// The rationale message is built but never shown. The permission request is made with code
		// 124, which is handled in onRequestPermissionsResult.
		if (permissionsList.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				String message = "You need to grant access to " + permissionsNeeded.get(0);
				for (int i = 1; i < permissionsNeeded.size(); i++)
					message = message + ", " + permissionsNeeded.get(i);
			}
			ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
					124);
		}

	}
	/**
	 * This returns false only when the permission is missing and no rationale should be shown. The
	 * permission is added to the list whenever it is not granted.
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
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 124: {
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
					// The screen closes when fine location is denied, because the job list relies
					// on the location data.
					finish();
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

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

		// The "changed" flag is cleared only after a load is started online. When offline, it
		// stays set, so the next resume tries again.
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

			// This is the parameter order SiteCallLoading receives: guid, the date range, the
			// sub-call type, the field, the wildcard, the field text, the page number, and the job
			// type.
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


		// This runs on every resume while the launching intent still carries the extra, so
		// returning to the screen repeats the search.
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

			// The page sent is always "1", while the label shows the "pageno" extra from the
			// search screen.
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

	@Override
	protected void onDestroy() {
		System.out.println("onDestroy BroadcastReceiver called");
		// This is the context-wide receiver, which is separate from the local one handled in
		// onStart and onStop.
		unregisterReceiver(broadReceiver);

		super.onDestroy();
		// The database handles are closed only when pDB was created.
		if (pDB != null) {
			pDB.close();
			sqliteDB.close();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// This unregisters before registering, so a second onStart never adds the receiver twice.
		// onStop unregisters it but leaves the flag set.
		if (bolBroacastRegistred) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			bolBroacastRegistred = false;
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("SyncService.REQUEST_PROCESSED"));
		bolBroacastRegistred = true;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	BroadcastReceiver receiver;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Check which request we're responding to
		if (requestCode == 111) {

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
		showOfflineIcon();
	}

	/**
	 * Shows a badge with the number of rows in tbl_save_jobs and hides it when there are none. It
	 * opens its own database handle, which it closes here, and replaces dbHelper, which reload()
	 * reads next time.
	 */
	private void showOfflineIcon() {
		System.gc();
		Log.i("SiteCallClose", "showOfflineIcon() called");
		int count;
		try {
			dbHelper=new DatabaseHelper(getApplicationContext(), "schiller", null, 9);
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
	 * Fills the list from the offline table pending_site_call_list for the page in sitepageNo,
	 * then restores the spinner and radio buttons from the saved JobList preference. Any exception
	 * is only printed, and the screen keeps its previous state.
	 */
	public void reload() {
		System.out.println("Offline mode page no = "+ sitepageNo.getText().toString().trim());
		Cursor cursor;
		try {
			SQLiteDatabase sqllite = dbHelper.getReadableDatabase();

			// The page is looked up by the text shown in sitepageNo, so the label must be set
			// before reload() runs. onResume sets it only after this call, which means the current
			// label's page is what gets shown.
			cursor = sqllite.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?",
					new String[]{sitepageNo.getText().toString().trim()});
			int count = cursor.getCount();
			System.out.println("Offline mode");
			// When the page has no cached rows, the lists are not cleared. The adapter is then
			// rebuilt from whatever the last successful load left behind, so an empty cache never
			// blanks the list.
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

				while (cursor.isAfterLast() == false) {
					// Every row carries the page totals, so after the loop the last row's values
					// are the ones kept; on an empty page the previous totals stay.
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

			cursor.close();
			// Pass results to ListViewAdapter Class
			cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
			lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
			callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
			arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
			// The array is sized from the product-category list, not the allocation list. Both are
			// filled row by row, so the sizes match as long as the two lists are cleared and
			// filled together.
			allEng = listAllocation.toArray(new String[listProductCategory.size()]);


			ArrayList<HashMap<String, String>> docketList = new ArrayList<HashMap<String, String>>();
			// All the column lists are appended in lockstep, one entry per cursor row, so index i
			// refers to the same job in every list. Adding a column means clearing it above and
			// appending it in the loop, or get(i) falls out of step.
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

			chkJobType = preferences.getString("JobList", "");
			strjobs = preferences.getString("JobList", "");

			// Spinner position 0 is MyJobs and position 1 is AllJobs. Any other stored value
			// leaves the selection untouched.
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
}
