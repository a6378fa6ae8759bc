/*
 * Shows field and value pairs from a list of maps as two-column rows, choosing for each row how
 * the value is drawn. Values holding a web address or the "^DocketNo" marker are cut at '^' and
 * underlined. Any other value is shown as it is, with the underline removed.
 */
package com.obnedor.schiller.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnedor.schiller.R;

import java.util.ArrayList;
import java.util.HashMap;

public class JobDetailsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;

	public JobDetailsAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the map; callers index the data list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A reused row keeps its old text and paint flags until they are overwritten below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.call_details_row, null);

		TextView title = (TextView) vi.findViewById(R.id.titles); // field name
		TextView valueText = (TextView) vi.findViewById(R.id.artists); // field value

		// Setting all values in listview
		HashMap<String, String> map = data.get(position);
		// A map without "field" leaves the title empty.
		title.setText(map.get("field"));
		// A value holding a link is split on '^' and the second part is shown underlined; with no
		// '^' in it the whole value is shown. A null "value" throws here.
		if(map.get("value").contains("http://")|| map.get("value").contains("https://")){
			String value = map.get("value");
			String[] separated = value.split("\\^");
			String link = separated.length > 1 ? separated[1] : value;
			System.out.println("Values of split= "+link);
			valueText.setText(link);
			valueText.setPaintFlags(valueText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}else if(map.get("value").contains("^DocketNo")){
			String value = map.get("value");
			String[] separated = value.split("\\^");
			System.out.println("Values of split= "+separated[0]);
			valueText.setText(separated[0]);
			valueText.setPaintFlags(valueText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}else {
			// Clears the underline, because a recycled row may still carry it from an earlier link
			// or docket value.
			valueText.setPaintFlags(valueText.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
			valueText.setText(map.get("value"));
		}

		return vi;
	}
}
