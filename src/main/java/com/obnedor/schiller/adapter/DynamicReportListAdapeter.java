/*
 * Binds a list of report maps to list rows, each row a single text line set from the map's
 * "list_reports_title" value.
 */
package com.obnedor.schiller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnedor.schiller.DynamicReportListActivity;
import com.obnedor.schiller.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicReportListAdapeter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> reportsData;
    /**
     * Static, so all instances share one inflater, and each constructor call replaces it with one
     * taken from the newest activity.
     */
    private static LayoutInflater inflater = null;

    public DynamicReportListAdapeter(DynamicReportListActivity activity,
                                     ArrayList<HashMap<String, String>> arrayList) {
        this.activity = activity;
        this.reportsData = arrayList;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return reportsData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the map, so a caller that wants the row data must index
        // the list it passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is; only its text is reset below.
        if (vi == null) {
            vi = inflater.inflate(R.layout.activity_dynamic_report_list_row,
                    null);
        }
        TextView tvReportDynamicList = (TextView) vi
                .findViewById(R.id.tvDynamicListRow);
        // The list needs a map at every index below getCount(); a map without the title key leaves
        // the row text empty.
        HashMap<String, String> data = reportsData.get(position);
        tvReportDynamicList.setText(data.get("list_reports_title"));
        return vi;
    }
}
