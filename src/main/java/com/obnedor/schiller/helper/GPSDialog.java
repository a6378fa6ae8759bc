/*
 * The activity has no layout of its own; onCreate only shows the dialog. Both buttons dismiss it
 * and finish the activity, so the screen that started it comes back.
 */
package com.obnedor.schiller.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Asks the user to switch location on. The dialog is the whole screen: "Settings" opens the
 * location settings, "Cancel" just closes.
 */
public class GPSDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Location is off");
		builder.setMessage("Please switch on location (GPS) to continue.");
		// Back and outside taps can't close the dialog, which would leave a blank activity on
		// screen.
		builder.setCancelable(false);
		builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				dialog.dismiss();
				// Finishing here means that leaving the settings returns to the caller, not to
				// this empty activity.
				finish();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.show();
	}
}
