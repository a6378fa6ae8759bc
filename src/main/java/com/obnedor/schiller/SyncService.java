/*
 * Runs as a background service that, every ten seconds while a Wi-Fi or mobile network is
 * connected, uploads the first row queued in tbl_save_jobs over SOAP and then asks the server what
 * has changed. The server answers with a caret-separated flag string, and the service starts one
 * refresh task for it: PM pending calls, site calls, installations, or the lookup tables. The
 * job-list tasks replace their local table and send a local broadcast, and some flags also post a
 * notification. The Handler tick, the upload task and the refresh tasks share this service's
 * fields (guid, URL, preferences and the row buffer col1 to col25), so a networked tick must run
 * before any task that reads preferences. Each upload answer recounts the queue, starts the next
 * upload if rows remain, and runs another update check, so uploads chain without waiting for the
 * next tick.
 */
package com.obnedor.schiller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.FileCompressing;
import com.obnedor.schiller.helper.Utilities;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Both the tick and every onPostExecute run on the main thread. The doInBackground bodies run on a
 * worker thread and read guid, URL, NAMESPACE and preferences from these fields.
 */
public class SyncService extends Service{

	private static final String TAG = "SyncService";
	/*
	 * Getting values from Connection Setting/Preferences
	 */
	SharedPreferences preferences;
	/**
	 * Local broadcasts reach only receivers registered in this app's process. sendResult uses this
	 * to tell open screens that a job list was reloaded or a queued row was removed.
	 */
	LocalBroadcastManager broadcaster;
	
	/**
	 * The same delay is used before the first tick after each start command and after a tick that
	 * throws.
	 */
	long interval = 10000; //10 second interval checking on the server for progress
	public static final String SERVICE_RESULT = "SyncService.REQUEST_PROCESSED";
	/**
	 * Used as the extra key and, by every caller in this class, also as the extra value, so
	 * receivers find "updateDB" under "updateDB".
	 */
	public static final String SERVICE_MESSAGE = "updateDB";
	
	DatabaseHelper dbHelper;
	/**
	 * Reused handle. Loadingvalue reassigns it to the writable database before clearing the lookup
	 * tables.
	 */
	SQLiteDatabase readdata;
	SyncDBAdapter syncDBAdapter;
	
	ArrayList<String> keyvals=new ArrayList<String>();
	ArrayList<String> subvals=new ArrayList<String>();
	ArrayList<String> defvals=new ArrayList<String>();
	ArrayList<String> fieldIDList=new ArrayList<String>();
	ArrayList<String> fieldValueList=new ArrayList<String>();
	ArrayList<String> fieldDefList=new ArrayList<String>();
	
	String guid, User,uniqueId,strLastUpdateTime;
	String strPMSrNumber,strPMComments,strPMNetworkStatus,strPMActivityDate,strPMLatitude,strPMLongitude,strPMTraceUsing;
	String strSiteSrNumber,strSiteComments;
	/**
	 * Static, so it is shared by every instance and read by all SOAP tasks. It stays null until
	 * the first networked tick loads URL_LINK, and it is reloaded on every networked tick.
	 */
	private static String URL;
	String strQuestionnaireAnswer,strQuestionnairevisiteddate,strSubStatus,strActivityDateTime,strFlag,strType,strStartDate,strEndDate,strTimeTaken,strActivityDate;
	String strResponseCategory;
	/**
	 * Each method name below is paired with an action string that ends in the same name. The name
	 * goes into the SoapObject and the action is passed to Connection.checkprogress along with it.
	 */
	private static String METHOD_NAME_PENDING = "GetPendingCall";
	private static String METHOD_NAME_SITE_PENDING = "Site_GetPendingCall";
	private static String METHOD_NAME_INSTALLATION_PENDING = "Site_GetInstallation";
	private static String METHOD_NAME_SAVE_JOBS = "BulkOfflineSaveJobs";
	private static String METHOD_NAME_FOLLOW_CANCEL = "FollowUpCancel";
	private static String METHOD_PM_WITH_ISSUE = "PMCompleted_WithIssue";
	private static final String CHK_UPDATE_METHOD = "ChkUpdate";
	private static final String CHK_UPDATE_SOAP_ACTION = "Synergy.ICRM/ChkUpdate";
	/**
	 * Buffer for one queued row. updateSync fills it and passes col1 to col25 to UpdateSaveSync as
	 * params 4 to 28, with rowid last. It is nulled at each networked tick and after each upload
	 * answer.
	 */
	String rowid,col1,col2,col3,col4,col5,col6,col7,col8,col9,col10,col11,col12,col13,col14,col15,col16,col17,col18,col19,col20,col21,col22,col23,col24,col25;
	private static String SOAP_PM_WITH_ISSUE = "Synergy.ICRM/PMCompleted_WithIssue";
	private static String SOAP_ACTION_PENDING = "Synergy.ICRM/GetPendingCall";
	private static String SOAP_ACTION_SITE_PENDING = "Synergy.ICRM/Site_GetPendingCall";
	private static String SOAP_ACTION_SAVE_JOBS = "Synergy.ICRM/BulkOfflineSaveJobs";
	private static String SOAP_ACTION_FOLLOW_CANCEL = "Synergy.ICRM/FollowUpCancel";
	private static String SOAP_ACTION_INSTALLATION_PENDING = "Synergy.ICRM/Site_GetInstallation";
	private static String METHOD_NAME_SYNC = "FnListValuesSync";
	private static String SOAP_ACTION_SYNC = "Synergy.ICRM/FnListValuesSync";
	private static String METHOD_QUESTIONS = "PMCompleted_IssuesAvailable";
	private static String SOAP_QUESTIONS = "Synergy.ICRM/PMCompleted_IssuesAvailable";
	/**
	 * Set in onCreate from Utilities and used by every request except Loadingvalue's, which reads
	 * Utilities.NAMESPACE directly.
	 */
	private static String NAMESPACE;
	
	/**
	 * Opened just before each batch of inserts into a pending-job table and closed right after the
	 * loop.
	 */
	PendingDBAapter pDB;
	
	String chkJobType;
	String sync_count,tbl_name;
	String uname;
	/**
	 * Row count of tbl_save_jobs. It is recomputed by the tick and after every upload answer to
	 * decide whether updateSync runs.
	 */
	int noOfPendingUpdates;
	FileCompressing imageCompression;

	Utilities utilities;
	/**
	 * Creates the database helper and adapters before any tick can run, because onStartCommand,
	 * which posts the first tick, is only called after onCreate returns. syncDBAdapter is opened
	 * once here and used by updateSync and Loadingvalue without being reopened.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "Service Started OnCreate");
				
		broadcaster = LocalBroadcastManager.getInstance(this);
		dbHelper = new DatabaseHelper(this, DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		pDB = new PendingDBAapter(SyncService.this);
		syncDBAdapter = new SyncDBAdapter(SyncService.this);
		syncDBAdapter.open();
		
		utilities=new Utilities();
		// Called from onCreate, so on API 26 and later the foreground notification exists before
		// any tick posts another notification.
		CheckOSversion();
		NAMESPACE=utilities.getNameSpace();
		imageCompression = new FileCompressing(SyncService.this);
	}
	/**
	 * On API 26 and later, creates channel my_channel_01 and moves the service to the foreground
	 * with a blank notification under id 2. Id 2 differs from the id 1 used by the sync and logout
	 * notifications, so those never replace it. Below API 26 it does nothing.
	 */
	void CheckOSversion()
	{
		// Android O and above require a foreground notification channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "Channel human readable title";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(
				"my_channel_01", name,
				importance);
			NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(
					Service.NOTIFICATION_SERVICE);
			mNotificationManager.createNotificationChannel(mChannel);
			Notification notification = new NotificationCompat.Builder(this, "my_channel_01")
				.setContentTitle("")
				.setContentText("").build();
		startForeground(2, notification);
		}
	}
	/**
	 * Sends a local broadcast with action SERVICE_RESULT; a null message sends the action without
	 * the extra. Every caller in this class passes SERVICE_MESSAGE, either after a job-list
	 * refresh parses its reply or after an upload answer removes a queued row.
	 */
	public void sendResult(String message) {
		Intent intent = new Intent(SERVICE_RESULT);
		if(message != null)
		    intent.putExtra(SERVICE_MESSAGE, message);
		broadcaster.sendBroadcast(intent);
	}

	/**
	 * Reads the first row the cursor returns from tbl_save_jobs into the row buffer and increments
	 * its SYNC_COUNT in the database. It then starts UpdateSaveSync with 30 values in this order:
	 * guid, uname, table name, new count, col1 to col25, rowid. Rows after the first are uploaded
	 * by later calls, which UpdateSaveSync makes when its answer arrives.
	 */
	protected void updateSync() {
		try {
			readdata = dbHelper.getReadableDatabase();
			Cursor cur = readdata.rawQuery("Select * from tbl_save_jobs", null);
			
			// With an empty queue nothing is read or sent; the cursor is only closed.
			if(cur.getCount() > 0){
				cur.moveToFirst();
				cur.moveToFirst();
				rowid = cur.getString(cur.getColumnIndex("ROWNO"));
				uname = cur.getString(cur.getColumnIndex("USERNAME"));
				tbl_name = cur.getString(cur.getColumnIndex("TBL_NAME"));
				sync_count = cur.getString(cur.getColumnIndex("SYNC_COUNT"));
				col1 = cur.getString(cur.getColumnIndex("COL1"));
				col2 = cur.getString(cur.getColumnIndex("COL2"));
				col3 = cur.getString(cur.getColumnIndex("COL3"));
				col4 = cur.getString(cur.getColumnIndex("COL4"));
				col5 = cur.getString(cur.getColumnIndex("COL5"));
				col6 = cur.getString(cur.getColumnIndex("COL6"));
				col7 = cur.getString(cur.getColumnIndex("COL7"));
				col8 = cur.getString(cur.getColumnIndex("COL8"));
				col9 = cur.getString(cur.getColumnIndex("COL9"));
				col10 = cur.getString(cur.getColumnIndex("COL10"));
				col11 = cur.getString(cur.getColumnIndex("COL11"));
				col12 = cur.getString(cur.getColumnIndex("COL12"));
				col13 = cur.getString(cur.getColumnIndex("COL13"));
				col14 = cur.getString(cur.getColumnIndex("COL14"));
				col15 = cur.getString(cur.getColumnIndex("COL15"));
				col16 = cur.getString(cur.getColumnIndex("COL16"));
				col17 = cur.getString(cur.getColumnIndex("COL17"));
				col18 = cur.getString(cur.getColumnIndex("COL18"));
				col19 = cur.getString(cur.getColumnIndex("COL19"));
				col20 = cur.getString(cur.getColumnIndex("COL20"));
				col21 = cur.getString(cur.getColumnIndex("COL21"));
				col22 = cur.getString(cur.getColumnIndex("COL22"));
				col23 = cur.getString(cur.getColumnIndex("COL23"));
				col24 = cur.getString(cur.getColumnIndex("COL24"));
				col25 = cur.getString(cur.getColumnIndex("COL25"));
					
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// SYNC_COUNT is stored as text, and a null or non-numeric value throws here; the
				// catch below logs it and no upload starts. Example: a stored "2" becomes 3, is
				// written back as "3", and is sent to the server as sync_count "3".
				int SyncCunt=Integer.parseInt(sync_count);
				
				SyncCunt=SyncCunt+1;
				System.out.println("SyncCunt="+SyncCunt);
				System.out.println("DocketNo="+col1);
				System.out.println("rowid="+rowid);
			
				// The count is written before the upload starts, so it counts attempts, including
				// those whose answer never arrives.
				db.execSQL("UPDATE tbl_save_jobs SET SYNC_COUNT=? WHERE ROWNO=?;", new Object[]{String.valueOf(SyncCunt), rowid});
				db.close();
				
				// execute only queues the task, so the lines after it run before the server
				// answers.
				new UpdateSaveSync().execute(guid,uname,tbl_name,String.valueOf(SyncCunt),col1,col2,col3,col4,col5,col6,col7,col8,col9,col10,col11,col12,col13,col14,col15,col16,col17,col18,col19,col20,col21,col22,col23,col24,col25,rowid);
			// Runs right after the upload is queued, not after the server has answered.
			syncDBAdapter.deleteSaveJobs();
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Returning null means clients cannot bind; the service is driven only by start commands.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		/*
		 * Check every 10 seconds if progress update is available at the server
		 */

		Log.e(TAG, "Sync Service Started OnStart");
			
		// Removing any pending tick first keeps repeated start commands from creating parallel
		// tick chains. Each start also restarts the wait, so the first tick comes ten seconds
		// after the latest start.
		handler.removeCallbacks(sendUpdatesToUI);
		handler.postDelayed(sendUpdatesToUI, interval);
		
		// Returns the base class result, which sets how the system restarts the service after
		// killing it.
		return super.onStartCommand(intent, flags, startId);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the tick chain. AsyncTasks already started still finish and still run their
		// onPostExecute.
		handler.removeCallbacks(sendUpdatesToUI);
	}
	/**
	 * Runs on the main thread through the handler. Every run posts itself again after interval, so
	 * the loop keeps going after failures until onDestroy removes it.
	 */
	private Runnable sendUpdatesToUI = new Runnable() {
		public void run() {
			System.gc();
			try {
				// Offline ticks do no work at all, not even the update check; they only log.
				if(isNetworkAvailable()){
					// Clears the per-row fields so values from an earlier tick cannot carry into
					// this one. An upload already in flight keeps its values in its own params
					// array.
					strPMSrNumber=null;
					strPMComments=null;
					strPMNetworkStatus=null;
					strPMActivityDate=null;
					strPMLatitude=null;
					strPMLongitude=null;
					strPMTraceUsing=null;
					strSiteComments=null;
					strSiteSrNumber=null;
					strQuestionnaireAnswer=null;
					strQuestionnairevisiteddate=null;
					strSubStatus=null;
					strActivityDateTime=null;
					strFlag=null;
					strStartDate=null;
					strEndDate=null;
					strResponseCategory=null;
					strLastUpdateTime=null;
					uniqueId=null;
					strActivityDate=null;
					strTimeTaken=null;
					strType=null;
					tbl_name=null;
					rowid=null;
					sync_count=null;
					col1=null;
					col2=null;
					col3=null;
					col4=null;
					col5=null;
					col6=null;
					col7=null;
					col8=null;
					col9=null;
					col10=null;
					col11=null;
					col12=null;
					col13=null;
					col14=null;
					col15=null;
					col16=null;
					col17=null;
					col18=null;
					col19=null;
					col20=null;
					col21=null;
					col22=null;
					col23=null;
					col24=null;
					col25=null;
				
					// Re-read on every tick, so a new login, a logout or a changed server address
					// takes effect without restarting the service. Missing keys give empty
					// strings. The refresh tasks later read JobList from this same object.
					preferences = PreferenceManager.getDefaultSharedPreferences(SyncService.this);
					// Sent with every request. The session-expiry branch of ChkUpdatesProcess
					// stores an empty value here.
					guid = preferences.getString("GUID", "");
					URL=preferences.getString("URL_LINK", "");
					User = preferences.getString("USER_NAME", "");
	
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					Cursor countCur = db.rawQuery("Select * from tbl_save_jobs", null);
					
					noOfPendingUpdates=countCur.getCount();
					countCur.close();
					db.close();
				    
					if(noOfPendingUpdates>0){
						updateSync();
					}
					
					/*
					 * Check whether dispatched jobs are there
					 */
					new ChkUpdatesProcess().execute();
				} else {
					Log.e(TAG, "Network not available = "+isNetworkAvailable());
				}
				// The next tick is posted here, or in the catches when this block throws.
				handler.postDelayed(this, interval);
			} catch (SQLiteDatabaseLockedException e){
				e.printStackTrace();
				handler.postDelayed(this, interval);
			} catch (Exception e) {
				e.printStackTrace();
				handler.postDelayed(this, interval);
		}
		}
	};
	/**
	 * Created with the no-argument constructor on the thread that builds the service (the main
	 * thread), so the tick and its database reads run there. handleMessage is empty because only
	 * posted Runnables are used.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		}
	
	};	

	/**
	 * Refreshes the lookup tables. In the background it makes two SOAP calls: FnListValuesSync
	 * with no parameters, and PMCompleted_IssuesAvailable with the guid and an empty SrNo, whose
	 * reply is kept in questions. onPostExecute then replaces seven local tables and the stored
	 * questions. If either call throws, its reply stays null and parsing fails before any table is
	 * touched.
	 */
	class Loadingvalue extends AsyncTask<String, String, String>
	{
		String questions;
		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try{
				// Uses the static Utilities.NAMESPACE rather than the NAMESPACE field read in
				// onCreate.
				SoapObject request = new SoapObject(Utilities.NAMESPACE, METHOD_NAME_SYNC);
				Connection c = new Connection();
				result = c.checkprogress(request, SOAP_ACTION_SYNC,URL);
				SoapObject requestForQuestions = new SoapObject(Utilities.NAMESPACE, METHOD_QUESTIONS);
				requestForQuestions.addProperty("guid", guid);
				requestForQuestions.addProperty("SrNo", "");
				questions = c.checkprogress(requestForQuestions, SOAP_QUESTIONS,URL);
			}
			catch(TimeoutException e){e.printStackTrace();
			}
			catch (Exception e) {
				
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("Result for Submaster", "REuslts="+result) ;
			try
			{
				readdata = dbHelper.getReadableDatabase();
				JSONObject jsonMainNode = new JSONObject(result);
				// All seven arrays and the questions are read before any table is cleared, so a
				// reply missing any one key leaves every local lookup table as it was.
				JSONArray jsonArray = jsonMainNode.getJSONArray("SubMaster");
				JSONArray jsonArrayFieldMaster = jsonMainNode.getJSONArray("FieldMaster");
				JSONArray jsonArraySubStatus = jsonMainNode.getJSONArray("SubStatus");
				JSONArray jsonArrayCallReject = jsonMainNode.getJSONArray("CallRejected Status");
				JSONArray jsonArrayResponseCategory = jsonMainNode.getJSONArray("ResponseCategory");
				JSONArray jsonArrayMaterialMaster = jsonMainNode.getJSONArray("MaterialTypeMaster");
				JSONArray jsonArrayClosureSubStatus = jsonMainNode.getJSONArray("ClosureSubStatus");
				JSONArray jsonArrayQuestions = new JSONObject(questions).getJSONArray("Result");
				readdata = dbHelper.getWritableDatabase();
				// The deletes and the inserts below are not in one transaction. A row missing a
				// key throws inside a loop after these deletes, and the tables keep only the rows
				// inserted before it.
				readdata.execSQL("DELETE FROM sync_table");
				readdata.execSQL("DELETE FROM field_table");
				readdata.execSQL("DELETE FROM tbl_sub_status");
				readdata.execSQL("DELETE FROM tbl_callreject_status");
				readdata.execSQL("DELETE FROM tbl_response_category");
				readdata.execSQL("DELETE FROM tbl_material_master");
				readdata.execSQL("DELETE FROM tbl_closure_substatus");
				
				keyvals.clear();
				subvals.clear();
				defvals.clear();
				
				fieldIDList.clear();
				fieldValueList.clear();
				fieldDefList.clear();
				
				// Always true here, because getJSONArray("SubMaster") above has already succeeded.
				if(jsonMainNode.has("SubMaster")){
					syncDBAdapter.deleteSyncTable();
					syncDBAdapter.deleteAllQuestions();
					syncDBAdapter.insertQuestions(jsonArrayQuestions);
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject jsonChildNode = jsonArray.getJSONObject(i);
						// SubMaster rows use the key Subval, while the SubStatus, CallRejected
						// Status and ClosureSubStatus rows use SubVal. JSON keys are
						// case-sensitive, so each loop must keep its own spelling.
						syncDBAdapter.insertRecords(jsonChildNode.getString("Key"), jsonChildNode.getString("Subval"), jsonChildNode.getString("Def"));
					}
					for(int j=0;j<jsonArrayFieldMaster.length();j++)
					{
						JSONObject fieldNode = jsonArrayFieldMaster.getJSONObject(j);
						syncDBAdapter.insertFields(fieldNode.getString("FieldID"), fieldNode.getString("Value"), fieldNode.getString("Def"));
					
					}
					
					
					for(int j=0;j<jsonArraySubStatus.length();j++)
					{
						JSONObject fieldNode = jsonArraySubStatus.getJSONObject(j);
						syncDBAdapter.insertSubStatus(fieldNode.getString("Key"), fieldNode.getString("SubVal"));
						Log.i("HomeMenu", "SubStatus "+ fieldNode.getString("Key") + " - "+fieldNode.getString("SubVal"));
					}
					
					for(int j=0;j<jsonArrayCallReject.length();j++)
					{
						JSONObject fieldNode = jsonArrayCallReject.getJSONObject(j);
						syncDBAdapter.insertCallRejectStatus(fieldNode.getString("Key"), fieldNode.getString("SubVal"));
						Log.i("HomeMenu", "CallReject "+ fieldNode.getString("Key") + " - "+fieldNode.getString("SubVal"));
					}
					for(int j=0;j<jsonArrayResponseCategory.length();j++)
					{
						JSONObject fieldNode = jsonArrayResponseCategory.getJSONObject(j);
						// ResponseCategory and MaterialTypeMaster rows carry a ProductCategory
						// next to their value instead of a Key.
						syncDBAdapter.insertResponseCategory(fieldNode.getString("RespCategory"), fieldNode.getString("ProductCategory"));
						
					}
					
					for(int j=0;j<jsonArrayMaterialMaster.length();j++)
					{
						JSONObject fieldNode = jsonArrayMaterialMaster.getJSONObject(j);
						syncDBAdapter.insertMaterialMaster(fieldNode.getString("MaterialType"), fieldNode.getString("ProductCategory"));
						
					}
					for(int j=0;j<jsonArrayClosureSubStatus.length();j++)
					{
						JSONObject fieldNode = jsonArrayClosureSubStatus.getJSONObject(j);
						syncDBAdapter.insertClosureSubStatus(fieldNode.getString("Key"), fieldNode.getString("SubVal"));
					}
				} 
			}	
			catch (JSONException e) {
				e.printStackTrace();
			} 
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	/**
	 * Sends the GUID to ChkUpdate. onPostExecute reads either a Result flag string, which picks
	 * one refresh task, or an Exception, which may end the session. A null reply, meaning the call
	 * threw, does nothing.
	 */
	class ChkUpdatesProcess extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				SoapObject request = new SoapObject(NAMESPACE, CHK_UPDATE_METHOD);			
				request.addProperty("GUID", guid);
				Connection c = new Connection();
				response = c.checkprogress(request, CHK_UPDATE_SOAP_ACTION,URL);
				
			} catch (Exception e) {
				e.printStackTrace();	
			} finally{
				System.gc();
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			Log.i("SyncService", "Result " +result);
			if (result!=null){
				/*
				 * Parse the String for character "^" separation: 0 (PM jobs), 1 (site calls), 2 (submaster), 3 (installation)
				 */
				try{
					JSONObject jsonMainNode = new JSONObject(result);
					
					if(jsonMainNode.has("Result")) {
						// Example: Result " 0^1^0^0 " is trimmed and split into ["0","1","0","0"].
						// The branches test indexes 0 and 1 together, then 2, then 0, then 1, then
						// 3, and only the first match runs, so this reply starts only
						// SiteCallLoading. A reply with fewer parts throws
						// ArrayIndexOutOfBoundsException when a missing index is reached, and the
						// generic catch logs it.
						String resultArray[] = jsonMainNode.getString("Result").trim().split("\\^");
						
						// When both the PM and site flags are set, only the PM list is reloaded,
						// with a dispatch notification; the site list is not loaded for this
						// reply.
						if(resultArray[0].equals("1") && resultArray[1].equals("1")){
							new LoadingProcess().execute("Call");		// Call true as dispatched jobs is present

						}else if(resultArray[2].equals("1")){
							Log.i("Sync","Submaster ");
							// The sub master flag wins over the PM-only, site and installation
							// flags. The notification is posted right away, before Loadingvalue
							// has finished.
							new Loadingvalue().execute();
							
							Intent ii = new Intent(getApplicationContext(), HomeMenu.class);
							 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								showNotification1(SyncService.this,"Sub Master Updated", "Data Synced Successfully",ii);
							}
							else
							{
							showNotification("Data Synced Successfully","Sub Master Updated");
							}
						}
						else if(resultArray[0].equals("1")){
							// With the PM flag alone, the task reloads without notifying ("Dont
							// Call"), and the notification is posted here instead.
							new LoadingProcess().execute("Dont Call");
							Intent ii = new Intent(getApplicationContext(), HomeMenu.class);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								showNotification1(SyncService.this,"PM", "Data Synced Successfully",ii);
							}
							else
							{
							showNotification("Data Synced Successfully","PM");
							}
						}else if(resultArray[1].equals("1")){
							Log.i("Sync","New Open Jobs ");
							new SiteCallLoading().execute("Call");		// Call true as dispatched jobs is present

						}
						else if(resultArray[3].equals("1")){
							Log.i("Sync","New Open Jobs ");
							// Passing "Call" makes the task post its own Installation notification
							// when it finishes. Because both notifications use id 1, that one
							// replaces the notification posted here.
							new SiteInstallationLoading().execute("Call");		// Call true as dispatched jobs is present
							Intent ii = new Intent(getApplicationContext(), HomeMenu.class);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								showNotification1(SyncService.this,"Installation", "Data Synced Successfully",ii);
							}
							else
							{
							showNotification("Data Synced Successfully","Installation");
							}
						}
						
					}else if(jsonMainNode.has("Exception")){
						Log.e("ChkUpdate", "Exception " + jsonMainNode.getString("Exception"));
						String exception = jsonMainNode.getString("Exception");
						// Only this exact text triggers the logout; any other Exception is just
						// logged.
						if(exception.equals("Invalid Session")){
							Auto_Logout_Notification("Your session was logged out!","Auto Log Off");
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SyncService.this).edit();
							editor.putString("GUID", "");
							editor.commit();
							
							// Stopping the service runs onDestroy, which removes the pending tick,
							// so no more checks run until the service is started again.
							Intent a = new Intent(SyncService.this,SyncService.class);
							stopService(a);
							
							Intent i = new Intent();
							i.setClass(getApplicationContext(), LoginActivity.class);
							// FLAG_ACTIVITY_NEW_TASK is required because the activity is started
							// from a service context, not from an activity.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();	
				} catch (Exception e) {
					e.printStackTrace();	
				}
			}
		}
	}
	/**
	 * Reloads the PM pending list into pending_calls using GetPendingCall with empty filters and
	 * page 1, then broadcasts. It posts a dispatch notification only when started with "Call".
	 * UpdateSaveSync and the PM-only branch start it with "Dont Call" to refresh quietly.
	 */
	class LoadingProcess extends AsyncTask<String, String, String> {
		/**
		 * Kept if doInBackground throws before reading params. Any value other than "Call"
		 * suppresses the notification.
		 */
		String callPendingJobs = "Don't Call";
		
		@Override
		protected String doInBackground(String... params) {
		
			String result = null;
			try {
				callPendingJobs = params[0];
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PENDING);
				request.addProperty("guid", guid);
				request.addProperty("CallDtFrom", "");
				request.addProperty("CallDtTo", "");
				request.addProperty("callType", "");
				request.addProperty("Field", "");
				request.addProperty("WildCard", "");
				request.addProperty("FieldText", "");
				request.addProperty("PageNo", "1");
				// Reads the preferences field set by the tick, so this task needs a networked tick
				// to have run first. JobType is sent only for MyJobs or AllJobs; any other stored
				// value, including the empty default, leaves it out.
				chkJobType = preferences.getString("JobList", "");
				
				if (chkJobType.equals("MyJobs")){
					 request.addProperty("JobType", "MyJobs");
				}else if (chkJobType.equals("AllJobs")){
					 request.addProperty("JobType", "AllJobs");
				}
	
				Connection c = new Connection();
				result = c.checkprogress(request, SOAP_ACTION_PENDING,URL);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				String jsonResult = null;
				// A null result from a failed call throws here and is caught below, so no
				// broadcast or notification is sent.
				JSONObject jsonMainNode = new JSONObject(result);
				if(jsonMainNode.has("MyPendingList")){
					JSONArray jsonArray = jsonMainNode.getJSONArray("MyPendingList");
					jsonResult = jsonMainNode.getString("Result");
					// Result and NoOfPages are copied onto every inserted row. Only page 1 is
					// requested, so with NoOfPages "3" the table holds page 1's rows, each tagged
					// "3".
					String nooff = jsonMainNode.getString("NoOfPages");
					System.out.println("Got Pages "+nooff);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					// The table is wiped before the rows are parsed, so a row missing a key ends
					// the loop with only the earlier rows stored.
					db.execSQL("DELETE FROM pending_calls");
					db.close();
						
					pDB.open();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonChildNode = jsonArray.getJSONObject(i);
						pDB.insertPMCalls("1", guid,jsonChildNode.getString("TicketNo"),jsonChildNode.getString("Account"),jsonChildNode.getString("CallDate"),jsonChildNode.getString("Latitude"),jsonChildNode.getString("Longitude"), jsonResult, nooff,jsonChildNode.getString("CallType"),jsonChildNode.getString("ProductDescription"),jsonChildNode.getString("ContactPerson"),jsonChildNode.getString("ContactNo"),jsonChildNode.getString("LastPMDate"),jsonChildNode.getString("ProductCategory"),jsonChildNode.getString("EngineerCode"),jsonChildNode.getString("Engineer"),jsonChildNode.getString("Site"),jsonChildNode.getString("Address"),jsonChildNode.getString("Reportno"),jsonChildNode.getString("ATMID"));
					}
					pDB.close();
				} else{
					// Only the exact "No Records to Display" exception empties the table; any
					// other exception keeps the old rows. A reply with neither key throws here and
					// skips the broadcast.
					if(jsonMainNode.getString("Exception").equals("No Records to Display")){
						
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL("DELETE FROM pending_calls");
						db.close();
					}
				}
				// Sent whenever the reply parsed, even when the table was left unchanged.
				sendResult(SERVICE_MESSAGE);
				if(callPendingJobs.equals("Call")){
					Intent ii = new Intent(getApplicationContext(), HomeMenu.class);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						showNotification1(SyncService.this,"Jobs", "New Job/PM has been Dispatched",ii);
					}
				else
				{
					showNotification("New Job/PM has been Dispatched","Jobs");
				}
			}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Follows the same flow as LoadingProcess, but against Site_GetInstallation, which takes
	 * SubcallType instead of callType. It fills pending_installation_call_list, and its
	 * notification is titled Installation.
	 */
	class SiteInstallationLoading extends AsyncTask<String, String, String> {
		String callPendingJobs = "Don't Call";
		@Override
		protected String doInBackground(String... params) {
		
			String result = null;
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_INSTALLATION_PENDING);
				request.addProperty("guid", guid);
				request.addProperty("CallDtFrom", "");
				request.addProperty("CallDtTo", "");
				request.addProperty("SubcallType", "");
				request.addProperty("Field", "");
				request.addProperty("WildCard", "");
				request.addProperty("FieldText", "");
				request.addProperty("PageNo", "1");
				chkJobType = preferences.getString("JobList", "");
				
				if (chkJobType.equals("MyJobs")){
					 request.addProperty("JobType", "MyJobs");
				}else if (chkJobType.equals("AllJobs")){
					 request.addProperty("JobType", "AllJobs");
				}
	
				// Set only after the request is built, so a failure before this line keeps the
				// default and suppresses the notification.
				callPendingJobs = params[0];
				
				Connection c = new Connection();
				result = c.checkprogress(request, SOAP_ACTION_INSTALLATION_PENDING,URL);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				String jsonResult = null;
				JSONObject jsonMainNode = new JSONObject(result);
				if(jsonMainNode.has("MyPendingList")){
					JSONArray jsonArray = jsonMainNode.getJSONArray("MyPendingList");
					jsonResult = jsonMainNode.getString("Result");
					System.out.println("JSoN Result are "+jsonResult);
					String nooff = jsonMainNode.getString("NoOfPages");
					System.out.println("Got Pages "+nooff);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.execSQL("DELETE FROM pending_installation_call_list");
					db.close();
						
					pDB.open();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonChildNode = jsonArray.getJSONObject(i);
						// Installation rows carry no Reportno, unlike PM and site-call rows.
						pDB.insertPendingInstallation("1", guid,jsonChildNode.getString("TicketNo"),jsonChildNode.getString("ContactPerson"),jsonChildNode.getString("Account"),jsonChildNode.getString("CallDate"),jsonChildNode.getString("Latitude"),jsonChildNode.getString("Longitude"), jsonResult, nooff,jsonChildNode.getString("ProductDescription"),jsonChildNode.getString("ContactNo"),jsonChildNode.getString("SubStatus"),jsonChildNode.getString("CurrentActivity"),jsonChildNode.getString("LockActivity"),jsonChildNode.getString("CallAccepted"),jsonChildNode.getString("ProductCategory"),jsonChildNode.getString("EngineerCode"),jsonChildNode.getString("Engineer"),jsonChildNode.getString("SLA"),jsonChildNode.getString("Allocation"),jsonChildNode.getString("Site"),jsonChildNode.getString("Address"),jsonChildNode.getString("ATMID"));
					}
					pDB.close();
				} else{
					if(jsonMainNode.getString("Exception").equals("No Records to Display")){
						
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL("DELETE FROM pending_installation_call_list");
						db.close();
					}
				}
				sendResult(SERVICE_MESSAGE);
				Log.i("Sync","CallPendingJobs "+callPendingJobs);
				if(callPendingJobs.equals("Call")){
					Intent ii = new Intent(getApplicationContext(), HomeMenu.class);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						showNotification1(SyncService.this,"Installation", "Data Synced Successfully",ii);
					}
					else
					{
					showNotification("Data Synced Successfully","Installation");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Follows the same flow for Site_GetPendingCall into pending_site_call_list, with the Jobs
	 * title. ChkUpdatesProcess starts it with "Call", and UpdateSaveSync starts it with "Dont
	 * Call" after a SiteCallClose upload.
	 */
	class SiteCallLoading extends AsyncTask<String, String, String> {
		String callPendingJobs = "Don't Call";
		@Override
		protected String doInBackground(String... params) {
		
			String result = null;
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SITE_PENDING);
				request.addProperty("guid", guid);
				request.addProperty("CallDtFrom", "");
				request.addProperty("CallDtTo", "");
				request.addProperty("SubcallType", "");
				request.addProperty("Field", "");
				request.addProperty("WildCard", "");
				request.addProperty("FieldText", "");
				request.addProperty("PageNo", "1");
				chkJobType = preferences.getString("JobList", "");
				
				if (chkJobType.equals("MyJobs")){
					 request.addProperty("JobType", "MyJobs");
				}else if (chkJobType.equals("AllJobs")){
					 request.addProperty("JobType", "AllJobs");
				}
	
				callPendingJobs = params[0];
				
				Connection c = new Connection();
				result = c.checkprogress(request, SOAP_ACTION_SITE_PENDING,URL);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				String jsonResult = null;
				JSONObject jsonMainNode = new JSONObject(result);
				if(jsonMainNode.has("MyPendingList")){
					JSONArray jsonArray = jsonMainNode.getJSONArray("MyPendingList");
					jsonResult = jsonMainNode.getString("Result");
					System.out.println("JSoN Result are "+jsonResult);
					String nooff = jsonMainNode.getString("NoOfPages");
					System.out.println("Got Pages "+nooff);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.execSQL("DELETE FROM pending_site_call_list");
					db.close();
						
					pDB.open();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonChildNode = jsonArray.getJSONObject(i);
						pDB.insertPendingJobs("1", guid,jsonChildNode.getString("TicketNo"),jsonChildNode.getString("ContactPerson"),jsonChildNode.getString("Account"),jsonChildNode.getString("CallDate"),jsonChildNode.getString("Latitude"),jsonChildNode.getString("Longitude"), jsonResult, nooff,jsonChildNode.getString("ProductDescription"),jsonChildNode.getString("ContactNo"),jsonChildNode.getString("SubStatus"),jsonChildNode.getString("CurrentActivity"),jsonChildNode.getString("LockActivity"),jsonChildNode.getString("CallAccepted"),jsonChildNode.getString("ProductCategory"),jsonChildNode.getString("EngineerCode"),jsonChildNode.getString("Engineer"),jsonChildNode.getString("SLA"),jsonChildNode.getString("Allocation"),jsonChildNode.getString("Site"),jsonChildNode.getString("Address"),jsonChildNode.getString("Reportno"),jsonChildNode.getString("ATMID"));
					}
					pDB.close();
				} else{
					if(jsonMainNode.getString("Exception").equals("No Records to Display")){
						
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL("DELETE FROM pending_site_call_list");
						db.close();
					}
				}
				sendResult(SERVICE_MESSAGE);
				Log.i("Sync","CallPendingJobs "+callPendingJobs);
				if(callPendingJobs.equals("Call")){
					Intent ii = new Intent(getApplicationContext(), HomeMenu.class);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						showNotification1(SyncService.this,"Jobs", "Data Synced Successfully",ii);
					}
					else
					{
					showNotification("Data Synced Successfully","Jobs");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Sends one queued row through BulkOfflineSaveJobs. When the server answers with either Result
	 * or Exception, onPostExecute removes that row from tbl_save_jobs. A null reply, or one with
	 * neither key, leaves the row for a later tick. It then recounts the queue, starts the next
	 * upload if rows remain, and runs an update check.
	 */
	class UpdateSaveSync extends AsyncTask<String, String, String>
	{
		String Unique_id =null;
		String strTbl_name=null;
		
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				// params[29] is the ROWNO used to delete the row, and params[2] is the table name
				// that picks which pending list to refresh. params[3] is the already-incremented
				// count, and params 4 to 28 map to col1 to col25.
				Unique_id = params[29];
				strTbl_name = params[2];
				Log.i("SyncService","Unique_id "+ Unique_id + " Table "+strTbl_name);
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SAVE_JOBS);			
				request.addProperty("guid", guid);
				request.addProperty("uname", uname);
				request.addProperty("tbl_name", params[2]);
				request.addProperty("sync_count", params[3]);
				request.addProperty("col1", params[4]);
				request.addProperty("col2", params[5]);
				request.addProperty("col3", params[6]);
				request.addProperty("col4", params[7]);
				request.addProperty("col5", params[8]);
				request.addProperty("col6", params[9]);
				request.addProperty("col7", params[10]);
				request.addProperty("col8", params[11]);
				request.addProperty("col9", params[12]);
				request.addProperty("col10", params[13]);
				request.addProperty("col11", params[14]);
				request.addProperty("col12", params[15]);
				request.addProperty("col13", params[16]);
				request.addProperty("col14", params[17]);
				request.addProperty("col15", params[18]);
				request.addProperty("col16", params[19]);
				request.addProperty("col17", params[20]);
				request.addProperty("col18", params[21]);
				request.addProperty("col19", params[22]);
				request.addProperty("col20", params[23]);
				request.addProperty("col21", params[24]);
				request.addProperty("col22", params[25]);
				request.addProperty("col23", params[26]);
				request.addProperty("col24", params[27]);
				request.addProperty("col25", params[28]);
				
				Connection c = new Connection();
				response = c.checkprogress(request, SOAP_ACTION_SAVE_JOBS,URL);
				
			} catch (Exception e) {
				e.printStackTrace();	
			} finally{
				System.gc();
			}
			return response;
		}
		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if(response!=null){
				try {
					JSONObject jsonMainNode = new JSONObject(response);
					if(jsonMainNode.has("Result")){
						Log.e("Sync Service","Response: Result " + jsonMainNode.getString("Result"));
				
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						try {
							/*
							 * Server accepted the record: remove it from the local queue and refresh the matching pending list
							 */
							if(Unique_id != null)
							{
								// Deleting by ROWNO removes exactly the row that was sent, even if
								// other rows were queued in the meantime.
								db.delete("tbl_save_jobs", "ROWNO=?", new String[]{Unique_id});
								Log.i("SyncService","successfully deleted tbl save jobs row");
								// A closed PM or site call changes that pending list on the
								// server, so the matching list is reloaded quietly. Other table
								// names only have their row removed.
								if(strTbl_name.equals("PMCallClose")){
									new LoadingProcess().execute("Dont Call");		// Update Pending List
								} else if(strTbl_name.equals("SiteCallClose")) {
									new SiteCallLoading().execute("Dont Call");
								}
							}
							db.close();
							sendResult(SERVICE_MESSAGE);	
						} catch (Exception e) {
							e.printStackTrace();
						}
				       finally{
				    	   tbl_name=null;
							 rowid=null;
							 sync_count=null;
							 col1=null;
							 col2=null;
							 col3=null;
							 col4=null;
							 col5=null;
							 col6=null;
							 col7=null;
							 col8=null;
							 col9=null;
							 col10=null;
							 col11=null;
							 col12=null;
							 col13=null;
							 col14=null;
							 col15=null;
							 col16=null;
							 col17=null;
							 col18=null;
							 col19=null;
							 col20=null;
							 col21=null;
							 col22=null;
							 col23=null;
							 col24=null;
							 col25=null;
				    }    
						
					} else if(jsonMainNode.has("Exception")){
						// An Exception reply also removes the row, so a record the server rejects
						// is not sent again.
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						if(Unique_id != null)
						{
							db.delete("tbl_save_jobs", "ROWNO=?", new String[]{Unique_id});
						}
						db.close();
						sendResult(SERVICE_MESSAGE);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					tbl_name=null;
					 rowid=null;
					 sync_count=null;
					 col1=null;
					 col2=null;
					 col3=null;
					 col4=null;
					 col5=null;
					 col6=null;
					 col7=null;
					 col8=null;
					 col9=null;
					 col10=null;
					 col11=null;
					 col12=null;
					 col13=null;
					 col14=null;
					 col15=null;
					 col16=null;
					 col17=null;
					 col18=null;
					 col19=null;
					 col20=null;
					 col21=null;
					 col22=null;
					 col23=null;
					 col24=null;
					 col25=null;
		    } 
			}
			// The buffer is cleared on every path, including a null reply, before the next row is
			// read.
			tbl_name=null;
			 rowid=null;
			 sync_count=null;
			 col1=null;
			 col2=null;
			 col3=null;
			 col4=null;
			 col5=null;
			 col6=null;
			 col7=null;
			 col8=null;
			 col9=null;
			 col10=null;
			 col11=null;
			 col12=null;
			 col13=null;
			 col14=null;
			 col15=null;
			 col16=null;
			 col17=null;
			 col18=null;
			 col19=null;
			 col20=null;
			 col21=null;
			 col22=null;
			 col23=null;
			 col24=null;
			 col25=null;
		
			// Recounting here chains the uploads: each answer starts the next row without waiting
			// for a tick, and each answer also starts its own update check.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor countCur = db.rawQuery("Select * from tbl_save_jobs", null);
			
			noOfPendingUpdates=countCur.getCount();
			countCur.close();
			db.close();
		    
			if(noOfPendingUpdates>0){
				Log.i("SyncService","Repeat Update Sync called");
				updateSync();
			}	
			/*
			 * Check whether dispatched jobs are there
			 */
			new ChkUpdatesProcess().execute();
		}
	
	}
	
	/**
	 * Removes every attached_files row for the ticket number. The value is bound as a parameter,
	 * so it is not parsed as SQL, and the method opens and closes its own writable handle.
	 */
	public void deleteIsAttached(String TicketNo){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM attached_files WHERE TICKET_NUMBER=?", new Object[]{TicketNo});
		db.close();
	}

	/**
	 * Returns true when at least one Wi-Fi or mobile network is both connected and available.
	 * Other network types, such as Ethernet, are not counted, so a device on only those reports no
	 * network and the tick skips its work.
	 */
	public boolean isNetworkAvailable() {
		 
		ConnectivityManager cn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] allNetworkInfo = cn.getAllNetworkInfo();
		boolean wifiAvailable = false;
		boolean mobileAvailable = false;
			  
		if (allNetworkInfo != null) {
			for (NetworkInfo networkInfo : allNetworkInfo) {
				   	
				if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI && (networkInfo.isConnected() && networkInfo.isAvailable())){
					wifiAvailable = true;
				}
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && (networkInfo.isConnected() && networkInfo.isAvailable())) {
					mobileAvailable = true;    			   
				}
			}
		}	
		  
		if(mobileAvailable||wifiAvailable){
			return true;
		}else {
			return false;
		}
	}
	/**
	 * The three title branches build the same HomeMenu intent; the title is only compared and is
	 * not shown, since the heading is always "Schiller".
	 */
	public void showNotification(String message,String tilte){
		// Vibration pattern: no delay, 100 ms on, then 200 ms off.
		long[] pattern = {0, 100, 200};
     TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
     Intent resultIntent;
     if(tilte.equals("PM")){
		resultIntent = new Intent(this, HomeMenu.class);
		stackBuilder.addParentStack(HomeMenu.class);
     }else if(tilte.equals("Installation")){
    	 resultIntent = new Intent(this, HomeMenu.class);
    	 stackBuilder.addParentStack(HomeMenu.class);
     }else{
    	 resultIntent = new Intent(this, HomeMenu.class);
    	 stackBuilder.addParentStack(HomeMenu.class);
     }
	
		Log.i("Sync", "Notification ");
		// HomeMenu receives pageno "1". Request code 0 with FLAG_UPDATE_CURRENT reuses one
		// PendingIntent and updates its extras on each call.
		resultIntent.putExtra("pageno", "1");
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
           stackBuilder.getPendingIntent(
               0,
               PendingIntent.FLAG_UPDATE_CURRENT
           );
		// Built without a channel id. Every call to this method in this class sits in a branch for
		// versions below API 26.
		NotificationCompat.Builder mBuilder =
			   new NotificationCompat.Builder(this)
		         .setContentTitle("Schiller")
		         .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		         .setContentText(message)
		         .setSmallIcon(R.drawable.ic_launcher).setContentIntent(resultPendingIntent)
		         .setAutoCancel(true).setVibrate(pattern);
		NotificationManager notificationManager =
		   (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is shared with showNotification1 and Auto_Logout_Notification, so each new
		// notification replaces the one before it.
		int id = 1;
		notificationManager.notify(id, mBuilder.build());
 
		
	}

	/**
	 * Channel-based variant for API 26 and later; below that it posts nothing. Unlike
	 * showNotification, it shows the given title, and its argument order is title then message.
	 * Callers therefore pass ("PM", "Data Synced Successfully") here but ("Data Synced
	 * Successfully", "PM") to showNotification.
	 */
	public void showNotification1(Context context, String title, String message, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Runs on every notification. Creating a channel whose id already exists keeps a
			// single channel-01.
			NotificationChannel notificationChannel=new NotificationChannel("channel-01","Channel Name",NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
			int id = 1;
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			Intent resultIntent = new Intent(this, HomeMenu.class);
			resultIntent.putExtra("pageno", "1");
			stackBuilder.addParentStack(HomeMenu.class);
		 
				Log.i("Sync", "Notification ");
				resultIntent.putExtra("pageno", "1");
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				stackBuilder.addNextIntent(resultIntent);
				PendingIntent resultPendingIntent =
				   stackBuilder.getPendingIntent(
					   0,
					   PendingIntent.FLAG_UPDATE_CURRENT
				   );
			// Posts on channel-01, created above with high importance. No vibration pattern is
			// set, unlike the pre-26 path.
			Notification notification = new NotificationCompat.Builder(context, "channel-01") .setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(message)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setContentIntent(resultPendingIntent).setAutoCancel(true).build();

			mNotificationManager.notify(id, notification);
		}
	}
	/**
	 * Posts a notification with a fixed heading and the given message that opens LoginActivity.
	 * ChkUpdatesProcess calls it on session expiry before the service stops itself. It uses id 1
	 * on every version, so it replaces any sync notification still shown.
	 */
	public void Auto_Logout_Notification(String message,String title){
		long[] pattern = {0, 100, 200};
		
     TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
     Intent resultIntent;
     resultIntent = new Intent(this, LoginActivity.class);
	 stackBuilder.addParentStack(LoginActivity.class);
		Log.i("Sync", "Notification ");
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
           stackBuilder.getPendingIntent(
               0,
               PendingIntent.FLAG_UPDATE_CURRENT
           );
		NotificationCompat.Builder mBuilder =
			   new NotificationCompat.Builder(this)
		         .setContentTitle("Schiller")
		         .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		         .setContentText(message)
		         .setSmallIcon(R.drawable.ic_launcher).setContentIntent(resultPendingIntent)
		         .setAutoCancel(true).setVibrate(pattern);
		NotificationManager notificationManager =
		   (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int id = 1;
		notificationManager.notify(id, mBuilder.build());
 
		
	}
}
