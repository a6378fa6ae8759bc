package com.obnedor.schiller;

/*
 * No map renderer can be had in this build, so this screen does not draw a map: it lists the
 * points it is given, one row per index of the "Latitude", "Longitude", "ATMID" and "ATMSite"
 * extras (ticket, name, latitude, longitude).
 */

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Started by PendingJobs and PendingInstallation with index-aligned lists: ATMSite holds the
 * ticket numbers and ATMID the names shown beside them.
 */
public class MapViewActivity extends Activity {

	ArrayList<String> latitudes, longitudes, names, tickets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view);

		latitudes = getIntent().getStringArrayListExtra("Latitude");
		longitudes = getIntent().getStringArrayListExtra("Longitude");
		names = getIntent().getStringArrayListExtra("ATMID");
		tickets = getIntent().getStringArrayListExtra("ATMSite");

		ArrayList<String> rows = new ArrayList<String>();
		// Rows follow the longest list, and shorter or missing lists leave blanks: 3 latitudes and
		// 2 names give 3 rows, the third with an empty name.
		int count = Math.max(Math.max(size(latitudes), size(longitudes)), Math.max(size(names), size(tickets)));
		for (int i = 0; i < count; i++) {
			rows.add("Ticket : " + at(tickets, i) + "\nName : " + at(names, i)
					+ "\nLatitude : " + at(latitudes, i) + "\nLongitude : " + at(longitudes, i));
		}
		ListView lvPoints = (ListView) findViewById(R.id.lvMapPoints);
		lvPoints.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		// Shown when no lists were passed or all were empty.
		lvPoints.setEmptyView(findViewById(R.id.tvNoMapPoints));

		Button btn_navigate_back = (Button) findViewById(R.id.btn_navigate_back);
		btn_navigate_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish() so the slide animation applies to leaving this screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private static int size(ArrayList<String> list) {
		return list == null ? 0 : list.size();
	}

	private static String at(ArrayList<String> list, int i) {
		// A null list, an index past its end or a null element all give "".
		return i < size(list) && list.get(i) != null ? list.get(i) : "";
	}
}
