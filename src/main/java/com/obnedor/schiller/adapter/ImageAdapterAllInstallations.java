package com.obnedor.schiller.adapter;

import android.content.Context;

import com.obnedor.schiller.R;

/**
 * Read-only tile for another engineer's installation call (PendingInstallation dialog 2).
 */
public class ImageAdapterAllInstallations extends CategoryGridAdapter {

    public ImageAdapterAllInstallations(Context context) {
        super(context);
    }

    /**
     * Its only icon, index 0, pairs with "Job Details"; both arrays must keep the same length.
     */
    public Integer[] mThumbIdsAllInstallations = {
            R.drawable.call_details_selector
    };

    // labels shown under each icon, in the order of the caller's branches
    public String[] categoryContentAllInstallations = {
            "Job Details"
    };

    @Override
    Integer[] icons() {
        return mThumbIdsAllInstallations;
    }

    @Override
    String[] labels() {
        return categoryContentAllInstallations;
    }
}
