/*
 * Static helpers that report whether the device has more than one SIM slot and that start an
 * activity for a result without a missing or refused target crashing the caller.
 */
package com.sec.android.app.wallpaperchooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.Toast;

public final class Utilities {

    private static final String TAG = "WallpaperChooser.Utilities";

    public static boolean isMultiSIMSuppported() {
        // If the property is not set it reads as 1, so such a device counts as single-SIM.
        return SystemProperties.getInt("ro.multisim.simslotcount", 1) > 1;
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch intent=" + intent, e);
        }
    }
}
