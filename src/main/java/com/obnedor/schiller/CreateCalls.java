/*
 * Collects the details of a new call and, once every field passes, hands them to CallForm.queue as
 * a CreateCall job with 'changed' set. Product categories are the distinct values in
 * tbl_response_category, and the placeholder means none is chosen. Every typed field goes through
 * CallForm.checkText, so the contact number, like the names, may hold only the allowed characters
 * and none of the blocked words.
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

import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.DatabaseHelper;

/**
 * Raises a new site call from the home screen: customer, contact person, contact number, product
 * category, address and description, queued as CreateCall (no ticket yet, so COL1 is "").
 */
public class CreateCalls extends Activity {

	DatabaseHelper dbHeplper;
	SQLiteDatabase readdata;
	SyncDBAdapter syncDBAdapter;
	EditText etCustomer, etContactPerson, etContactNumber, etAddress, etDescription;
	Spinner spProductCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_calls);

		etCustomer = (EditText) findViewById(R.id.callCustomer);
		etContactPerson = (EditText) findViewById(R.id.callContactPerson);
		etContactNumber = (EditText) findViewById(R.id.callContactNumber);
		spProductCategory = (Spinner) findViewById(R.id.callProductCategory);
		etAddress = (EditText) findViewById(R.id.callAddress);
		etDescription = (EditText) findViewById(R.id.callDescription);
		Button btnSave = (Button) findViewById(R.id.callSave);

		dbHeplper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		// A writable handle, though this screen only reads the product categories through it.
		readdata = dbHeplper.getWritableDatabase();
		syncDBAdapter = new SyncDBAdapter(this);
		syncDBAdapter.open();

		CallForm.bindBack(this);
		// DISTINCT makes a product category that appears on several rows show up once.
		CallForm.fillSpinner(this, spProductCategory, readdata, "SELECT DISTINCT PRODUCT_CATEGORY FROM tbl_response_category", null, null);

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String customer = etCustomer.getText().toString().trim();
				String contactPerson = etContactPerson.getText().toString().trim();
				String contactNumber = etContactNumber.getText().toString().trim();
				String productCategory = CallForm.selected(spProductCategory);
				String address = etAddress.getText().toString().trim();
				String description = etDescription.getText().toString().trim();
				// Checked in screen order; the first failing field shows its alert.
				if (!CallForm.checkText(CreateCalls.this, "Customer Name", customer)
						|| !CallForm.checkText(CreateCalls.this, "Contact Person", contactPerson)
						|| !CallForm.checkText(CreateCalls.this, "Contact Number", contactNumber))
					return;
				// The product category sits between the contact number and the address on screen,
				// so it is checked between them.
				if (productCategory.equals("")) {
					CallForm.alert(CreateCalls.this, "Please Select a Product Category");
				} else if (CallForm.checkText(CreateCalls.this, "Address", address)
						&& CallForm.checkText(CreateCalls.this, "Description", description)) {
					// The leading '' fills COL1, the ticket column, which has no value yet; the
					// eight columns end with the time in COL8.
					CallForm.queue(CreateCalls.this, syncDBAdapter, "CreateCall", true, "", customer, contactPerson,
							contactNumber, productCategory, address, description, CallForm.csTime(CreateCalls.this));
				}
			}
		});
	}
}
