/*
 * Lets the technician pick a new sub status for a site job, add comments, and queue a
 * FollowUpCancel save job through CallForm. The spinner is filled from the local table with the
 * call's current SubStatus preselected, so saving without touching it resends that value. Only the
 * placeholder counts as no choice.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.DatabaseHelper;

/**
 * Follow-up of a site job (PendingJobs, "flag" = "Followup"): a new sub status from
 * tbl_sub_status, the call's current one selected, and comments, queued as FollowUpCancel.
 */
public class CancelPMFollowUpJob extends Activity {

	String ticketNo;
	DatabaseHelper dbHeplper;
	SQLiteDatabase readdata;
	SyncDBAdapter syncDBAdapter;
	Spinner spSubStatus;
	EditText etComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_pm_follow_up_job);

		TextView tvTicket = (TextView) findViewById(R.id.followTicketNo);
		spSubStatus = (Spinner) findViewById(R.id.followSubStatus);
		etComments = (EditText) findViewById(R.id.followComments);
		Button btnSave = (Button) findViewById(R.id.followSave);

		Bundle bundle = getIntent().getExtras();
		ticketNo = bundle.getString("ticketNo");
		tvTicket.setText(ticketNo);

		dbHeplper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		readdata = dbHeplper.getWritableDatabase();
		syncDBAdapter = new SyncDBAdapter(this);
		syncDBAdapter.open();

		CallForm.bindBack(this);
		// If the SubStatus extra is missing or not in tbl_sub_status, the placeholder stays
		// selected and save asks for a choice.
		CallForm.fillSpinner(this, spSubStatus, readdata, "SELECT SUBVALS FROM tbl_sub_status", null, bundle.getString("SubStatus"));

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String subStatus = CallForm.selected(spSubStatus);
				String comments = etComments.getText().toString().trim();
				// Sub status is checked before the comments, so only the first failure shows an
				// alert.
				if (subStatus.equals("")) {
					CallForm.alert(CancelPMFollowUpJob.this, "Please Select a Sub Status");
				} else if (CallForm.checkText(CancelPMFollowUpJob.this, "Description", comments)) {
					// The columns are ticket, sub status, comments and adjusted time; changesCall
					// true sets 'changed' so the lists refresh when resumed.
					CallForm.queue(CancelPMFollowUpJob.this, syncDBAdapter, "FollowUpCancel", true,
							ticketNo, subStatus, comments, CallForm.csTime(CancelPMFollowUpJob.this));
				}
			}
		});
	}
}
