/*
 * Fills one list row per pending PM call from a list of string maps. getView inflates a row only
 * when no recycled view is given and keeps its child views in a ViewHolder set as the row's tag,
 * then binds the map's text into them. Long texts are cut through
 * PendingJobsListAdapter.ellipsize. A tap on the location opens CustomAddressDialog for that row.
 * The phone button is hidden when there is no number, and otherwise opens the dialer, or an alert
 * when no ready SIM is found.
 */
package com.obnedor.schiller.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnedor.schiller.CustomAddressDialog;
import com.obnedor.schiller.PendingPM;
import com.obnedor.schiller.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds pending PM rows, keyed by the PendingPM row-map constants. PM rows carry no coordinates,
 * so the address dialog gets whatever the map holds under the latitude/longitude keys (null).
 */
public class PendingPMAdapter extends BaseAdapter{
	/**
	 * Used for the inflater, the dialogs and starting the dialer.
	 */
	private Activity activity;
	/**
	 * Row i of the list shows data.get(i); the list is used as given.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Shared by every row, and rewritten on each bind.
	 */
	String visib_pm;
	/**
	 * Static, so all instances share one inflater, and each constructor replaces it with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	public PendingPMAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// One row per map; an empty list shows no rows.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map, so callers of getItem get an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (vi == null) {
			// Inflation and the findViewById lookups happen only for new rows; recycled rows take
			// the holder from their tag.
			vi = inflater.inflate(R.layout.activity_pending_pm_list_row,null);
			holder = new ViewHolder();
			holder.visibnew = (LinearLayout) vi.findViewById(R.id.visiblayout_pm);

			holder.tvDocketNumber = (TextView) vi.findViewById(R.id.tvDocketNumberPM);
			holder.tvJobDate = (TextView) vi.findViewById(R.id.tvJobDatePM);
			holder.tvCustomerName = (TextView) vi.findViewById(R.id.tvCustomerNamePM);
			holder.tvLastPMDate = (TextView) vi.findViewById(R.id.tvLastPMDate);
			holder.tvProductDesc = (TextView) vi.findViewById(R.id.tvProductPM);
			holder.tvContactPerson = (TextView) vi.findViewById(R.id.tvContactPersonPM);
			holder.tvContactNumber = (TextView) vi.findViewById(R.id.tvContactNumberPM);
			holder.imgcall = (ImageButton)vi.findViewById(R.id.artistcallPM);
			holder.tvEngName = (TextView)vi.findViewById(R.id.txtEngineerPM);
			holder.location = (TextView)vi.findViewById(R.id.text_location_pm);
			holder.tvatmid =(TextView)vi.findViewById(R.id.txtAtmidPM);
			// Lets the else branch recover the same holder when ListView hands this view back for
			// another position.
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Values are looked up under the PendingPM key constants, so a map built with other keys
		// leaves those fields without text.
		HashMap<String, String> map = data.get(position);

		holder.tvDocketNumber.setText(map.get(PendingPM.KEY_DOCKET_NUMBER));
		holder.tvJobDate.setText(map.get(PendingPM.KEY_JOBDATE));
		// Length limits passed to ellipsize: 20 for the customer name, 15 for the product and the
		// engineer, 9 for the location.
		holder.tvCustomerName.setText(PendingJobsListAdapter.ellipsize(map.get(PendingPM.KEY_CUSTOMER_NAME),20));
		holder.tvLastPMDate.setText(map.get(PendingPM.LAST_PM_DATE));
		holder.tvProductDesc.setText(PendingJobsListAdapter.ellipsize(map.get(PendingPM.PRODUCT_DESCRIPTION),15));
		holder.tvContactPerson.setText(map.get(PendingPM.CONTACT_PERSON));
		holder.tvContactNumber.setText(map.get(PendingPM.CONTACT_NUMBER));
		// ORs the underline flag into the existing flags, so other paint flags are kept and
		// rebinding the same view changes nothing more.
		holder.tvContactNumber.setPaintFlags(holder.tvContactNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		holder.tvEngName.setText(PendingJobsListAdapter.ellipsize(map.get(PendingPM.ENGINEER_NAME),15));
		holder.location.setText(PendingJobsListAdapter.ellipsize(map.get(PendingPM.KEY_LOCATION),9));
		holder.tvatmid.setText(map.get(PendingPM.KEY_ATMID));

		// Taken from the PendingPM.KEY_VISIBLE constant, not from the row map, so every row gets
		// the same visibility for visibnew.
		visib_pm = PendingPM.KEY_VISIBLE;
		// Copied into finals so the click listener keeps this row's values even after the view is
		// recycled.
		final String add = map.get(PendingPM.KEY_ADDRESS);
		final String la = map.get(PendingPM.KEY_LATITUDE);
		final String lo = map.get(PendingPM.KEY_LONGITUDE);
		// Read back from the TextView just set, so the button check below follows the shown
		// number.
		String contno = String.valueOf(holder.tvContactNumber.getText());
		// Replaced on every bind so the dialog shows this row's address.
		holder.location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new CustomAddressDialog(activity, add,la,lo).show();

			}
		});
		// Both branches are needed: a recycled view keeps the visibility its previous row set.
		if(contno.equals("") ){
			holder.imgcall.setVisibility(View.GONE);
		}else{
			holder.imgcall.setVisibility(View.VISIBLE);
		}
		// "1" hides the panel and "0" shows it; any other value leaves the visibility the recycled
		// view already had.
		if(visib_pm.equals("1")){
			holder.visibnew.setVisibility(View.GONE);
		}
		else if(visib_pm.equals("0")){
			holder.visibnew.setVisibility(View.VISIBLE);
		}
		// At click time the listener reads the number through this tag, from the view that was
		// clicked.
		holder.imgcall.setTag(holder);

		holder.imgcall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user.
				if(isTelephonyEnabled()){
					ViewHolder holder = (ViewHolder) v.getTag();
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					String ph = holder.tvContactNumber.getText().toString().trim();
					// The number is trimmed first, so padding spaces do not end up in the tel:
					// URI.
					callIntent.setData(Uri.parse("tel:"+ph));
					activity.startActivity(callIntent);
				}else{
					// Not cancellable, so only OK closes it; the neutral button dismisses the
					// dialog and its listener adds nothing.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("SIM card not found");
					builder.setCancelable(false);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				}

			}
		});

		return vi;
	}

	/**
	 * True only when a TelephonyManager exists and the SIM state is READY; a missing, locked or
	 * unknown SIM gives false.
	 */
	private boolean isTelephonyEnabled(){
		TelephonyManager telephonyManager =
				(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null && telephonyManager.getSimState() ==
				TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Holds the row's child views so getView finds them once per inflated row.
	 */
	static class ViewHolder {
		LinearLayout visibnew;
		TextView tvDocketNumber;
		TextView tvJobDate;
		TextView tvCustomerName;
		TextView tvLastPMDate;
		TextView tvProductDesc;
		TextView tvContactPerson;
		TextView tvContactNumber;
		TextView tvEngName;
		TextView tvatmid;
		ImageButton imgcall;
		TextView location;
	}

}
