/*
 * Shows the questionnaire's mandatory questions, each with a comment box, and closes a call by
 * queuing a "PMCallClose" job through SyncDBAdapter. It runs in one of two modes, chosen by the
 * "ans_values" intent extra. Without the extra, FetchDatabaseRecords loads the questions in the
 * background and createUI builds one row set per question. Submit then checks and stores each
 * comment, and updateToServer joins all answers into one string. With the extra, submit passes
 * that string on unchanged. Both modes queue the job only when attached_files holds a row for the
 * docket, and only onActivityResult writes that row after an image is picked or captured.
 */
package com.obnedor.schiller;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.FinishAllActivity;
import com.obnedor.schiller.helper.GPSDialog;
import com.obnedor.schiller.helper.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineQuestionnairePhase2 extends Activity{
	/**
	 * Column names for queries on quetionnaire_answers; COLUMN_QUESTION is read only by the
	 * background load.
	 */
	private static final String COLUMN_SRNO = "SRNO";
	private static final String COLUMN_QUESTION = "QUESTION";
	private static final String COLUMN_QUESTION_CODE = "QUESTION_CODE";
	/**
	 * Most of these come from intent extras and preferences in onCreate; networkStatus and
	 * traceUsing are set again on each submit.
	 */
	String guid,uname,pageno,networkStatus,traceUsing,atmID,docketNumber,visitDateTime,question_type ;
	/**
	 * SELECT_PICTURE and CAMERA_REQUEST are the request codes that onActivityResult uses to tell a
	 * gallery pick from a camera capture.
	 */
	private static final int SELECT_PICTURE = 1;
	boolean isInternetPresent = false;
	/**
	 * The MediaStore row created before the camera starts. onSaveInstanceState keeps it, so a
	 * recreated activity can still find the photo's path.
	 */
	Uri mCapturedImageURI;
	Button Capture,submitButton;
	String capturedImageFilePath, isCameraImage,type;
	SyncDBAdapter syncDBAdapter;
	TableLayout mainTable;
	TableRow tbRow;
	SQLiteDatabase readdata;
	DatabaseHelper dbHeplper;
	/**
	 * A null value means the questions must be loaded and commented on here. Any other value is an
	 * answer string that is queued as it is.
	 */
	String TAG = "Offline2",answer_values=null;
	private static final int CAMERA_REQUEST = 1888;
	TextView tvSrnumber,tvQuestions;
	LocationManager locationManager;
	ConnectionDetector cd;
	String uniqueId;
	Typeface font_face_bold,font_face_normal;
	EditText etComments;
	/**
	 * When neither provider has a last known fix, these stay empty and traceUsing keeps its
	 * previous value, null at first.
	 */
	String latis = "",longis="";
	/**
	 * Parallel lists filled by FetchDatabaseRecords, so index i in each one refers to the same
	 * database row.
	 */
	ArrayList<String> srNo= new ArrayList<String>();
	ArrayList<String> questionCodes= new ArrayList<String>();
	ArrayList<String> Questions= new ArrayList<String>();
	/**
	 * Views created by createUI in the same order as srNo, so listComments.get(i) holds the
	 * comment for the serial number shown in listSrNo.get(i).
	 */
	List<TextView> listQuestions = new ArrayList<TextView>();
	List<TextView> listSrNo = new ArrayList<TextView>();
	List<EditText> listComments = new ArrayList<EditText>();
	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire_phase_2);
		FinishAllActivity.finishActivity.add(this);
		mainTable = (TableLayout) findViewById(R.id.mainTable2);
		font_face_bold = Typeface.createFromAsset(getAssets(), "fonts/Trebuchet MS Bold.ttf");
		font_face_normal = Typeface.createFromAsset(getAssets(), "fonts/Trebuchet MS.ttf");

		// Empty lists make sure createUI and the submit loop see only the questions loaded for
		// this instance.
		srNo.clear();
		Questions.clear();
		questionCodes.clear();
		listComments.clear();
		listQuestions.clear();
		listSrNo.clear();


		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(OfflineQuestionnairePhase2.this);
		guid = preferences.getString("GUID", "");
		uname = preferences.getString("Username", "");
		syncDBAdapter = new SyncDBAdapter(OfflineQuestionnairePhase2.this);
		syncDBAdapter.open();
		// The writable handle replaces the readable one, and readdata is used for reads as well as
		// for the update and insert statements.
		dbHeplper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		readdata = dbHeplper.getReadableDatabase();
		readdata = dbHeplper.getWritableDatabase();


		// Runtime permission requests exist only from API 23; earlier versions grant permissions
		// at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			MultiplePermissions();
		}
		locationManager = (LocationManager) OfflineQuestionnairePhase2.this.getSystemService(Context.LOCATION_SERVICE);
		// onResume repeats this check, so returning from the GPS screen checks the provider again.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			showGPSDisabledAlertToUser();
		}
		cd = new ConnectionDetector(this.getApplicationContext());
		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		pageno = getIntent().getStringExtra("pageno");
		atmID = getIntent().getStringExtra("atmID");
		docketNumber= getIntent().getStringExtra("DocketNo");
		visitDateTime= getIntent().getStringExtra("visitDateTime");
		question_type= getIntent().getStringExtra("questionType");
		Log.i(TAG, "Visit Date "+visitDateTime);

		Capture = (Button)findViewById(R.id.btnCapture);
		answer_values= getIntent().getStringExtra("ans_values");
		// Questions are loaded only in form mode; with an answer string the table stays empty and
		// listSrNo has no entries.
		if(answer_values ==null)
		{
			Log.e(TAG, "Answer has no values "+answer_values);
			new FetchDatabaseRecords().execute();
		}
		else
		{
			Log.e(TAG, "Answer has values "+answer_values);
		}
		submitButton = (Button)findViewById(R.id.ButtonSaveQuestions2);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(answer_values ==null) {
					// Comments are checked in question order. The first bad one shows an alert and
					// returns, but comments of earlier questions are already written to the table.
					// Example: with questions 1, 2 and 3 and an empty box for 2, row 1 is updated,
					// an alert names question 2, and nothing is queued.
					for (int i = 0; i < listSrNo.size(); i++) {
						// A comment must be non-blank, use only letters, digits, spaces and the
						// punctuation in the pattern, and contain none of the listed lowercase
						// words. For example, "Panel OK." passes and "café" fails because é is
						// outside the pattern.
						if (listComments.get(i).getText().toString().trim().equals("")) {
							showAlert("Please Enter Comments for the Question: " + listSrNo.get(i).getText().toString().trim().replace(".", ""));
							return;
						}
						else if(listComments.get(i).getText().toString().trim().matches("[a-zA-Z0-9.?_+.@$*!:;#,~?()/ ]*") ==false ||
								listComments.get(i).getText().toString().trim().contains("delete")||
								listComments.get(i).getText().toString().trim().contains("select")||
								listComments.get(i).getText().toString().trim().contains("truncate")||
								listComments.get(i).getText().toString().trim().contains("having")||
								listComments.get(i).getText().toString().trim().contains("http")||
								listComments.get(i).getText().toString().trim().contains("www"))
						{
							showAlert("Comments has Special Character for the Question: " + listSrNo.get(i).getText().toString().trim().replace(".", ""));
							return;
						}
						else {
							ContentValues dataupload = new ContentValues();
							dataupload.put("COMMENTS", listComments.get(i).getText().toString().trim());
							// The row is found by the serial number taken from the label with its
							// "." removed, so the label "3." updates the row where SRNO=3.
							readdata.update("quetionnaire_answers", dataupload, "SRNO=" + listSrNo.get(i).getText().toString().trim().replace(".", ""), null);

						}
					}

					// Reached only after every comment passed and was stored, so updateToServer
					// reads the comments just written.
					updateToServer();

				}
				else {

					// The GPS last fix is preferred and the network provider is the fallback.
					// Neither one requests a new fix.
					Location lastKnownLocationByGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (lastKnownLocationByGps != null) {
						traceUsing="GPS";
						latis = Double.toString(lastKnownLocationByGps.getLatitude());
						longis = Double.toString(lastKnownLocationByGps.getLongitude());
					} else {
						Location lastKnownLocationByNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (lastKnownLocationByNetwork != null) {
							traceUsing = "NetWork";
							latis = Double.toString(lastKnownLocationByNetwork.getLatitude());
							longis = Double.toString(lastKnownLocationByNetwork.getLongitude());
						}
					}
					// networkStatus is only a label stored in the job; the job is queued whether
					// the device is online or offline.
					isInternetPresent = cd.isConnectingToInternet();
					if(isInternetPresent) {
						networkStatus = "Online";
					}
					else
					{
						networkStatus = "Offline";
					}

					try {
						// The call can be closed only if onActivityResult has already recorded at
						// least one attachment for this docket.
						Cursor allevents1=readdata.rawQuery("Select * from attached_files Where TICKET_NUMBER=?",new String[]{String.valueOf(docketNumber)});
						allevents1.moveToFirst();
						if(allevents1.getCount()>0) {
							// Disabled before queuing, so a second tap cannot queue another close
							// job for the same docket.
							submitButton.setEnabled(false);
							// In this mode the answer string from the intent is the job's answer
							// payload.
							syncDBAdapter.insertSaveJobs(uname, guid, "PMCallClose", 0, docketNumber, atmID, question_type, networkStatus, visitDateTime, answer_values,
									latis, longis, traceUsing, "", "",
									"", "", "", "", "", "", "",
									"", "", "", "", "", "", "");
							// CallForm.markStage sets this docket's row in pending_calls to the
							// stage "Call Closed".
							CallForm.markStage(readdata, "pending_calls", docketNumber, "Call Closed");

							AlertDialog.Builder builder = new AlertDialog.Builder(OfflineQuestionnairePhase2.this);
							builder.setMessage("Saved Successfully");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The sending service starts only when OK is tapped, and then
									// the activity finishes.
									startService(new Intent(OfflineQuestionnairePhase2.this, AttachmentSendingService.class));
									finish();
								}


							}).show();
							allevents1.close();
							// The answers table is cleared right after the job is queued, before
							// the user dismisses the dialog.
							syncDBAdapter.deleteAllAnswers();
						}
						else
						{
							allevents1.close();
							AlertDialog.Builder builder = new AlertDialog.Builder(OfflineQuestionnairePhase2.this);
							builder.setMessage("No Attachment(s) against this call.");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

								}


							}).show();
						}
					}catch(Exception e)
					{
						// A failed query or insert is only logged, and no dialog appears.
						e.printStackTrace();
					}

				}

			}

		});

		Capture.setOnClickListener(new OnClickListener() {  //CAPTURE BUTTON
			@Override
			public void onClick(View v) {

				// items[item] is compared with == against the same string literals, which match
				// because Java interns string literals.
				final CharSequence[] items = {"Capture","Gallery"};
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(OfflineQuestionnairePhase2.this);
				builder.setTitle("Upload Options");
				builder.setItems(items, new DialogInterface.OnClickListener() {    
					public void onClick(DialogInterface dialog, int item) {
						if (items[item] == "Capture") {

							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.TITLE, "temp.jpg");

							// Inserting an empty MediaStore row gives a content URI for the camera
							// app to write into. The field keeps it for onActivityResult.
							mCapturedImageURI =  getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
							startActivityForResult(intent, CAMERA_REQUEST);

						}
						else if (items[item] == "Gallery") {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							// The chooser lets the user pick any app that answers
							// ACTION_GET_CONTENT for images.
							startActivityForResult(Intent.createChooser(intent,
									"Select Picture"), SELECT_PICTURE);
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
	}
	/**
	 * Joins every row of quetionnaire_answers, not only the mandatory ones, as
	 * SRNO|QUESTION_CODE|ANSWERS|COMMENTS, ending each row with "^". Rows (1,Q1,Yes,ok) and
	 * (2,Q2,No,fine) give "1|Q1|Yes|ok^2|Q2|No|fine". It then uses the same location, network and
	 * attachment logic as the answer-string mode.
	 */
	private void updateToServer() {
		String ans_values = "";
		try {
			String query = "SELECT " + COLUMN_SRNO + "," + COLUMN_QUESTION_CODE +
					"," + "ANSWERS" + "," + "COMMENTS" +
					" from quetionnaire_answers";
			Log.e("QUESTIONNAIRE2", "QUERY -- " + query);
			Cursor cursor = readdata.rawQuery(query, null);
			Log.e(TAG, "fetchData Count : " + cursor.getCount());
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				// String.valueOf turns a null column into the text "null", so empty answers or
				// comments appear as "null" in the string.
				ans_values = ans_values + String.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_SRNO)))
						+ "|" + String.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_CODE)))
						+ "|" + String.valueOf(cursor.getString(cursor.getColumnIndex("ANSWERS")))
						+ "|" + String.valueOf(cursor.getString(cursor.getColumnIndex("COMMENTS")))
						+ "^";
				cursor.moveToNext();
			}
			cursor.close();
			Log.e(TAG, "Update server concatAnswers " + ans_values);

			isInternetPresent = cd.isConnectingToInternet();
			// location fetch...
			Location lastKnownLocationByGps =
					locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastKnownLocationByGps != null) {
				traceUsing="GPS";
				latis = Double.toString(lastKnownLocationByGps.getLatitude());
				longis = Double.toString(lastKnownLocationByGps.getLongitude());
			} else {
				Location lastKnownLocationByNetwork =
						locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (lastKnownLocationByNetwork != null) {
					traceUsing = "NetWork";
					latis = Double.toString(lastKnownLocationByNetwork.getLatitude());
					longis = Double.toString(lastKnownLocationByNetwork.getLongitude());
				}
			}
			if (isInternetPresent) {
				networkStatus = "Online";
			} else {
				networkStatus = "Offline";
			}
			// Removes the last "^". With no rows the string is empty, substring throws
			// StringIndexOutOfBoundsException, the outer handler logs it, and nothing is queued.
			ans_values = ans_values.substring(0, ans_values.length() - 1);
			Log.e(TAG, "Update server ans_values " + ans_values);
			try {

				// The same attachment rule as the other submit path: no attachment row means a
				// dialog and no job.
				Cursor allevents1 = readdata.rawQuery("Select * from attached_files Where TICKET_NUMBER=?", new String[]{String.valueOf(docketNumber)});
				allevents1.moveToFirst();
				if(allevents1.getCount() >0){

					submitButton.setEnabled(false);
					syncDBAdapter.insertSaveJobs(uname, guid, "PMCallClose", 0, docketNumber, atmID, question_type, networkStatus, visitDateTime, ans_values,
							latis, longis, traceUsing, "", "",
							"", "", "", "", "", "", "",
							"", "", "", "", "", "", "");
					CallForm.markStage(readdata, "pending_calls", docketNumber, "Call Closed");

					AlertDialog.Builder builder = new AlertDialog.Builder(OfflineQuestionnairePhase2.this);
					builder.setMessage("Saved Successfully");
					builder.setCancelable(false);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							startService(new Intent(OfflineQuestionnairePhase2.this, AttachmentSendingService.class));
							finish();
						}


					}).show();

					allevents1.close();
					syncDBAdapter.deleteAllAnswers();
				}
				else{
					allevents1.close();
					AlertDialog.Builder builder = new AlertDialog.Builder(OfflineQuestionnairePhase2.this);
					builder.setMessage("No Attachment(s) against this call.");
					builder.setCancelable(false);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}


					}).show();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			// getLastKnownLocation throws SecurityException when location permission is missing;
			// it is logged and nothing is queued.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds three table rows per question for extra-large, large and normal screens. Other screen
	 * sizes get the normal screen's rows.
	 */
	public void createUI(){

		// Masking with SCREENLAYOUT_SIZE_MASK leaves only the size bucket from screenLayout.
		final int screenSize = getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;
		switch(screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				for (int i = 0 ; i < srNo.size(); i++){

					// Each question gets a row with the "n." label and the question text, then a
					// row with the comment box. The views are added to the lists in srNo order,
					// which keeps the submit loop's indices lined up.
					tbRow = new TableRow(getApplicationContext());
					tbRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					tvSrnumber = new TextView(getApplicationContext());
					listSrNo.add(tvSrnumber);
					// The "." added here is removed again on submit to get the SRNO value back.
					tvSrnumber.setText(srNo.get(i).trim()+".");
					tvSrnumber.setTextColor(Color.parseColor("#343434"));
					tvSrnumber.setTypeface(font_face_normal);
					tvSrnumber.setTextSize(18f);
					tbRow.addView(tvSrnumber);

					tvQuestions = new TextView(getApplicationContext());
					listQuestions.add(tvQuestions);
					tvQuestions.setText(Questions.get(i));
					tvQuestions.setTypeface(font_face_normal);
					tvQuestions.setTextSize(18f);
					tvQuestions.setTextColor(Color.parseColor("#343434"));
					tvQuestions.setWidth(360);
					tbRow.addView(tvQuestions);
					mainTable.addView(tbRow);

					tbRow = new TableRow(getApplicationContext());
					tbRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					TextView dummy =new TextView(getApplicationContext());
					dummy.setText("  ");
					tbRow.addView(dummy);

					tbRow = new TableRow(getApplicationContext());
					tbRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					// The bottom padding of 35 separates one question's block from the next.
					tbRow.setPadding(0,3,0,35);
					TextView dummy1 =new TextView(getApplicationContext());
					dummy1.setText("  ");
					tbRow.addView(dummy1);
					etComments = new EditText(getApplicationContext());
					listComments.add(etComments);
					etComments.setTypeface(font_face_normal);
					etComments.setTextColor(Color.parseColor("#343434"));
					etComments.setTextAppearance(OfflineQuestionnairePhase2.this, R.style.editTextStyle);
					etComments.setTextSize(18f);
					etComments.setHint("Comments");
					tbRow.addView(etComments);
					mainTable.addView(tbRow);

				}
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				for (int i = 0 ; i < srNo.size(); i++){
					tbRow = new TableRow(getApplicationContext());
					tbRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					tvSrnumber = new TextView(getApplicationContext());
					listSrNo.add(tvSrnumber);
					tvSrnumber.setText(srNo.get(i).trim()+".");
					tvSrnumber.setTextColor(Color.parseColor("#343434"));
					tvSrnumber.setTypeface(font_face_normal);
					tvSrnumber.setTextSize(18f);
					tbRow.addView(tvSrnumber);

					tvQuestions = new TextView(getApplicationContext());
					listQuestions.add(tvQuestions);
					tvQuestions.setText(Questions.get(i));
					tvQuestions.setTypeface(font_face_normal);
					tvQuestions.setTextSize(18f);
					tvQuestions.setTextColor(Color.parseColor("#343434"));
					tvQuestions.setWidth(360);
					tbRow.addView(tvQuestions);
					mainTable.addView(tbRow);

					tbRow = new TableRow(getApplicationContext());
					tbRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					TextView dummy =new TextView(getApplicationContext());
					dummy.setText("  ");
					tbRow.addView(dummy);

					tbRow = new TableRow(getApplicationContext());
					tbRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					tbRow.setPadding(0,3,0,35);
					TextView dummy1 =new TextView(getApplicationContext());
					dummy1.setText("  ");
					tbRow.addView(dummy1);
					etComments = new EditText(getApplicationContext());
					listComments.add(etComments);
					etComments.setTypeface(font_face_normal);
					etComments.setTextAppearance(OfflineQuestionnairePhase2.this, R.style.editTextStyle);
					etComments.setTextColor(Color.parseColor("#343434"));
					etComments.setTextSize(18f);
					etComments.setHint("Comments");
					tbRow.addView(etComments);
					mainTable.addView(tbRow);
				}
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			default:
				for (int i = 0 ; i < srNo.size(); i++){

					tbRow = new TableRow(getApplicationContext());
					tbRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					tvSrnumber = new TextView(getApplicationContext());
					listSrNo.add(tvSrnumber);
					tvSrnumber.setText(srNo.get(i).trim()+".");
					tvSrnumber.setTextColor(Color.parseColor("#343434"));
					tvSrnumber.setTypeface(font_face_normal);
					tvSrnumber.setTextSize(14f);

					tbRow.addView(tvSrnumber);

					tvQuestions = new TextView(getApplicationContext());
					listQuestions.add(tvQuestions);
					tvQuestions.setText(Questions.get(i));
					tvQuestions.setTypeface(font_face_normal);
					tvQuestions.setTextSize(14f);
					tvQuestions.setTextColor(Color.parseColor("#343434"));
					tvQuestions.setWidth(320);
					tbRow.addView(tvQuestions);
					mainTable.addView(tbRow);

					tbRow = new TableRow(getApplicationContext());
					tbRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					TextView dummy =new TextView(getApplicationContext());
					dummy.setText("  ");
					tbRow.addView(dummy);

					tbRow = new TableRow(getApplicationContext());
					tbRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					tbRow.setPadding(0,3,0,35);
					TextView dummy1 =new TextView(getApplicationContext());
					dummy1.setText("  ");
					tbRow.addView(dummy1);
					etComments = new EditText(getApplicationContext());
					listComments.add(etComments);
					etComments.setTypeface(font_face_normal);
					etComments.setTextColor(Color.parseColor("#343434"));
					etComments.setTextSize(14f);
					etComments.setTextAppearance(OfflineQuestionnairePhase2.this, R.style.editTextStyle);
					etComments.setHint("Comments");
					tbRow.addView(etComments);
					mainTable.addView(tbRow);
				}

				break;

		}
	}

	/**
	 * Shows a dialog that cannot be cancelled; its OK button only closes it.
	 */
	private void showAlert(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(OfflineQuestionnairePhase2.this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}


		}).show();
	}
	/**
	 * Reads the mandatory questions off the UI thread and builds the views on the UI thread in
	 * onPostExecute. createUI has to wait for doInBackground because it reads srNo and Questions.
	 */
	public class FetchDatabaseRecords extends AsyncTask<String,String,String>
	{
		ProgressDialog mProgressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog = new ProgressDialog(OfflineQuestionnairePhase2.this);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage("Data Fetching...");
				mProgressDialog.show();
			}catch(WindowManager.BadTokenException bte) {
				bte.printStackTrace();
			}
			catch(Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(String... path) {
			try{
				// Only rows with MANDATORY_ANSWER='Yes' get a comment box, so only those rows have
				// their comments updated on submit.
				Cursor cursor = readdata.rawQuery("SELECT " + COLUMN_SRNO + "," + COLUMN_QUESTION_CODE + "," + COLUMN_QUESTION + " from quetionnaire_answers WHERE MANDATORY_ANSWER='Yes'", null);
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					srNo.add(cursor.getString(cursor.getColumnIndex(COLUMN_SRNO)));
					questionCodes.add(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_CODE)));
					Questions.add(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION)));
					cursor.moveToNext();
				}
			cursor.close();
			}
			catch (Exception e) {
				// After a failure the lists keep any rows read so far, and onPostExecute still
				// builds the UI from them.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			mProgressDialog.dismiss();
			createUI();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reset first, so a cancelled or unmatched result saves nothing.
		capturedImageFilePath = null;
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK){
			capturedImageFilePath =	getCapturedImagePath(mCapturedImageURI);
			isCameraImage="Yes";
		}else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			// Only the gallery pick reads the returned Intent; the camera path uses the saved URI
			// because the camera wrote to EXTRA_OUTPUT.
			mCapturedImageURI = data.getData();
			capturedImageFilePath = getPickedImagePath(mCapturedImageURI);
			isCameraImage="No";
		}
		if (capturedImageFilePath != null){

			SharedPreferences datePrefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// The upload time is the GMT date moved by the "GMT" preference in minutes and then by
			// the "DATE" preference in milliseconds. For example, GMT=330 and DATE=0 give GMT plus
			// 5 hours 30 minutes.
			final long gmtMinutes = datePrefs.getLong("GMT", 0L);
			Date uploadDate = Utilities.addMinutesToDate(gmtMinutes,
					Utilities.getGMTDate());
			long now = uploadDate.getTime();
			final SharedPreferences prefs0 = PreferenceManager.getDefaultSharedPreferences
					(OfflineQuestionnairePhase2.this);
			long diffInRecords = prefs0.getLong("DATE", 0L);
			now = now + diffInRecords;
			uploadDate = new Date(now);
			// The pattern gives the month name, the day, the year and a 12-hour time with seconds
			// and AM/PM.
			String uploadTime = DateFormat.format("MMMM d, yyyy hh:mm:ss a",uploadDate.getTime()).toString();

			syncDBAdapter.insertFileAttachments(docketNumber,capturedImageFilePath,uploadTime,"",isCameraImage,atmID,"");
			// Marks the docket as having an attachment; this is the row both submit paths look
			// for.
			readdata.execSQL("INSERT OR REPLACE INTO attached_files(TICKET_NUMBER,IS_ATTACHED)VALUES(?,'Yes')", new Object[]{String.valueOf(docketNumber)});
			Cursor allevents=readdata.rawQuery("Select * from attached_files",null);
			allevents.close();

			AlertDialog.Builder builder = new AlertDialog.Builder(OfflineQuestionnairePhase2.this);
			builder.setCancelable(false);
			builder.setTitle("Saved Successfully");
			builder.setMessage("Do you want to upload another Image?");
			// The service starts as soon as the image is saved, before the user answers the
			// dialog.
			startService(new Intent(OfflineQuestionnairePhase2.this, AttachmentSendingService.class));
			// Yes opens the same Capture/Gallery choice as the Capture button, so several images
			// can be added one after another.
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					final CharSequence[] items = {"Capture","Gallery"};
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(OfflineQuestionnairePhase2.this);
					builder.setTitle("Upload Options");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (items[item] == "Capture") {

								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.TITLE, "temp.jpg");

								mCapturedImageURI =  getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
								startActivityForResult(intent, CAMERA_REQUEST);

							}
							else if (items[item] == "Gallery") {
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(Intent.createChooser(intent,
										"Select Picture"), SELECT_PICTURE);

							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.show();


		}
	}

	/**
	 * Reads the _data column of the MediaStore row for the URI. If there is no cursor or the value
	 * is null, it returns the URI's own path.
	 */
	public String getCapturedImagePath(Uri uri) {
		String result = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if(cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow("_data");
			cursor.moveToFirst();
			result = cursor.getString(columnIndex);
		}
		return result == null ? uri.getPath() : result;
	}

	/**
	 * Takes the first column of the picked URI's row and keeps the text after its last ':' as a
	 * MediaStore id, so "image:42" gives "42". It then reads that image's DATA path. Any exception
	 * returns null, and onActivityResult then saves nothing.
	 */
	public String getPickedImagePath(Uri uri) {
		Log.i(TAG, "FileAttached from Gallery "+uri);
		String path = null;
		Cursor cursor = null;
		try{
			cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor == null) {
				path = uri.getPath();
			} else {

				cursor.moveToFirst();
				String document_id = cursor.getString(0);
				document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
				cursor.close();

				cursor = getContentResolver().query(
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
				cursor.moveToFirst();
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();

			}
		}catch(Exception e){
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;

	}

	/**
	 * Opening the camera can get this activity recreated, so the pending image URI is stored for
	 * onRestoreInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCapturedImageURI != null) {
			outState.putString("cameraImageUri", mCapturedImageURI.toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("cameraImageUri")) {
			mCapturedImageURI = Uri.parse(savedInstanceState
					.getString("cameraImageUri"));
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs each time the activity returns to the front, for example after the GPS screen.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showGPSDisabledAlertToUser();
		}
	}
	private void showGPSDisabledAlertToUser(){
		// FLAG_ACTIVITY_SINGLE_TOP reuses GPSDialog when it is already on top instead of stacking
		// another copy.
		Intent intent = new Intent(OfflineQuestionnairePhase2.this, GPSDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void MultiplePermissions() {
		List<String> permissionsNeeded = new ArrayList<String>();

		final List<String> permissionsList = new ArrayList<String>();
		if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
			permissionsNeeded.add("GPS");
		if (!addPermission(permissionsList, Manifest.permission.CAMERA))
			permissionsNeeded.add("Camera");
		if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			permissionsNeeded.add("Write External Storage");
		if (permissionsList.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				String message = "You need to grant access to " + permissionsNeeded.get(0);
				for (int i = 1; i < permissionsNeeded.size(); i++)
					message = message + ", " + permissionsNeeded.get(i);
			}
			// No explanation needed, we can request the permission.
			ActivityCompat.requestPermissions(OfflineQuestionnairePhase2.this, permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
		}

	}
	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(OfflineQuestionnairePhase2.this)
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

				Map<String, Integer> perms = new HashMap<String, Integer>();
				// Initial
				perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// Check all requested permissions
				if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					// All Permissions Granted
				} else {
					// Permission Denied
					Toast.makeText(OfflineQuestionnairePhase2.this, "Some Permission is Denied", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, and a toast asks the user to finish the process instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(OfflineQuestionnairePhase2.this, "Please complete the process", Toast.LENGTH_SHORT).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The answers table is cleared when this activity finishes, including when it closes
		// after a save; a rotation or other recreation keeps it for the new instance.
		if (isFinishing()) {
			syncDBAdapter.deleteAllAnswers();
		}
		syncDBAdapter.close();
		dbHeplper.close();
	}

}
