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

/**
 * Accept/reject tiles (PendingJobs dialog 1, shown for an own call whose CurrentActivity is "Call Accepted").
 * An icon and its label pair up by array index; the caller tells the tiles apart by comparing
 * labels with ==, so every label here has its own text.
 */
public class ImageAdapterJobsAccept extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;


    public ImageAdapterJobsAccept(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    // must stay the same length as categoryContentJobsAccept
    public Integer[] mThumbIdsJobsAccept = {
            R.drawable.accept_selector,
            R.drawable.reject_selector,
            R.drawable.call_details_selector,
            R.drawable.previous_history_selector
    };

    // labels shown under each icon, in the order of the caller's branches
    public String[] categoryContentJobsAccept = {
            "Accept", "Reject", "Jobs Details", "Previous Jobs"
    };

    @Override
    public int getCount() {
        return mThumbIdsJobsAccept.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        TextView title;
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.categorycontent, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.categoryText);
            holder.icon = (ImageView) convertView.findViewById(R.id.categoryimage);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setAdjustViewBounds(true);
        holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.icon.setPadding(1, 1, 1, 1);
        holder.title.setText(categoryContentJobsAccept[position]);
        holder.icon.setImageResource(mThumbIdsJobsAccept[position]);
        return convertView;
    }

}
