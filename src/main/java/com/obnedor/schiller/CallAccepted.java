/*
 * Shows the accept or reject form for one ticket and, on save, checks the input and hands it to
 * CallForm.queue as a save job named by the CallAccept extra. A rejection needs a reason picked
 * from the spinner. It then marks the ticket's cached row in pending_site_call_list as 'Call
 * Rejected' before queueing, and leaves 'changed' unset. An acceptance only checks the comments
 * and queues with 'changed' set.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.DatabaseHelper;

/**
 * Accepts or rejects a site job ("CallAccept" = "CallAccepted" / "CallRejected"). A rejection
 * takes a reason from tbl_callreject_status; both take comments and are queued under the
 * CallAccept value.
 */
public class CallAccepted extends Activity {

	/**
	 * Both come from the starting intent; callAccept is also the queued table name, and any value
	 * other than CallRejected is handled as an acceptance.
	 */
	String ticketNo, callAccept;
	DatabaseHelper dbHeplper;
	SQLiteDatabase readdata;
	SyncDBAdapter syncDBAdapter;
	Spinner spReason;
	EditText etComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_accepted);

		TextView tvTitle = (TextView) findViewById(R.id.acceptTitle);
		LinearLayout reasonLayout = (LinearLayout) findViewById(R.id.acceptReasonLayout);
		spReason = (Spinner) findViewById(R.id.acceptReason);
		etComments = (EditText) findViewById(R.id.acceptComments);
		Button btnSave = (Button) findViewById(R.id.acceptSave);

		Bundle bundle = getIntent().getExtras();
		ticketNo = bundle.getString("ticketNo");
		callAccept = bundle.getString("CallAccept");

		dbHeplper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		// The writable handle serves both to read the reject reasons and to update STAGE of the
		// cached list row.
		readdata = dbHeplper.getWritableDatabase();
		syncDBAdapter = new SyncDBAdapter(this);
		// The adapter must be open before CallForm.queue inserts into it.
		syncDBAdapter.open();

		CallForm.bindBack(this);
		if ("CallRejected".equals(callAccept)) {
			tvTitle.setText("Reject Call : " + ticketNo);
			CallForm.fillSpinner(this, spReason, readdata, "SELECT SUBVALS FROM tbl_callreject_status", null, null);
		} else {
			tvTitle.setText("Accept Call : " + ticketNo);
			reasonLayout.setVisibility(View.GONE);
		}

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String comments = etComments.getText().toString().trim();
				if ("CallRejected".equals(callAccept)) {
					// An empty string means the placeholder is still selected.
					String reason = CallForm.selected(spReason);
					if (reason.equals("")) {
						CallForm.alert(CallAccepted.this, "Please Select a Reason");
					} else if (CallForm.checkText(CallAccepted.this, "Description", comments)) {
						// The stage is marked before queueing, and the queue below passes
						// changesCall false.
						CallForm.markStage(readdata, "pending_site_call_list", ticketNo, "Call Rejected");
						// The rejection job's columns are ticket, reason, comments and adjusted
						// time; COL5 onward are blank.
						CallForm.queue(CallAccepted.this, syncDBAdapter, callAccept, false,
								ticketNo, reason, comments, CallForm.csTime(CallAccepted.this));
					}
				} else if (CallForm.checkText(CallAccepted.this, "Description", comments)) {
					// Accept jobs carry three columns (ticket, comments, time), one fewer than
					// rejections, and set 'changed' so the lists refresh.
					CallForm.queue(CallAccepted.this, syncDBAdapter, callAccept, true,
							ticketNo, comments, CallForm.csTime(CallAccepted.this));
				}
			}
		});
	}
}
