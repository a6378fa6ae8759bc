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
 * Tiles for the user's own installation call (PendingInstallation dialog 1).
 * An icon and its label pair up by array index; the caller tells the tiles apart by comparing
 * labels with ==, so every label here has its own text.
 */
public class ImageAdapterInstallationsCompleted extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;


    public ImageAdapterInstallationsCompleted(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    // must stay the same length as categoryContentInstallationsCompleted
    public Integer[] mThumbIdsInstallationsCompleted = {
            R.drawable.call_close_selector,
            R.drawable.followup_selector,
            R.drawable.installation_details_selector,
            R.drawable.file_attachment_selector,
            R.drawable.signature_selector
    };

    // labels shown under each icon, in the order of the caller's branches
    public String[] categoryContentInstallationsCompleted = {
            "Close Installation", "Follow Up", "Installation Details", "File Attachment", "Signature"
    };

    @Override
    public int getCount() {
        return mThumbIdsInstallationsCompleted.length;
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
        holder.title.setText(categoryContentInstallationsCompleted[position]);
        holder.icon.setImageResource(mThumbIdsInstallationsCompleted[position]);
        return convertView;
    }

}
