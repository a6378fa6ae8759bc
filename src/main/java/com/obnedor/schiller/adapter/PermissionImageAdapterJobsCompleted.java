package com.obnedor.schiller.adapter;

import android.content.Context;

import com.obnedor.schiller.R;

/**
 * Tiles for the user's own site call without allocation rights (PendingJobs dialog 4).
 */
public class PermissionImageAdapterJobsCompleted extends CategoryGridAdapter {

    public PermissionImageAdapterJobsCompleted(Context context) {
        super(context);
    }

    /**
     * Seven tiles. Position i pairs this icon with categoryContentJobsCompleted[i] and the
     * caller's i-th branch, so add, remove or reorder both arrays and the branches together.
     */
    public Integer[] mThumbIdsJobsCompleted = {
            R.drawable.call_close_selector,
            R.drawable.followup_selector,
            R.drawable.spares_selector,
            R.drawable.image_upload_selector,
            R.drawable.acknowledgement_selector,
            R.drawable.call_details_selector,
            R.drawable.previous_history_selector
    };

    // labels shown under each icon, in the order of the caller's branches
    public String[] categoryContentJobsCompleted = {
            "Job Completed", "Follow Up", "Spare Used", "Upload Image", "Acknowledge", "Jobs Details", "Previous Jobs"
    };

    @Override
    Integer[] icons() {
        return mThumbIdsJobsCompleted;
    }

    @Override
    String[] labels() {
        return categoryContentJobsCompleted;
    }
}
