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
 * Grid of icons with labels for the call action dialogs, bound as ImageAdapterJobsCompleted binds
 * its cells; an icon and its label pair up by array index. Callers tell the tiles apart by
 * comparing labels with ==, so every label of one adapter has its own text.
 */
public abstract class CategoryGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    CategoryGridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /** The icons, the same length as labels(). */
    abstract Integer[] icons();

    abstract String[] labels();

    @Override
    public int getCount() {
        // The count comes from icons(); a labels() array shorter than icons() fails in getView.
        return icons().length;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data; callers identify a tile by its position and label.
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
        // Each cell is inflated once and reused through the ViewHolder in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.categorycontent, null);
            // Set here because the view is inflated without a parent and so has no layout params.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.categoryText);
            holder.icon = (ImageView) convertView.findViewById(R.id.categoryimage);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, so reused cells get the same settings.
        holder.icon.setAdjustViewBounds(true);
        holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.icon.setPadding(1, 1, 1, 1);
        holder.title.setText(labels()[position]);
        holder.icon.setImageResource(icons()[position]);
        return convertView;
    }
}
