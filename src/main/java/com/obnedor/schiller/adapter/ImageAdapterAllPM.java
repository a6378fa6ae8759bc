package com.obnedor.schiller.adapter;

import android.content.Context;

import com.obnedor.schiller.R;

/**
 * Read-only tiles for another engineer's PM call (PendingPM dialog 2).
 */
public class ImageAdapterAllPM extends CategoryGridAdapter {

    public ImageAdapterAllPM(Context context) {
        super(context);
    }

    /**
     * Index 0 is details and 1 is history; the labels must keep the text the callers compare with.
     */
    public Integer[] mThumbIdsAllPM = {
            R.drawable.call_details_selector,
            R.drawable.previous_history_selector
    };

    // labels shown under each icon, in the order of the caller's branches
    public String[] categoryContentAllPM = {
            "Job Details", "Previous History"
    };

    @Override
    Integer[] icons() {
        return mThumbIdsAllPM;
    }

    @Override
    String[] labels() {
        return categoryContentAllPM;
    }
}
