/*
 * An Android activity that assigns the service call whose ticket number arrives in the launching
 * intent to an engineer. onCreate reads the server URL, GUID and username from default shared
 * preferences and sends the user to LoginActivity when no GUID is stored. When a connection is
 * present it starts FetchAllocationDetailsProcess, which calls the SOAP service, replaces the rows
 * of the allocationdetails table with the returned engineers, and rebuilds four parallel lists
 * that back the engineer spinner. A spinner selection indexes those lists to show the engineer's
 * last login and open calls and to set the engineer id. The save button checks the selection and
 * description, then records the allocation through syncDBAdapter.insertSaveJobs.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.BadTokenException;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.Utilities;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AllocationScreen extends Activity{

	/**
	 * SOAP action and method name that FetchAllocationDetailsProcess sends with its request.
	 */
	public static String FETCH_ALLOCATION_DETAILS_SOAP_ACTION = "Synergy.ICRM/FetchAllocationDet";
	public static String FETCH_ALLOCATION_DETAILS_METHOD = "FetchAllocationDet";

	/**
	 * Static so the background task can read it; onCreate sets it from Utilities before any fetch
	 * is started.
	 */
	private static String NAMESPACE ;

	/**
	 * Assigned only when the URL_LINK preference is non-empty; otherwise it keeps its previous
	 * static value, which is null on first use.
	 */
	private static String URL ;

	Utilities utilities;
	/**
	 * The four lists run in parallel: the same index describes one engineer, and the spinner
	 * position indexes all four. Index 0 is always the "--Select--" placeholder with "-" values
	 * and an empty id.
	 */
	ArrayList<String> listTechName = new ArrayList<String>();
	ArrayList<String> listLastLogDate = new ArrayList<String>();
	ArrayList<String> listOpenCalls = new ArrayList<String>();
	ArrayList<String> listTechID = new ArrayList<String>();

	static final int DATE_DIALOG_ID = 1;
	DatabaseHelper dbHeplper;
	SQLiteDatabase readdata;

	ConnectionDetector cd; ConnectionDetector connectionDetector;
	Button cancel,btnsave,btnengload;
	EditText allocdesc;
	TextView alLastengineername,txtnumber,lastlogin,openjobs;
	String guid,traceUsing,latis,longis,csTime,uname,networkStatus;
	String strengineer,strengineerid,lastengineer;
	/**
	 * Millisecond offset from the DATE preference, added to the device clock when building csTime
	 * on save.
	 */
	long gotDateMills;
	Spinner spengineer;
	LinearLayout LinearLayout05;
	String workno ;
	Boolean isInternetPresent = false;
	String pageno;
	LocationManager locationManager;
	SyncDBAdapter syncDBAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.allocation);

		allocdesc = (EditText)findViewById(R.id.commentclose_pm);
		lastlogin = (TextView)findViewById(R.id.altxtlastlogintext);
		txtnumber = (TextView)findViewById(R.id.altxtvalue);	
		openjobs = (TextView)findViewById(R.id.altxtopenjobtext);	
		btnsave = (Button)findViewById(R.id.closebutton_pm);
		cancel = (Button)findViewById(R.id.reportCanceled_pm);
		Button b = (Button)findViewById(R.id.btn_navigate_back);
		spengineer = (Spinner)findViewById(R.id.spallEngineer);
		LinearLayout05 = (LinearLayout)findViewById(R.id.LinearLayout05);
		alLastengineername = (TextView)findViewById(R.id.alLastengineername);

		//Start Database

		dbHeplper = new DatabaseHelper(getApplicationContext(),DatabaseHelper.DATABASE_NAME,null,DatabaseHelper.DATABASE_VERSION);
		readdata = dbHeplper.getReadableDatabase();
		// readdata ends up as the writable handle, used both for the cached-table queries and for
		// the DELETE in FetchAllocationDetailsProcess.
		readdata = dbHeplper.getWritableDatabase();

		syncDBAdapter = new SyncDBAdapter(this);
		// Opened here and closed in onDestroy; it performs the technician-master and saved-job
		// inserts.
		syncDBAdapter.open();

		utilities = new Utilities();
		NAMESPACE = utilities.getNameSpace();

		//Get Shared Values

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AllocationScreen.this);

		String urlLink=sharedPreferences.getString("URL_LINK", ""); 

		if(!urlLink.equalsIgnoreCase("")){

			URL = urlLink;
		}

		// Only the guid assignment depends on this test; uname on the next line is read whether or
		// not a GUID exists.
		String sharedGuid =sharedPreferences.getString("GUID", ""); 
		if (!sharedGuid.equalsIgnoreCase(""))
			guid = sharedGuid ;
			uname = sharedPreferences.getString("Username", "");

			// With no GUID the login screen is started and this activity ends before the fetch.
			if(sharedGuid.equals("")){

				Toast.makeText(getApplicationContext(), "Your Session was logged out. Pls Login.", Toast.LENGTH_SHORT).show();
			 	Intent logoutsession = new Intent(this,LoginActivity.class);
				startActivity(logoutsession);
				finish();
				return;
			}
		

		// Get values passed in the launching intent

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, because bundle is dereferenced directly;
		// "ticketNo" becomes workno after trimming.
		txtnumber.setText(bundle.getString("ticketNo"));

		cd = new ConnectionDetector(getApplicationContext());

		//Call Process For Fetch Technician MAster

		workno = txtnumber.getText().toString().trim();

		// With no connection the fetch is skipped, so the spinner has no adapter and saving hits
		// the NullPointerException handler below.
		if (cd.isConnectingToInternet()) {

			System.out.println("FetchAllocationDetailsProcess");
			// Parameter order matters: guid, uname and workno become the Guid, All and
			// Callticketno SOAP properties.
			new FetchAllocationDetailsProcess().execute(guid,uname,workno);

		} else {

			System.out.println("offline");
			Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
		}

		// An "engineer" extra of "0" means no previous engineer, and the last-engineer row is
		// hidden.
		alLastengineername.setText(bundle.getString("engineer"));
		lastengineer = alLastengineername.getText().toString().trim();

		// Hide the last engineer row when no engineer ("0") is set

		if(lastengineer.equals("0")){

			System.out.println("Engineer null" +lastengineer);
			LinearLayout05.setVisibility(View.GONE);
		}
		else{

			System.out.println("Engineer not null" +lastengineer);
			LinearLayout05.setVisibility(View.VISIBLE);
		}

		//Select Engineer which You want to allocate

		spengineer.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {				

				// Load Last Login and Open Jobs of the selected Technician

				lastlogin.setText(listLastLogDate.get(position));
				openjobs.setText(listOpenCalls.get(position));
				strengineerid = listTechID.get(position);				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		// click back button

		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

			}
		});

		// Cancel returns RESULT_OK, the same code a successful save returns, while the back button
		// finishes without setting a result.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent fred = new Intent();
				setResult(RESULT_OK, fred);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

			}
		});

		Log.e("Allocation", "guid" + (guid != null ? " set" : " null"));
		Log.e("Allocation", "workno" +workno);
		Log.e("Allocation", "workno" + workno);

		//Save Allocated call Details of Technician

		btnsave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try
				{
					Format formatter;
					Date date = new Date();
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AllocationScreen.this);
					// With no stored DATE the offset is 0 and csTime is the device time. An offset
					// of 3600000 makes csTime one hour ahead. The result has the shape dd/MM/yyyy
					// HH:mm.
					gotDateMills = settings.getLong("DATE", 0);
					System.out.println("Shared Long Values " + Long.toString(gotDateMills));
					Date date2 = new Date(date.getTime() + gotDateMills);
					formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
					csTime = formatter.format(date2.getTime());
					Log.i("CloseCalls", "csTime1 = " + csTime);

					String testre = allocdesc.getText().toString().trim();

					// getSelectedItem returns null when no adapter was set, so this line throws
					// and the NullPointerException handler shows a toast.
					if (!spengineer.getSelectedItem().equals("--Select--")){
						
						strengineer = spengineer.getSelectedItem().toString();
					}
					
					else
						strengineer="";

					isInternetPresent = cd.isConnectingToInternet();

					if (isInternetPresent) {
						networkStatus ="Online";
					} else {
						networkStatus ="Offline";
					}
					
					// Checks run in order: engineer chosen, description non-empty, then the
					// character and keyword filter. Only the first failure is reported.
					if(strengineer.equals(""))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(AllocationScreen.this);
						builder.setMessage("Please Select a Engineer");
						builder.setCancelable(false);
						builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { }
						});
						builder.show();

					}else if(testre.equals(""))
					{

						AlertDialog.Builder builder = new AlertDialog.Builder(AllocationScreen.this);
						builder.setMessage("Please Enter Description");
						builder.setCancelable(false);
						builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { }
						});
						builder.show();

					}else if(testre.matches("[a-zA-Z0-9.?_+.@$*!:;#,~?()/ ]*") &&
							!testre.contains("delete")&& 
							!testre.contains("select")&&
							!testre.contains("truncate")&&
							!testre.contains("having")&&
							!testre.contains("http")&&
							!testre.contains("www")  
							)	
					{
						// Stores the allocation locally as an "Allocation" job for workno with the
						// status text, the description, csTime and the selected engineer id. Every
						// remaining field is passed as an empty string.
						syncDBAdapter.insertSaveJobs(uname, guid,"Allocation",0,workno, "Call Allocated", testre, csTime, strengineerid , "","","","","", "", "","","","","","","","","","","","","","","");
						
						System.out.println("Event fire jordan " + workno+","+strengineer+","+testre+","+strengineerid);

						AlertDialog.Builder builder = new AlertDialog.Builder(AllocationScreen.this);
						builder.setMessage("Saved Successfully");
						builder.setCancelable(false);
						builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{


								// The activity returns RESULT_OK only after the user dismisses the
								// success dialog, not right after the insert.
								Intent fred = new Intent();
								setResult(RESULT_OK, fred);
								finish();

							}
						});
						builder.show();


					}
					else

					{

						AlertDialog.Builder builder = new AlertDialog.Builder(AllocationScreen.this);

						builder.setMessage("Description has Special Character"); 

						builder.setCancelable(false);
						builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { }
						});
						builder.show();
					}

				}
				catch (NullPointerException e) {
					// Mainly reached when the spinner has no adapter, because no engineer data was
					// fetched.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Exception Please try again", Toast.LENGTH_SHORT).show();
				}

				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// the handles opened in onCreate
		syncDBAdapter.close();
		// Releases the adapter and helper opened in onCreate. Because onCreate returns early
		// without a GUID before these are created, this relies on their state at that point.
		dbHeplper.close();
		super.onDestroy();
	}

	/**
	 * Takes guid, username and ticket number, in that order. It fetches the engineers that can
	 * take the call, caches them in allocationdetails and fills the spinner on the UI thread.
	 */
	public class FetchAllocationDetailsProcess extends AsyncTask<String, String, String> {

		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog object is assigned before show() can fail, so the later dismiss calls
			// still have an instance even when a BadTokenException is caught.
			try {

				// Show progress bar.

				mProgressDialog = new ProgressDialog(AllocationScreen.this);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage("Fetching Technicians...");
				mProgressDialog.show();
				
			} catch (BadTokenException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				SoapObject Request = new SoapObject(NAMESPACE, FETCH_ALLOCATION_DETAILS_METHOD);
				Request.addProperty("Guid",params[0]);
				Request.addProperty("All",params[1]);
				Request.addProperty("Callticketno",params[2]);

				Connection conn=new Connection();
				// Returns the raw response string from Connection. Any exception is logged and
				// falls through to return null.
				return conn.checkprogress(Request, FETCH_ALLOCATION_DETAILS_SOAP_ACTION, URL);

			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			
			// A null result skips parsing, and only the trailing dismiss runs. A non-null result
			// dismisses the dialog both in finally and after it.
			if(result != null){
				
				try {

					try {
						System.out.println("jobj if result "+result);
						JSONObject jobj = new  JSONObject(result);
						System.out.println("jobj if " +jobj);

						if (jobj.has("EngineerDetail")) {
							System.out.println("First if ");
							JSONArray json = jobj.getJSONArray("EngineerDetail");

							// The table is cleared before inserting, so it holds exactly the
							// engineers from the latest EngineerDetail array rather than
							// accumulating duplicates.
							readdata.execSQL("DELETE FROM allocationdetails");

							for(int i=0;i<json.length();i++)
							{
								JSONObject jsonobject = json.getJSONObject(i);
								String engname = jsonobject.getString("EngineerName");
								String cnt = jsonobject.getString("CallCount");
								String engid = jsonobject.getString("EngineerID");
								String lastlog= jsonobject.getString("LastLoginDate");

								//Insert Technician Master into Database

								syncDBAdapter.insertTechnicianMaster(engname,cnt,engid,lastlog);

							}
							
							//Load Engineer Name, Last Login Date, Open Calls To Spinner and relevant Textview

							Cursor c = readdata.rawQuery("Select * from allocationdetails",null);
							c.moveToFirst();
							listTechName.clear();
							listLastLogDate.clear();
							listOpenCalls.clear();
							listTechID.clear();
							// Seeding the placeholder at index 0 keeps every list aligned with the
							// spinner positions used in onItemSelected.
							listTechName.add("--Select--");
							listLastLogDate.add("-");
							listOpenCalls.add("-");
							listTechID.add("");

							while(c.isAfterLast() == false)
							{

								String techname = c.getString(c.getColumnIndex("ENGNAME"));
								String lastlogindate = c.getString(c.getColumnIndex("LASTLOGIN"));
								String callcount = c.getString(c.getColumnIndex("CALLCOUNT"));
								String tech = c.getString(c.getColumnIndex("ENGID"));
								
								System.out.println("onpost tech id "+tech);
								listTechName.add(techname);
								listLastLogDate.add(lastlogindate);
								listOpenCalls.add(callcount);
								listTechID.add(tech);
								c.moveToNext();
							}
							c.close();

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(AllocationScreen.this, android.R.layout.simple_spinner_item,listTechName);
							adapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spengineer.setAdapter(adapter);

						}// End Of If Condition
						//=========== Exception ========
						else if (jobj.has("Exception")) {

							String exception = jobj.getString("Exception");
							if(exception.equals("Invalid Session")){

								AlertDialog.Builder builder = new AlertDialog.Builder(AllocationScreen.this);
								builder.setMessage(exception);
								builder.setCancelable(false);
								builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										Intent new_intent = new Intent(getApplicationContext(),LoginActivity.class);
										// Clears History of Activity
										new_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										new_intent.putExtra("finishingallact", "yes");
										startActivity(new_intent);
										finish();

										SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AllocationScreen.this);
										SharedPreferences.Editor editor = sharedPref.edit();
										// Clearing GUID makes the next launch of this screen
										// redirect straight to login.
										editor.putString("GUID", "");
										editor.commit();

									}
								});
								builder.show();

							}else{
								AlertDialog.Builder builder = new AlertDialog.Builder(AllocationScreen.this);
								builder.setMessage("Else condition Exception");
								builder.setCancelable(false);
								builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
								builder.show();
							}
						}
				
					} catch (JSONException e) {

						// A non-JSON body lands here. The literal "Timeout" gets a retry toast,
						// and any other unparsable text is only logged.
						if(result.equals("Timeout"))
						{
							Toast.makeText(getApplicationContext(), "Couldn't connect to Server, Please try again", Toast.LENGTH_SHORT).show();
						}

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally{
					mProgressDialog.dismiss();
				}
			}
			// dismiss progress bar.
			mProgressDialog.dismiss();
		}

	}
	
	// Shows the engineer details previously loaded into SQLite
	
	public class FetchOfflineTechinicianDataProcess extends AsyncTask<String, String, String> {

		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {

				// Show progress bar.

				mProgressDialog = new ProgressDialog(AllocationScreen.this);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage("Fetching Technicians...");
				mProgressDialog.show();
				
			} catch (BadTokenException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				
				System.out.println(" FetchOfflineTechinicianDataProcess do in background");

				Cursor c = readdata.rawQuery("Select * from allocationdetails",null);
				c.moveToFirst();
				System.out.println(" casey count"+c.getCount());
				// An empty table leaves the lists as they were, so the spinner shows whatever they
				// already held, possibly nothing.
				if(c.getCount()>0){
					System.out.println(" 1st one");
					listTechName.clear();
					listLastLogDate.clear();
					listOpenCalls.clear();
					listTechID.clear();

					listTechName.add("--Select--");
					listLastLogDate.add("-");
					listOpenCalls.add("-");
					listTechID.add("");

					while(c.isAfterLast() == false)
					{

						String techname = c.getString(c.getColumnIndex("ENGNAME"));
						String lastlogindate = c.getString(c.getColumnIndex("LASTLOGIN"));
						String callcount = c.getString(c.getColumnIndex("CALLCOUNT"));
						String tech = c.getString(c.getColumnIndex("ENGID"));

						listTechName.add(techname);
						listLastLogDate.add(lastlogindate);
						listOpenCalls.add(callcount);
						listTechID.add(tech);
						c.moveToNext();
					}
					c.close();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {

			try {
							
			// The adapter wraps listTechName itself, so the placeholder and cached names appear in
			// the same order as the other three lists.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AllocationScreen.this, android.R.layout.simple_spinner_item,listTechName);
			adapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spengineer.setAdapter(adapter);
			
			}catch (Exception e) {
				e.printStackTrace();
			} finally{
				mProgressDialog.dismiss();
			}
			// dismiss progress bar.
			mProgressDialog.dismiss();
		}

	}

}
