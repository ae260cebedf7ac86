/*
 * Forwards the SAVE_PATH and SOURCE extras to the imported WallpaperManager's backup or restore
 * call, chosen by the action name.
 */
package com.sec.android.app.wallpaperchooser.util;

import com.samsung.android.wallpaper.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * BackupWallpaperRequestReceiver receives requests to back up or restore the
 * wallpaper and hands them to WallpaperManager.
 */
public class BackupWallpaperRequestReceiver extends BroadcastReceiver {
    public static final String REQUEST_BACKUP_WALLPAPER = "com.sec.android.intent.action.REQUEST_BACKUP_WALLPAPER";
    public static final String REQUEST_RESTORE_WALLPAPER = "com.sec.android.intent.action.REQUEST_RESTORE_WALLPAPER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions compare case-insensitively and any other action is ignored; either extra may be
        // null and is passed on as it is.
        String action = intent.getAction();
        String path = intent.getStringExtra("SAVE_PATH");
        String sourceDir = intent.getStringExtra("SOURCE"); 
        Log.i("BackupWallpaperRequestReceiver","onReceive action=" + action);
        if (action.equalsIgnoreCase(REQUEST_BACKUP_WALLPAPER)) {
            WallpaperManager.startBackup(context, path, sourceDir);
        } else if (action.equalsIgnoreCase(REQUEST_RESTORE_WALLPAPER)) {
            WallpaperManager.startRestore(context, path, sourceDir);
        }
    }
}
