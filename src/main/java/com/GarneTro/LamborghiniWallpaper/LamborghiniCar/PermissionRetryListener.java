/*
 * Handles the buttons of the storage-permission rationale dialog: OK asks again for write
 * permission with the activity's pendingRequestCode, so the answer reaches its
 * onRequestPermissionsResult; Cancel does nothing.
 */
package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRetryListener implements DialogInterface.OnClickListener {

    final Gallery217636 activity;

    PermissionRetryListener(Gallery217636 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    activity.pendingRequestCode);
        }
    }

}
