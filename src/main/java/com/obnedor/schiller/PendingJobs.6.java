package com.obnedor.schiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.PendingJobsListAdapter;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.TinyDB;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing pending site calls one page at a time; each page is fetched, cached in
 * pending_site_call_list and then shown from that cache.
 */
public class PendingJobs extends Activity{

	// - ListView
	PendingJobsListAdapter adapter;
	ListView siteListview;
	// - Buttons
	Button siteprevious, sitenext;
	// - Spinners
	Spinner spjobs ;
	// - RadioButtons
	private RadioButton radioBtn1;
	private RadioButton radioBtn2;
	// - Declaration
	String strjobs;
	String chkJobType;
	String arrProdCategory[], allEng[];
	String total_Pages, totalCalls, guid;
	String contactNumber;
	String cAct[], lockActivity[], callAccepted[];
	SharedPreferences preferences;
	// - Lists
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

	TextView totalcallssite, siteviewTotalPage,sitepageNo, no_display;
	
	// - Custom database table
	DatabaseHelper dbHelper;
	SQLiteDatabase sqliteDB;
	TinyDB tinydb;
	PendingDBAapter pDB;

	/**
	 * Loads one page of pending calls; pa is the page number and job_type chooses between "MyJobs"
	 * and "AllJobs".
	 */
	class SiteCallLoading extends AsyncTask<String, String, String> {
		String pa;

		ProgressDialog progressDialogs;
		String job_type = "";

		@Override
		protected String doInBackground(String... params) {
			return null;
		}
		
		/**
		 * A null result makes the JSONObject constructor throw NullPointerException, which lands
		 * in the "couldn't connect" branch below, and a plain "Timeout" reply lands in the
		 * JSONException branch.
		 */
		protected void onPostExecute(String result) {

			try {
				
				JSONObject obj = new JSONObject(result);
				System.out.println("Result "+obj);

				no_display.setVisibility(View.GONE);
				siteListview.setVisibility(View.VISIBLE);

				// The response either carries "MyPendingList" with "Result" and "NoOfPages", or
				// carries "Exception" with a message; if it has neither, only the offline icon and
				// dialog dismissal below run.
				if (obj.has("MyPendingList")) {

					sitepageNo.setText(pa);
					
					SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(PendingJobs.this);
					Editor editor1 = preferences1.edit();
					// Saves the page just loaded so the screen can return to the same page later.
					editor1.putString("maintain_pagenumber", sitepageNo.getText().toString().trim());
					editor1.commit();

					siteprevious.setEnabled(true);
					sitenext.setEnabled(true);

					// All these lists are parallel: index i in each one belongs to the same call,
					// so they must be cleared and filled together or the rows will mix fields from
					// different calls.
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

					// getString throws on any missing key, so one incomplete call aborts the whole
					// page before the cached rows are deleted, and the old cache stays in place.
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

					// The cached rows were deleted just above, so the table now holds only this
					// page; every row stores the same total-calls and total-pages values from the
					// response.
					for (int i = 0; i < listDocketNumber.size(); i++) {
						pDB.insertPendingJobs(pa, guid, listDocketNumber.get(i), listContactPerson.get(i), listCustomerName.get(i),
								listJobDate.get(i), latitudesList.get(i), longitudeList.get(i),	getTotalCalls, getTotalPages,
								listProductDescription.get(i),listContactNumber.get(i),listJobSubStatus.get(i),listCurrentActivity.get(i),
								listLockActivity.get(i),listCallAccepted.get(i), listProductCategory.get(i),
								listEngineerCode.get(i), listEngineerName.get(i), listSla.get(i), listAllocation.get(i),
								listLocation.get(i), listAddress.get(i), listReportNo.get(i), listATMid.get(i));

					}

					// Cleared again so that reloading from the database below does not add the
					// same calls a second time.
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

					// The list is rebuilt from the cached rows rather than the JSON, so what is
					// shown matches what is stored for page pa.
					Cursor mycursor = sqliteDB.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?", new String[] { String.valueOf(pa) });

					mycursor.moveToFirst();

					// The totals are written again for every row; the values from the last row
					// remain, and they match the JSON totals stored on insert.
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

						// The "cno" flag is overwritten for each row, so after the loop it
						// reflects only the last call on the page: "00" if its contact number is
						// empty, otherwise "01". A null contact number throws here and is caught
						// as NullPointerException.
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
					// Per-row arrays kept on the activity so other handlers can look up a call's
					// activity, lock and acceptance state by its list position.
					cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
					lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
					callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
					arrProdCategory = listProductCategory.toArray(new String[listProductCategory.size()]);
					allEng = listAllocation.toArray(new String[listProductCategory.size()]);

					// One map per call for the list adapter; the keys here must match the ones the
					// adapter reads.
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


					// A new adapter is set for each page instead of reusing the old one.
					adapter = new PendingJobsListAdapter(PendingJobs.this, arraylist);
					siteListview.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					chkJobType = job_type;
					strjobs = job_type;

					// Spinner position 0 is "MyJobs" and position 1 is "AllJobs"; any other
					// job_type leaves the spinner and the saved "JobList" unchanged.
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

					// Keeps the radio buttons in step with the spinner for the same job type and
					// saves the choice again.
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

					String strExcep = obj.getString("Exception");
					// An expired session ends the screen: the dialog cannot be cancelled, and OK
					// is the only way out.
					if(strExcep.equals("Invalid Session")){
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PendingJobs.this);
						// set dialog message
						alertDialogBuilder.setMessage(strExcep);
						alertDialogBuilder.setCancelable(false);
						alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent in = new Intent(getApplicationContext(), LoginActivity.class);
								// CLEAR_TOP together with the "finishingallact" extra returns the
								// user to login in place of the activities stacked above it.
								in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								in.putExtra("finishingallact", "yes");
								startActivity(in);
								stopService(new Intent(PendingJobs.this, UpdateEngineerLocation.class));
								finish();
								SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(PendingJobs.this);
									Editor edit2 = preferences1.edit();
									// The stored GUID is blanked after the location service is
									// stopped, so later requests do not reuse the old session.
									edit2.putString("GUID", "");
									edit2.commit();
							}  });
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();
					}
					else if (strExcep.equals("No Records to Display")) {
						// An empty result hides the list, shows the no-data view and sets the call
						// count to zero.
						siteListview.setAdapter(null);
						no_display.setVisibility(View.VISIBLE);
						siteListview.setVisibility(View.GONE);
						totalcallssite.setText("0");
						
						// The cache is emptied here as well, so offline use does not show calls
						// from an earlier page or session.
						dbHelper = new DatabaseHelper(getApplicationContext(), "schiller", null, 9);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL("DELETE FROM pending_site_call_list");
						db.close();
						chkJobType =  job_type;
						strjobs = job_type;
						if(strjobs.equals("MyJobs"))
						{
							spjobs.setSelection(0);
							Editor edit2 = preferences.edit();
							edit2.putString("JobList", "MyJobs");
							edit2.commit();
						}
						else if(strjobs.equals("AllJobs"))
						{
							spjobs.setSelection(1);
							Editor edit2 = preferences.edit();
							edit2.putString("JobList", "MyJobs");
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
							edit2.putString("JobList", "MyJobs");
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
								progressDialogs.dismiss();
							}  });
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();
					}
				}
				// Runs on both the list branch and the exception branch, but not when an exception
				// was thrown above.
				showOfflineIcon();
				
			} catch (JSONException e) {
				e.printStackTrace();

				// "Timeout" is not valid JSON, so that reply only reaches this check after parsing
				// fails.
				if (result.equals("Timeout")) {
					Toast.makeText(PendingJobs.this, "Timeout, Please Retry",
							Toast.LENGTH_SHORT).show();
				}
			} catch (NullPointerException e){
				e.printStackTrace();
				Toast.makeText(PendingJobs.this, "Sorry, we couldn't connect to server", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Dismissed after every branch, including the caught exceptions, so the progress
			// dialog never stays on screen after a reply.
			progressDialogs.dismiss();
		}
	}
}
