package com.obnedor.schiller.adapter;

import android.content.Context;

import com.obnedor.schiller.R;

/**
 * Read-only tiles for another engineer's site call (PendingJobs dialog 3).
 */
public class ImageAdapterAllJobs extends CategoryGridAdapter {

    public ImageAdapterAllJobs(Context context) {
        super(context);
    }

    /**
     * Index 0 is details and 1 is history; the label here reads "Jobs Details", and callers
     * compare this exact text.
     */
    public Integer[] mThumbIdsAllJobs = {
            R.drawable.call_details_selector,
            R.drawable.previous_history_selector
    };

    // labels shown under each icon, in the order of the caller's branches
    public String[] categoryContentAllJobs = {
            "Jobs Details", "Previous Jobs"
    };

    @Override
    Integer[] icons() {
        return mThumbIdsAllJobs;
    }

    @Override
    String[] labels() {
        return categoryContentAllJobs;
    }
}
