/*
 * Feeds a grid of eight job actions, each cell an icon with a label beneath it, taken from two
 * parallel arrays. getView inflates a cell once, caches its text and image views in a ViewHolder
 * stored as the view's tag, and on every bind reads both arrays at the same position. The count
 * comes from the icon array, so the label array has to stay at least as long and in the same
 * order.
 */
package com.obnedor.schiller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnedor.schiller.R;

public class ImageAdapterJobsCompleted extends BaseAdapter {
  private Context mContext;
  private LayoutInflater mInflater;


    public ImageAdapterJobsCompleted(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Entry i is shown with label i of categoryContentJobsCompleted; for example index 3 is
     * image_upload_selector with "Upload Image". Indexes 0 and 2 share call_close_selector, and
     * indexes 1 and 6 share followup_selector.
     */
    public Integer[] mThumbIdsJobsCompleted = {
            R.drawable.call_close_selector,
            R.drawable.followup_selector,
            R.drawable.call_close_selector,R.drawable.image_upload_selector,R.drawable.acknowledgement_selector,R.drawable.call_details_selector,R.drawable.followup_selector,R.drawable.reassign_selector
    };

    // labels shown under each icon
    public String[] categoryContentJobsCompleted = {
            "Job Completed", "Follow Up",
            "Spare Used", "Upload Image","Acknowledge","Jobs Details","Previous Jobs","Re Allocate"

    };

    @Override
    public int getCount() {
        return mThumbIdsJobsCompleted.length;
    }

    @Override
    public Object getItem(int position) {
        // Cells carry no item object and every id is 0, so click handling has to go by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds a cell's two child views so that a recycled cell skips the findViewById lookups.
     */
    class ViewHolder{
        TextView title;
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.categorycontent, null);
            // Makes the cell take only the size of its content inside the grid.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.categoryText);
            holder.icon = (ImageView) convertView.findViewById(R.id.categoryimage);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind rather than only at inflation, so every cell, new or recycled, scales
        // its icon the same way.
        holder.icon.setAdjustViewBounds(true);
        holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.icon.setPadding(1, 1, 1, 1);
        holder.title.setText(categoryContentJobsCompleted[position]);
        holder.icon.setImageResource(mThumbIdsJobsCompleted[position]);
        return convertView;
    }



}
