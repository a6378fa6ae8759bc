/*
 * Lets the user attach photos to a ticket one after another. Each camera or gallery pick is
 * resolved to a file path and queued with the typed comment, an upload time and TYPE. It is also
 * recorded in attached_files and handed to AttachmentSendingService. The camera output URI is
 * stored before the camera starts and kept across recreation, because onActivityResult reads it
 * back to find the photo. After each save a dialog offers another pick through showUploadOptions.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.Utilities;

import java.util.Date;

/**
 * Attaches a photo (camera or gallery) with a comment to a call ("ticketNo"). The image is queued
 * in file_attachments with TYPE = the "Type" extra ("PM", "Jobs" or "Installation") and sent by
 * AttachmentSendingService.
 */
public class FileAttach extends Activity {

	/**
	 * Request codes that onActivityResult uses to tell the two sources apart.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int CAMERA_REQUEST = 1888;
	String TAG = "FileAttach";

	String docketNumber, atmID, type;
	/**
	 * capturedImageFilePath is reset on every result; isCameraImage is 'Yes' or 'No' and is stored
	 * with the attachment.
	 */
	String capturedImageFilePath, isCameraImage;
	Uri mCapturedImageURI;
	EditText etComments;
	Button btnCapture;
	SyncDBAdapter syncDBAdapter;
	DatabaseHelper dbHelper;
	SQLiteDatabase writedata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_attach);

		docketNumber = getIntent().getStringExtra("ticketNo");
		atmID = getIntent().getStringExtra("atmID");
		type = getIntent().getStringExtra("Type");

		syncDBAdapter = new SyncDBAdapter(FileAttach.this);
		syncDBAdapter.open();
		dbHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		writedata = dbHelper.getWritableDatabase();

		TextView tvHeader = (TextView) findViewById(R.id.tvHeaderFileAttach);
		tvHeader.setText("File Attachment : " + docketNumber);

		etComments = (EditText) findViewById(R.id.etComments);

		btnCapture = (Button) findViewById(R.id.btnCapture);
		btnCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUploadOptions();
			}
		});

		CallForm.bindBack(this);
	}

	/**
	 * The same Capture/Gallery choice as OfflineQuestionnairePhase2.
	 */
	void showUploadOptions() {
		final CharSequence[] items = {"Capture", "Gallery"};
		AlertDialog.Builder builder = new AlertDialog.Builder(FileAttach.this);
		builder.setTitle("Upload Options");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// items holds these same string literals, which Java interns, so == matches the
				// chosen entry.
				if (items[item] == "Capture") {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, "temp.jpg");

					// An empty MediaStore entry is created first so the camera writes into it and
					// its path can be looked up after capture.
					mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
					// With EXTRA_OUTPUT the camera's result may carry no data, so onActivityResult
					// relies on the URI kept above.
					startActivityForResult(intent, CAMERA_REQUEST);
				} else if (items[item] == "Gallery") {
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

	/**
	 * Queues the captured or picked image with the typed comment and marks the ticket as having an
	 * attachment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick must not queue the previous image again.
		capturedImageFilePath = null;
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			capturedImageFilePath = getCapturedImagePath(mCapturedImageURI);
			isCameraImage = "Yes";
		} else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
			// The gallery URI replaces the camera one, so a later recreation saves this URI
			// instead.
			mCapturedImageURI = data.getData();
			capturedImageFilePath = getPickedImagePath(mCapturedImageURI);
			isCameraImage = "No";
		}
		if (capturedImageFilePath != null) {

			// Upload time = GMT now + pref "GMT" minutes + pref "DATE" milliseconds, as
			// OfflineQuestionnairePhase2 names its images.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			final long gmtMinutes = prefs.getLong("GMT", 0L);
			// Example: GMT 330 and DATE 2000 turn 10:00:00 GMT into 03:30:02 PM, formatted with
			// the full month name and a 12-hour clock.
			Date uploadDate = Utilities.addMinutesToDate(gmtMinutes,
					Utilities.getGMTDate());
			long now = uploadDate.getTime();
			now = now + prefs.getLong("DATE", 0L);
			uploadDate = new Date(now);
			String uploadTime = DateFormat.format("MMMM d, yyyy hh:mm:ss a", uploadDate.getTime()).toString();

			String comments = etComments.getText().toString().trim();
			// Queued even with an empty comment; the field is then cleared for the next image.
			syncDBAdapter.insertFileAttachments(docketNumber, capturedImageFilePath, uploadTime, comments, isCameraImage, atmID, type);
			// INSERT OR REPLACE writes the marker row that ClosePendingJob counts before a
			// complaint close when attachments are mandatory.
			writedata.execSQL("INSERT OR REPLACE INTO attached_files(TICKET_NUMBER,IS_ATTACHED)VALUES(?,'Yes')", new Object[]{String.valueOf(docketNumber)});
			etComments.setText("");

			// Started after the row is queued, once for each saved image.
			startService(new Intent(FileAttach.this, AttachmentSendingService.class));

			AlertDialog.Builder builder = new AlertDialog.Builder(FileAttach.this);
			builder.setCancelable(false);
			builder.setTitle("Saved Successfully");
			builder.setMessage("Do you want to upload another Image?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showUploadOptions();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	/**
	 * Reads the _data column of the camera's MediaStore entry; if there is no cursor or no value,
	 * the URI's own path is returned instead.
	 */
	public String getCapturedImagePath(Uri uri) {
		if (uri == null)
			return null;
		String result = null;
		String[] projection = {MediaStore.Images.Media.DATA};
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow("_data");
			cursor.moveToFirst();
			result = cursor.getString(columnIndex);
		}
		return result == null ? uri.getPath() : result;
	}

	/**
	 * Takes the first column of the URI's row, cuts it after the last ':', and looks that up as a
	 * MediaStore image _ID to read its DATA path. Any exception is logged and gives null, and
	 * onActivityResult then queues nothing.
	 */
	public String getPickedImagePath(Uri uri) {
		Log.i(TAG, "FileAttached from Gallery " + uri);
		String path = null;
		try {
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor == null) {
				path = uri.getPath();
			} else {
				cursor.moveToFirst();
				String document_id = cursor.getString(0);
				// For an id such as 'image:42' this keeps '42'; a value without ':' is used whole.
				document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
				cursor.close();

				cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
				cursor.moveToFirst();
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * The camera app may cause this activity to be recreated; the output URI is kept so
	 * onActivityResult still finds the captured file.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Null before the first pick, in which case nothing is stored.
		if (mCapturedImageURI != null) {
			outState.putString("cameraImageUri", mCapturedImageURI.toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The key is present only when a URI was saved.
		if (savedInstanceState.containsKey("cameraImageUri")) {
			mCapturedImageURI = Uri.parse(savedInstanceState
					.getString("cameraImageUri"));
		}
	}
}
