package com.obnedor.schiller.adapter;

import android.content.Context;

import com.obnedor.schiller.R;

/**
 * Tiles for another engineer's site call when the user has allocation rights (PendingJobs dialog 5).
 */
public class PermissionImageAdapterAllJobs extends CategoryGridAdapter {

    public PermissionImageAdapterAllJobs(Context context) {
        super(context);
    }

    /**
     * Position i pairs this icon with categoryContentAllJobs[i] and the caller's i-th branch, so
     * reorder all three together.
     */
    public Integer[] mThumbIdsAllJobs = {
            R.drawable.call_details_selector,
            R.drawable.previous_history_selector,
            R.drawable.reassign_selector
    };

    // labels shown under each icon, in the order of the caller's branches
    public String[] categoryContentAllJobs = {
            "Jobs Details", "Previous Jobs", "Re Allocate"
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
