/*
 * Lists pending installation jobs, one row per map, showing docket, date, customer, product,
 * contact, engineer, location and the atmid value, with long text cut short by ellipsize. getView
 * builds each row view once and caches its children in a ViewHolder kept as the view's tag. On
 * every bind it sets the texts, shows or hides a section according to
 * PendingInstallation.KEY_VISIBLE, and hides the call icon when no number is shown. It also
 * attaches listeners: tapping the location opens a CustomAddressDialog with the row's address and
 * coordinates, and tapping the call icon opens the dialer if the SIM is ready, or else shows an
 * alert.
 */
package com.obnedor.schiller.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.schiller.CustomAddressDialog;
import com.obnedor.schiller.PendingInstallation;
import com.obnedor.schiller.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PendingInstallationListAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	String strEngCode;
	SharedPreferences preferences;
	/**
	 * Reread from PendingInstallation.KEY_VISIBLE on each bind, so a change to that value shows up
	 * the next time a row is drawn.
	 */
	String visib_install;
	/**
	 * Static, so all instances share it, and each constructor replaces it with an inflater from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	public PendingInstallationListAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    // getCount() : To return the size of the list
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (vi == null) {
			vi = inflater.inflate(R.layout.activity_pending_installations_list_row,null);
			holder = new ViewHolder();
			// Records the position the row view was first built for; it is not updated when the
			// view is reused for another position.
			holder.position = position;
			RelativeLayout siteRelative = (RelativeLayout) vi.findViewById(R.id.siterelativeInstall);
			holder.visibnew = (LinearLayout) vi.findViewById(R.id.visiblayout_install);

			holder.tvDocketNumber = (TextView) vi.findViewById(R.id.tvDocketNumberInstall);
			holder.tvJobDate = (TextView) vi.findViewById(R.id.tvJobDateInstall);
			holder.tvCustomerName = (TextView) vi.findViewById(R.id.tvCustomerNameInstall);
			holder.tvProductDesc = (TextView) vi.findViewById(R.id.tvProductInstall);
			holder.tvContactPerson = (TextView) vi.findViewById(R.id.tvContactPersonInstall);
			holder.tvContactNumber = (TextView) vi.findViewById(R.id.tvContactNumberInstall);
			holder.imgcall = (ImageView)vi.findViewById(R.id.artistinstall);
			holder.tvEngName = (TextView)vi.findViewById(R.id.txtEngineerInstall);
			holder.location = (TextView) vi.findViewById(R.id.text_location_ins);
			holder.tvAtmid = (TextView)vi.findViewById(R.id.txtAtmidInstall);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Reads the stored engineer code on every bind; when the key is absent it falls back to an
		// empty string.
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		strEngCode = preferences.getString("EngineerCode", "");
		// Setting all values in listview
		HashMap<String, String> map = data.get(position);
		
		holder.tvDocketNumber.setText(map.get("ticketno"));
		holder.tvJobDate.setText(map.get("jobDate"));
		// Cut lengths differ by field: 20 for the customer, 15 for the product and the engineer,
		// and 9 for the location.
		holder.tvCustomerName.setText(ellipsize(map.get("customerName"),20));
		holder.tvProductDesc.setText(ellipsize(map.get("productDescription"),15));
		holder.tvContactPerson.setText(map.get("contactPerson"));
		holder.tvContactNumber.setText(map.get("contactNumber"));
		// Underlines the number so it reads as tappable; the dial action itself sits on the call
		// icon.
		holder.tvContactNumber.setPaintFlags(holder.tvContactNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		holder.tvEngName.setText(ellipsize(map.get("mEngineerName"),15));
		holder.location.setText(ellipsize(map.get("location"),9));
		holder.tvAtmid.setText(map.get("atmid"));

		visib_install = PendingInstallation.KEY_VISIBLE ;
		String contno = String.valueOf(holder.tvContactNumber.getText());
		// Each row map must hold "mCallAcceptedIcon" and "mSla", because trim() on a missing value
		// throws a NullPointerException.
		String imgcal = map.get("mCallAcceptedIcon").trim();
		String Sla = map.get("mSla").trim();
		// Declared final so that the location listener below captures this row's address and
		// coordinates.
		final String add = map.get("address");
		final String la = map.get("latitude");
		final String lo = map.get("longitude");



		// "1" hides the section and "0" shows it; any other value leaves the visibility the
		// recycled row already had.
		if(visib_install.equals("1")){
			holder.visibnew.setVisibility(View.GONE);
		}

		else if(visib_install.equals("0")){
			holder.visibnew.setVisibility(View.VISIBLE);
		}

		// Tests the shown text, so a null contactNumber, which is drawn as empty, also hides the
		// call icon.
		if(contno.equals("") ){
			holder.imgcall.setVisibility(View.GONE);
		}else{
			holder.imgcall.setVisibility(View.VISIBLE);
		}



		// Every child view carries the holder as its tag, so a listener can reach the row's other
		// views through v.getTag().
		holder.tvDocketNumber.setTag(holder);
		holder.tvJobDate.setTag(holder);
		holder.tvCustomerName.setTag(holder);
		holder.tvProductDesc.setTag(holder);
		holder.tvContactPerson.setTag(holder);
		holder.tvContactNumber.setTag(holder);
		holder.tvEngName.setTag(holder);
		holder.imgcall.setTag(holder);
		holder.location.setTag(holder);
		holder.tvAtmid.setTag(holder);
		// A new listener replaces the old one on every bind, so a recycled row opens the address
		// of the row it now shows.
		holder.location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new CustomAddressDialog(activity, add,la,lo).show();

			}
		});
		holder.imgcall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isTelephonyEnabled()){
					// The number is read back from the row's text view at click time and trimmed,
					// so " 9845012345 " becomes "tel:9845012345".
					ViewHolder holder = (ViewHolder) v.getTag();
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					String ph = holder.tvContactNumber.getText().toString().trim();
					callIntent.setData(Uri.parse("tel:"+ph));
					activity.startActivity(callIntent);
				}else{
					// Not cancelable: only the OK button closes it, and that button does nothing
					// else.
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
	 * Returns the input unchanged when it is null or fits within maxLength; otherwise it keeps
	 * maxLength - 3 characters and adds "...", so the result is exactly maxLength long. For
	 * example, a 26-character name with maxLength 20 keeps 17 characters plus "...".
	 */
	public static String ellipsize(String input, int maxLength) {
		String ellip = "...";
		if (input == null ||input.length() <=maxLength
				|| input.length() < ellip.length()) {
			return input;
		}
		return input.substring(0, maxLength - ellip.length()).concat(ellip);
	}

	/**
	 * Returns false when there is no telephony service or when the SIM is in any state other than
	 * READY, such as absent or locked.
	 */
	private boolean isTelephonyEnabled(){
		TelephonyManager telephonyManager =
				(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null && telephonyManager.getSimState() ==
				TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Caches a row's child views so that binding skips findViewById once the row has been built.
	 */
	static class ViewHolder {
		ImageView lockImg;
		LinearLayout visibnew;
		TextView tvDocketNumber;
		TextView tvJobDate;
		TextView tvCustomerName;
		TextView tvProductDesc;
		TextView tvContactPerson;
		TextView tvContactNumber;
		TextView tvEngName;
		TextView tvAtmid;
		int position;
		ImageView imgcall;
		TextView location;
	}

}
