package com.obnedor.schiller.adapter;

import android.content.Context;

import com.obnedor.schiller.R;

/**
 * Tiles for the user's own PM call (PendingPM dialog 1).
 */
public class ImageAdapterPMCompleted extends CategoryGridAdapter {

    public ImageAdapterPMCompleted(Context context) {
        super(context);
    }

    /**
     * Position i pairs this icon with categoryContentPMCompleted[i] and the caller's i-th branch,
     * so add, remove or reorder both arrays and the branches together.
     */
    public Integer[] mThumbIdsPMCompleted = {
            R.drawable.call_close_selector,
            R.drawable.file_attachment_selector,
            R.drawable.signature_selector,
            R.drawable.call_details_selector,
            R.drawable.previous_history_selector
    };

    // labels shown under each icon, in the order of the caller's branches
    public String[] categoryContentPMCompleted = {
            "Close Call", "File Attachment", "Signature", "Job Details", "Previous History"
    };

    @Override
    Integer[] icons() {
        return mThumbIdsPMCompleted;
    }

    @Override
    String[] labels() {
        return categoryContentPMCompleted;
    }
}
