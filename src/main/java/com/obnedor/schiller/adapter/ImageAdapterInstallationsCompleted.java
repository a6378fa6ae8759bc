package com.obnedor.schiller.adapter;

import android.content.Context;

import com.obnedor.schiller.R;

/**
 * Tiles for the user's own installation call (PendingInstallation dialog 1).
 */
public class ImageAdapterInstallationsCompleted extends CategoryGridAdapter {

    public ImageAdapterInstallationsCompleted(Context context) {
        super(context);
    }

    /**
     * Five icons matching the five labels by index: close, follow up, details, attachment,
     * signature; a tile added here needs its label at the same index.
     */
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
    Integer[] icons() {
        return mThumbIdsInstallationsCompleted;
    }

    @Override
    String[] labels() {
        return categoryContentInstallationsCompleted;
    }
}
