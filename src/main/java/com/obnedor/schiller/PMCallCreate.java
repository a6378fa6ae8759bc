/*
 * One activity serves several call forms chosen by the "CallType" extra. onCreate opens the local
 * database and a SyncDBAdapter, then hides the sections the chosen type does not use. It fills the
 * spinner from a local table, or for "insdetails" writes the cached installation row as text. Save
 * sends "spares" to saveSpares and every other type to saveStatus. Each save validates its input
 * and then passes the values to CallForm.queue with the CallType.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.database.Cursor;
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
 * One screen for four "CallType" forms: "spares" (a site job's spare used: material type of the
 * job's product category and quantity), "insclose" (installation closure sub status and
 * comments), "insfollow" (installation sub status and comments), each queued under its CallType;
 * "insdetails" shows the cached installation row, read only.
 */
public class PMCallCreate extends Activity {

	// Labels and columns of pending_installation_call_list shown for "insdetails".
	static final String[][] DETAILS = {
			{"Ticket No", "TICKET_NUMBER"}, {"Customer", "CUSTMER_NAME"}, {"Contact Person", "CONTACT_PERSON"},
			{"Contact Number", "CONTACT_NUMBER"}, {"Call Date", "CALL_DATE"}, {"Product", "PRODUCT"},
			{"Product Category", "PRODUCT_CATEGORY"}, {"Sub Status", "SUB_STATUS"}, {"Current Activity", "C_ACTIVITY"},
			{"Engineer", "ENGINEER"}, {"SLA", "SLA"}, {"Location", "LOCATION"}, {"Address", "ADDRESS"}, {"ATM ID", "ATMID"}};

	String ticketNo, callType;
	DatabaseHelper dbHeplper;
	/**
	 * Despite its name, this holds the writable database, which details and the spinner queries
	 * read and markStage writes.
	 */
	SQLiteDatabase readdata;
	SyncDBAdapter syncDBAdapter;
	Spinner spMaterial, spStatus;
	EditText etQuantity, etComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_call_create);

		TextView tvTitle = (TextView) findViewById(R.id.createTitle);
		LinearLayout sparesLayout = (LinearLayout) findViewById(R.id.createSparesLayout);
		LinearLayout statusLayout = (LinearLayout) findViewById(R.id.createStatusLayout);
		TextView tvDetails = (TextView) findViewById(R.id.createDetails);
		spMaterial = (Spinner) findViewById(R.id.createMaterial);
		etQuantity = (EditText) findViewById(R.id.createQuantity);
		spStatus = (Spinner) findViewById(R.id.createStatus);
		etComments = (EditText) findViewById(R.id.createComments);
		Button btnSave = (Button) findViewById(R.id.createSave);

		Bundle bundle = getIntent().getExtras();
		ticketNo = bundle.getString("ticketNo");
		callType = bundle.getString("CallType");

		dbHeplper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		readdata = dbHeplper.getWritableDatabase();
		syncDBAdapter = new SyncDBAdapter(this);
		// Opened here because both save paths queue through it.
		syncDBAdapter.open();

		CallForm.bindBack(this);

		if ("spares".equals(callType)) {
			tvTitle.setText("Spare Used : " + ticketNo);
			statusLayout.setVisibility(View.GONE);
			tvDetails.setVisibility(View.GONE);
			// Lists only material types of the ticket's product category in
			// pending_site_call_list; if the ticket is not cached there, the spinner gets no rows.
			CallForm.fillSpinner(this, spMaterial, readdata,
					"SELECT MATERIAL_TYPE FROM tbl_material_master WHERE PRODUCT_CATEGORY IN (SELECT PRODUCT_CATEGORY FROM pending_site_call_list WHERE TICKET_NUMBER=?)",
					new String[]{String.valueOf(ticketNo)}, null);
		} else if ("insdetails".equals(callType)) {
			tvTitle.setText("Installation Details : " + ticketNo);
			sparesLayout.setVisibility(View.GONE);
			statusLayout.setVisibility(View.GONE);
			// With Save hidden, "insdetails" never reaches either save method.
			btnSave.setVisibility(View.GONE);
			tvDetails.setText(details());
		} else {
			sparesLayout.setVisibility(View.GONE);
			tvDetails.setVisibility(View.GONE);
			// Any CallType other than the three above, including a missing one, lands here and
			// falls through to the follow-up form.
			if ("insclose".equals(callType)) {
				tvTitle.setText("Close Installation : " + ticketNo);
				CallForm.fillSpinner(this, spStatus, readdata, "SELECT SUBVALS FROM tbl_closure_substatus", null, null);
			} else {
				tvTitle.setText("Installation Follow Up : " + ticketNo);
				CallForm.fillSpinner(this, spStatus, readdata, "SELECT SUBVALS FROM tbl_sub_status", null, null);
			}
		}

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every non-"spares" type goes to saveStatus, and "insdetails" cannot click
				// because its button is hidden.
				if ("spares".equals(callType))
					saveSpares();
				else
					saveStatus();
			}
		});
	}

	/** "Label : value" lines of the ticket's cached installation row. */
	String details() {
		Cursor c = readdata.rawQuery("SELECT * FROM pending_installation_call_list WHERE TICKET_NUMBER=?", new String[]{String.valueOf(ticketNo)});
		// Returned when no cached row matches the ticket.
		String text = "No Records to Display";
		// Only the first matching row is shown.
		if (c.moveToFirst()) {
			text = "";
			for (String[] detail : DETAILS) {
				// String.valueOf prints a null column as "null". For example, an empty SLA column
				// gives "SLA : null".
				text = text + detail[0] + " : " + String.valueOf(c.getString(c.getColumnIndex(detail[1]))) + "\n";
			}
		}
		c.close();
		// trim drops the newline left after the last line.
		return text.trim();
	}

	void saveSpares() {
		String material = CallForm.selected(spMaterial);
		String quantity = etQuantity.getText().toString().trim();
		if (material.equals("")) {
			CallForm.alert(this, "Please Select a Material Type");
		} else if (!quantity.matches("[0-9]{1,5}") || Integer.parseInt(quantity) == 0) {
			CallForm.alert(this, "Please Enter Quantity");
		} else {
			CallForm.queue(this, syncDBAdapter, callType, false, ticketNo, material, quantity, CallForm.csTime(this));
		}
	}

	/** insclose / insfollow; a closure also marks the cached installation row closed. */
	void saveStatus() {
		String status = CallForm.selected(spStatus);
		String comments = etComments.getText().toString().trim();
		if (status.equals("")) {
			CallForm.alert(this, "Please Select a Sub Status");
		} else if (CallForm.checkText(this, "Description", comments)) {
			if ("insclose".equals(callType))
				CallForm.markStage(readdata, "pending_installation_call_list", ticketNo, "Call Closed");
			// The flag is false for "insclose", as in saveSpares, and true for any other type
			// reaching here.
			CallForm.queue(this, syncDBAdapter, callType, !"insclose".equals(callType), ticketNo, status, comments, CallForm.csTime(this));
		}
	}
}
