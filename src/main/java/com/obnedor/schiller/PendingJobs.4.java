package com.obnedor.schiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obnedor.schiller.adapter.ImageAdapterAllJobs;
import com.obnedor.schiller.adapter.ImageAdapterJobsAccept;
import com.obnedor.schiller.adapter.ImageAdapterJobsCompleted;
import com.obnedor.schiller.adapter.PermissionImageAdapterAllJobs;
import com.obnedor.schiller.adapter.PermissionImageAdapterJobsCompleted;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.TinyDB;
import java.util.ArrayList;

/**
 * Job list screen whose chooser dialogs act on one job, picked by the index saved in TinyDB under
 * "POSITION". The list fields below are parallel: entry n of each belongs to the same job, so they
 * must be filled and cleared together.
 */
public class PendingJobs extends Activity {
	TextView sitepageNo;
	/**
	 * Checked again on every tile tap, not when the dialog is built. A dialog created while online
	 * still re-tests connectivity before opening a screen that needs it.
	 */
	ConnectionDetector cd;
	boolean isInternetPresent;
	ImageAdapterJobsAccept imgjobaccept;
	ImageAdapterJobsCompleted imgjobcomplete;
	ImageAdapterAllJobs imgalljobs;

	PermissionImageAdapterAllJobs permissionImageAdapterAllJobs;
    PermissionImageAdapterJobsCompleted permissionimgalljobs;

	Dialog dialog;
	/**
	 * Indexed by the parsed "POSITION" value. That value must be a whole number within the size of
	 * every list read here; otherwise parseInt or get throws on the tap.
	 */
	ArrayList<String> listDocketNumber = new ArrayList<String>();
	ArrayList<String> listCustomerName = new ArrayList<String>();
	ArrayList<String> listJobDate = new ArrayList<String>();
	ArrayList<String> listProductCategory = new ArrayList<String>();
	ArrayList<String> listJobSubStatus = new ArrayList<String>();
	ArrayList<String> listEngineerName = new ArrayList<String>();
	ArrayList<String> listReportNo = new ArrayList<String>();
	TinyDB tinydb;
	/**
	 * Passed on unchanged as the "AttachMand" extra when closing a job. It is null until something
	 * assigns it.
	 */
	String attachmand;

	/**
	 * Builds the category chooser dialog for the given id: picks the grid
	 * adapter and routes each tile to the matching screen for the job at the
	 * stored "POSITION".
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		// The Activity calls this once per id and reuses the returned Dialog on later showDialog
		// calls. The adapters and listeners built here therefore live as long as that cached
		// dialog.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh copy of the chooser layout. Each dialog id owns its own grid
		// and never shares views with another id.
		final View layout = inflater.inflate(R.layout.categorydialog,	(ViewGroup) findViewById(R.id.layout_root));
		GridView gv = (GridView) layout.findViewById(R.id.gridview);

		// The id decides which adapter and which tile-to-screen table apply. The branch order
		// inside each listener must match the order of the adapter's label array.
		switch (id) {

		// Uses the permission variant of the all-jobs tiles, laid out in three columns. Index 0
		// opens details, 1 opens history and 2 opens allocation.
		case 5:

			AdapterView.OnItemClickListener mListener5;
			permissionImageAdapterAllJobs = new PermissionImageAdapterAllJobs(this);
			// Captured as final so the click listener can read the same array instance the adapter
			// shows.
			final String[] permissioncategoryContentalljobs = permissionImageAdapterAllJobs.categoryContentAllJobs;
			gv.setNumColumns(3);
			gv.setAdapter(permissionImageAdapterAllJobs);
			mListener5 = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
					Intent i;
					// The == test compares references within one array. A tile whose label is the
					// very same String object as an earlier entry takes that earlier branch, so
					// labels should stay distinct for each tile to reach its own screen.
					if (permissioncategoryContentalljobs[position] == permissioncategoryContentalljobs[0]) {
						// Screens reached through this check load data online. When offline, only
						// the notice below is shown and no screen opens.
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, JobDetails.class);
							// The ticket number comes from the saved position, not from the tapped
							// tile. The "position" argument only selects the action.
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							// The handler is empty because the neutral button already dismisses
							// the notice. Cancel is off, so this button is the only way out.
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}

					} else if (permissioncategoryContentalljobs[position] == permissioncategoryContentalljobs[1]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,PreviousJobHistory.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}

					}  else if (permissioncategoryContentalljobs[position] == permissioncategoryContentalljobs[2]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,AllocationScreen.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							// Allocation also gets the engineer name at the same saved index.
							// listEngineerName must therefore be as long as listDocketNumber.
							i.putExtra("engineer", listEngineerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					}
				}
			};
			gv.setOnItemClickListener(mListener5);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PendingJobs.this, R.style.CustomAlertDialog);
			builder.setView(layout);
			dialog = builder.create();
			// A ColorDrawable of 0 is fully transparent. Only the inflated layout is drawn, not
			// the dialog's default frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			break;

		// Permission variant of the completed-job tiles, using seven actions in indexes 0 to 6. No
		// column count is set here, so the grid keeps the value from the layout.
		case 4:

			permissionimgalljobs = new PermissionImageAdapterJobsCompleted(this);
			final String[] permissioncategoryContentjobcomplete = permissionimgalljobs.categoryContentJobsCompleted;
			gv.setAdapter(permissionimgalljobs);
			AdapterView.OnItemClickListener mListener4 = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
					Intent i;
					// Closing a job needs customer, date, category and report number, all at the
					// saved index. All five lists must hold that index.
					if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[0]) {
						i = new Intent(PendingJobs.this, ClosePendingJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						// sitepageNo must be bound to a view before any tap, or this line throws.
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("JobDate",listJobDate.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ProdCategory",listProductCategory.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ReportNo",listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Callclose", "ComplaintCallClose");
						i.putExtra("AttachMand",attachmand);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[1]) {
						i = new Intent(PendingJobs.this, CancelPMFollowUpJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("SubStatus",listJobSubStatus.get(Integer.parseInt(tinydb.getString("POSITION"))).trim());
						i.putExtra("flag", "Followup");
						i.putExtra("ReportNo",listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("page","Jobs");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[2]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
							i.putExtra("CallType", "spares");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[3]) {
						i = new Intent(PendingJobs.this, FileAttach.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Type", "Jobs");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[4]) {
						i = new Intent(PendingJobs.this,CaptureSignature.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("PagesFrom", "Sitecall");
						i.putExtra("Type","Jobs");
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[5]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (permissioncategoryContentjobcomplete[position] == permissioncategoryContentjobcomplete[6]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,PreviousJobHistory.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					}
				}
			};
			gv.setOnItemClickListener(mListener4);
			AlertDialog.Builder builder4 = new AlertDialog.Builder(
					PendingJobs.this, R.style.CustomAlertDialog);
			builder4.setView(layout);
			dialog = builder4.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			break;

		// Non-permission completed-job tiles. This table matches case 4 and adds index 7 for
		// allocation, so its adapter array needs at least eight entries.
		case 2:
			imgjobcomplete = new ImageAdapterJobsCompleted(this);
			final String[] categoryContentjobcomplete = imgjobcomplete.categoryContentJobsCompleted;
			gv.setAdapter(imgjobcomplete);
			AdapterView.OnItemClickListener mListener2 = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
					Intent i;
					if (categoryContentjobcomplete[position] == categoryContentjobcomplete[0]) {
						i = new Intent(PendingJobs.this, ClosePendingJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("JobDate",listJobDate.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ProdCategory",listProductCategory.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("ReportNo",listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Callclose", "ComplaintCallClose");
						i.putExtra("AttachMand",attachmand);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[1]) {
						i = new Intent(PendingJobs.this, CancelPMFollowUpJob.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("SubStatus",listJobSubStatus.get(Integer.parseInt(tinydb.getString("POSITION"))).trim());
						i.putExtra("flag", "Followup");
						i.putExtra("ReportNo",listReportNo.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("page","Jobs");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[2]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, PMCallCreate.class);
							i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("pageno", sitepageNo.getText().toString().trim());
							i.putExtra("CallType", "spares");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[3]) {
						i = new Intent(PendingJobs.this, FileAttach.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("Type", "Jobs");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[4]) {
						i = new Intent(PendingJobs.this,CaptureSignature.class);
						i.putExtra("ticketNo", listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("PagesFrom", "Sitecall");
						i.putExtra("Type","Jobs");
						i.putExtra("atmID",listCustomerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[5]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[6]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,PreviousJobHistory.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					}
					else if (categoryContentjobcomplete[position] == categoryContentjobcomplete[7]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, AllocationScreen.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							i.putExtra("engineer", listEngineerName.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					}

				}
			};
			gv.setOnItemClickListener(mListener2);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(
					PendingJobs.this, R.style.CustomAlertDialog);
			builder2.setView(layout);
			dialog = builder2.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			break;

		// Accept/reject tiles. Indexes 0 and 1 open the same screen and differ only in the
		// "CallAccept" extra, CallAccepted or CallRejected.
		case 1:

			imgjobaccept = new ImageAdapterJobsAccept(this);
			final String[] categoryContentCallAccept = imgjobaccept.categoryContentJobsAccept;

			gv.setAdapter(imgjobaccept);
			AdapterView.OnItemClickListener mListener1 = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
					Intent i;
					// Accept and reject need no network check here. Only details and history test
					// connectivity.
					if (categoryContentCallAccept[position] == categoryContentCallAccept[0]) {
						i = new Intent(PendingJobs.this,CallAccepted.class);
						i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("CallAccept","CallAccepted");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentCallAccept[position] == categoryContentCallAccept[1]) {
						i = new Intent(PendingJobs.this,CallAccepted.class);
						i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
						i.putExtra("pageno", sitepageNo.getText().toString().trim());
						i.putExtra("CallAccept","CallRejected");
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					} else if (categoryContentCallAccept[position] == categoryContentCallAccept[2]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (categoryContentCallAccept[position] == categoryContentCallAccept[3]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,PreviousJobHistory.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					}
				}
			};
			gv.setOnItemClickListener(mListener1);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(PendingJobs.this, R.style.CustomAlertDialog);
			builder1.setView(layout);
			dialog = builder1.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			break;


		// Plain all-jobs tiles in two columns. Index 0 opens details and 1 opens history, both
		// gated on connectivity.
		case 3:

			imgalljobs = new ImageAdapterAllJobs(this);
			final String[] categoryContentalljobs = imgalljobs.categoryContentAllJobs;
			// The column count is set explicitly, because the layout's grid is shared by every
			// case and cases 5 and 3 differ.
			gv.setNumColumns(2);
			gv.setAdapter(imgalljobs);
			AdapterView.OnItemClickListener mListener3 = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {

					Intent i;
					if (categoryContentalljobs[position] == categoryContentalljobs[0]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {


							i = new Intent(PendingJobs.this, JobDetails.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					} else if (categoryContentalljobs[position] == categoryContentalljobs[1]) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							i = new Intent(PendingJobs.this,PreviousJobHistory.class);
							i.putExtra("ticketNo",listDocketNumber.get(Integer.parseInt(tinydb.getString("POSITION"))));
							i.putExtra("PreviousJobHistory","Jobs");
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(PendingJobs.this);
							builder.setMessage("Please Check Your Network Connection");
							builder.setCancelable(false);
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.show();
						}
					}
				}
			};
			gv.setOnItemClickListener(mListener3);
			AlertDialog.Builder builder3 = new AlertDialog.Builder(PendingJobs.this, R.style.CustomAlertDialog);
			builder3.setView(layout);
			dialog = builder3.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			break;

		// An unknown id yields null. The Activity then has no dialog to show for that id.
		default:
			dialog = null;
			break;
		}
		// The shared "dialog" field is overwritten on each call. It refers only to the most
		// recently created chooser, not to every cached one.
		return dialog;

	}


}
