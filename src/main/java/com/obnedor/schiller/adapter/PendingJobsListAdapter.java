/*
 * Lists pending service jobs, one row per map, showing docket, date, customer, product, contact,
 * engineer, location and the atmid value, with long text cut short by ellipsize. getView builds
 * each row view once and caches its children in a ViewHolder kept as the view's tag, then binds
 * the texts on every call. A status icon is chosen from the accepted flag and the SLA text, a
 * section is shown or hidden according to PendingJobs.KEY_VISIBLE, and the call icon is hidden
 * when no number is shown. Tapping the location opens a CustomAddressDialog, and tapping the call
 * icon opens the dialer if the SIM is ready, or else shows an alert.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.schiller.CustomAddressDialog;
import com.obnedor.schiller.PendingJobs;
import com.obnedor.schiller.R;
import com.obnedor.schiller.helper.TinyDB;

import java.util.ArrayList;
import java.util.HashMap;

public class PendingJobsListAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	String strEngCode;
	TinyDB tinydb;
	SharedPreferences preferences;
	/**
	 * Reread from PendingJobs.KEY_VISIBLE on each bind.
	 */
	String visib_jobs;
	/**
	 * Static, so all instances share it, and each constructor replaces it with an inflater from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	public PendingJobsListAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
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
		// A new TinyDB is built from the activity on every bind, before the row is inflated or
		// reused.
		tinydb=new TinyDB(activity);
		if (vi == null) {
			vi = inflater.inflate(R.layout.activity_pending_jobs_list_row,null);
			holder = new ViewHolder();
			// Records the position the row view was first built for; it is not updated when the
			// view is reused.
			holder.position = position;
			RelativeLayout siteRelative = (RelativeLayout) vi.findViewById(R.id.siterelative);
			holder.visibnew = (LinearLayout) vi.findViewById(R.id.visiblayout_jobs);

			holder.tvDocketNumber = (TextView) vi.findViewById(R.id.tvDocketNumberJob);
			holder.tvJobDate = (TextView) vi.findViewById(R.id.tvJobDateJob);
			holder.tvCustomerName = (TextView) vi.findViewById(R.id.tvCustomerNameJob);
			holder.tvProductDesc = (TextView) vi.findViewById(R.id.tvProduct);
			holder.tvContactPerson = (TextView) vi.findViewById(R.id.tvContactPerson);
			holder.tvContactNumber = (TextView) vi.findViewById(R.id.tvContactNumber);
			// The call control here is an ImageButton, and the holder field is typed to match.
			holder.imgcall = (ImageButton)vi.findViewById(R.id.artistcall);
			holder.tvEngName = (TextView)vi.findViewById(R.id.txtEngineer);
			holder.lockImg = (ImageView)vi.findViewById(R.id.lockImg);
			holder.location = (TextView)vi.findViewById(R.id.text_location_jobs);
			holder.tvatmid =(TextView)vi.findViewById(R.id.txtAtmid);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Falls back to an empty string when no engineer code is stored.
		strEngCode = preferences.getString("EngineerCode", "");
		
		// Setting all values in listview
		HashMap<String, String> map = data.get(position);
		
		holder.tvDocketNumber.setText(map.get("ticketno"));
		holder.tvJobDate.setText(map.get("jobDate"));
		// Cut lengths: 20 for the customer, 15 for the product and the engineer, 9 for the
		// location; for example a 15-character location shows its first 6 characters plus "...".
		holder.tvCustomerName.setText(ellipsize(map.get("customerName"),20));
		holder.tvProductDesc.setText(ellipsize(map.get("productDescription"),15));
		holder.tvContactPerson.setText(map.get("contactPerson"));
		holder.tvContactNumber.setText(map.get("contactNumber"));
		// Underlines the number so it reads as tappable; dialing is handled by the call button.
		holder.tvContactNumber.setPaintFlags(holder.tvContactNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		holder.tvEngName.setText(ellipsize(map.get("mEngineerName"),15));
		holder.location.setText(ellipsize(map.get("location"),9));
		holder.tvatmid.setText(map.get("atmid"));

		visib_jobs = PendingJobs.KEY_VISIBLE ;
		// Declared final so that the location listener captures this row's address and
		// coordinates.
		final String add = map.get("address");
		final String la = map.get("latitude");
		final String lo = map.get("longitude");
		String contno = String.valueOf(holder.tvContactNumber.getText());
		String custname = String.valueOf(holder.tvCustomerName);
		String cno=tinydb.getString("cno");
		Log.i("contno",contno);
		// Each row map must hold "mCallAcceptedIcon" and "mSla", because trim() on a missing value
		// throws a NullPointerException.
		String imgcal = map.get("mCallAcceptedIcon").trim();
		String Sla = map.get("mSla").trim();
		System.out.println("MY Sla = "+Sla);
		System.out.print("contactno = contactNumber");
        // A new listener replaces the old one on every bind, so a recycled row opens the address
        // of the row it now shows.
        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new CustomAddressDialog(activity, add,la,lo).show();

            }
        });
		// Tests the shown text, so a null contactNumber, drawn as empty, also hides the call
		// button.
		if(contno.equals("") ){
			holder.imgcall.setVisibility(View.GONE);
		}else{
			holder.imgcall.setVisibility(View.VISIBLE);
		}
		// "1" hides the section and "0" shows it; any other value leaves the recycled row's
		// visibility as it was.
		if(visib_jobs.equals("1")){
			holder.visibnew.setVisibility(View.GONE);
		}

		else if(visib_jobs.equals("0")){
			holder.visibnew.setVisibility(View.VISIBLE);
		}

		// The accepted flag is checked before the SLA text: a row with "No" and "Exceed SLA" shows
		// the no-action icon, not the out-of-time one. The SLA strings must match exactly,
		// including "With in SLA".
		if(imgcal.equals("No")){
			holder.lockImg.setVisibility(View.VISIBLE);
			holder.lockImg.setImageResource(R.drawable.icon_no_action_taken);
		}
		else if(Sla.equals("With in SLA")){
			holder.lockImg.setVisibility(View.VISIBLE);
			holder.lockImg.setImageResource(R.drawable.icon_sla_intime1);
		}

		else if(Sla.equals("Exceed SLA")){
			holder.lockImg.setVisibility(View.VISIBLE);
			holder.lockImg.setImageResource(R.drawable.icon_sla_outtime);
		}
		else{
			// Hiding the icon is needed because a recycled row may still show an icon from the row
			// it last displayed.
			holder.lockImg.setVisibility(View.GONE);
		}
		// Every child view carries the holder as its tag, so the call listener can find the number
		// view through v.getTag().
		holder.tvDocketNumber.setTag(holder);
		holder.tvJobDate.setTag(holder);
		holder.tvCustomerName.setTag(holder);
		holder.tvProductDesc.setTag(holder);
		holder.tvContactPerson.setTag(holder);
		holder.tvContactNumber.setTag(holder);
		holder.tvEngName.setTag(holder);
		holder.location.setTag(holder);
		holder.imgcall.setTag(holder);
		holder.tvatmid.setTag(holder);

		holder.imgcall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(isTelephonyEnabled()){
					ViewHolder holder = (ViewHolder) v.getTag();
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					// The number is read from the row's text view at click time and trimmed before
					// "tel:" is added; ACTION_DIAL only fills in the dialer and does not place the
					// call.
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
	 * maxLength - 3 characters and adds "...". For example, a 20-character product name with
	 * maxLength 15 keeps 12 characters plus "...", which is 15 in all.
	 */
	public static String ellipsize(String input, int maxLength) {
		String ellip = "...";
		if (input == null || input.length() <=maxLength
				|| input.length() < ellip.length()) {
			return input;
		}
		return input.substring(0, maxLength - ellip.length()).concat(ellip);
	}

	/**
	 * True only when a telephony service exists and the SIM state is READY.
	 */
	private boolean isTelephonyEnabled(){
		TelephonyManager telephonyManager =
				(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null && telephonyManager.getSimState() ==
				TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Caches a row's child views, including the status icon used only by this adapter's SLA logic.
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
		TextView tvatmid;
		int position;
		ImageButton imgcall;
		TextView location;

	}
	
	

}
