package com.obnedor.schiller;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the address and the coordinates of one list row; opened from the row's location text.
 * The values come straight from the cached row, so any of them may be null, "null" or "".
 */
public class CustomAddressDialog extends Dialog {

	String address, latitude, longitude;

	/**
	 * The values are kept as given; orNotAvailable handles null, blank and "null" when they are
	 * shown.
	 */
	public CustomAddressDialog(Activity activity, String address, String latitude, String longitude) {
		super(activity);
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set before the content view, so the dialog opens with it.
		setTitle("Address");
		setContentView(R.layout.custom_address_dialog);

		TextView tvAddress = (TextView) findViewById(R.id.tvAddressDialog);
		TextView tvLatitude = (TextView) findViewById(R.id.tvLatitudeDialog);
		TextView tvLongitude = (TextView) findViewById(R.id.tvLongitudeDialog);
		tvAddress.setText(orNotAvailable(address));
		tvLatitude.setText("Latitude : " + orNotAvailable(latitude));
		tvLongitude.setText("Longitude : " + orNotAvailable(longitude));

		Button btnOk = (Button) findViewById(R.id.btnAddressDialogOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * A cached row may hold the literal text "null". It is treated like a missing value, and any
	 * other value is shown trimmed.
	 */
	private static String orNotAvailable(String value) {
		if (value == null || value.trim().equals("") || value.trim().equals("null")) {
			return "Not available";
		}
		return value.trim();
	}
}
