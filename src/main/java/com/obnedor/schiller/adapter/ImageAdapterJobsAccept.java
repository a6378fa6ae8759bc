package com.obnedor.schiller.adapter;

import android.content.Context;

import com.obnedor.schiller.R;

/**
 * Accept/reject tiles (PendingJobs dialog 1, shown for an own call whose CurrentActivity is "Call Accepted").
 */
public class ImageAdapterJobsAccept extends CategoryGridAdapter {

    public ImageAdapterJobsAccept(Context context) {
        super(context);
    }

    /**
     * Four icons that match the four labels by index; reordering one array without the other
     * mislabels the tiles.
     */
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
    Integer[] icons() {
        return mThumbIdsJobsAccept;
    }

    @Override
    String[] labels() {
        return categoryContentJobsAccept;
    }
}
