/*
 * When the sales code system property is VZW, any broadcast this receiver gets resets the
 * wallpaper, because onReceive does not read the action. getDefaultWallpaper looks for a carrier
 * file first, then a multi-CSC file in csc_contents, then the first entry in the system default
 * directory. It returns an open stream that onReceive passes to setStream and then closes. If no
 * stream is found, the wallpaper is cleared and a transparency setting is written.
 */
package com.sec.android.app.wallpaperchooser.util;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ResetWallpaperRequestReceiver resets the wallpaper to the carrier or CSC
 * default on VZW devices when it receives a request.
 */
public class ResetWallpaperRequestReceiver extends BroadcastReceiver {
    /**
     * onReceive itself never compares the intent's action with this constant.
     */
    public static final String REQUEST_RESET_WALLPAPER = "com.samsung.intent.action.SETTINGS_SOFT_RESET";

    private static final String TAG = "ResetWallpaperRequestReceiver";

    @SuppressLint("ServiceCast")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other sales code, or an empty one, makes the receiver do nothing.
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        if ("VZW".equals(salesCode)) {
            try {
                WallpaperManager wpm = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);

                InputStream in = null;
                try {

                    in = getDefaultWallpaper(context);
                    // A null stream means neither the carrier nor the CSC search gave a non-empty
                    // file, so the wallpaper is cleared instead.
                    if (in != null) {
                        wpm.setStream(in);
                        Log.i(TAG, "Wallpaper successfully reset to default from CSC image");
                    } else {
                        wpm.clear();
                        Log.i(TAG, "Wallpaper successfully reset to default by clear wallpaper");
                        // The transparency setting is written only on the clear path.
                        Settings.System.putInt(context.getContentResolver(),
                                "android.wallpaper.settings_systemui_transparency", 1);
                    }
                } catch (Exception e) {
                    // Failures in setStream or clear are logged here, so the outer catch sees only
                    // earlier failures such as getSystemService.
                    Log.e(TAG, "can not do FileInputStream");
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            Log.e(TAG, "can not do stream close");
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to reset to default wallpaper :" + e);
            }
        }
    }
    
    
   /**
    * Returns an open FileInputStream that the caller must close, or null when no non-empty
    * candidate exists or either search stage throws.
    */
   public InputStream getDefaultWallpaper(Context context) {
    
            InputStream returnStream = null; 
            
            // check exist to  Carrier Wallpaper
        try
        {
                String Image_path = "/carrier/data/app/WallpaperChooser/Customization_DefaultBackground.jpg";
                File src = new File(Image_path);
                // Zero-length files are skipped, so an empty carrier file falls through to the CSC
                // search.
                if (src.exists() && (src.length() > 0)) {
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(src);
                        returnStream = inputStream;
                        Log.i(TAG, " Chameleon Wallpaper found");
                    } catch (IOException e) {
                        Log.w(TAG, "Chameleon Wallpaper FileInputStream error", e);
                    }
                }
        } catch (Exception e)
        {
             e.printStackTrace();
             return null;   
        }

            // The CSC search runs only when the carrier stage produced no stream.
            if (returnStream == null) {
                
                // check exist to CSC Default Wallpaper
           	try {
                String defaultWallpaperFilePath = "/system/wallpaper/default_wallpaper/";
                String default_name = "default_wallpaper";
                String defaultWallpaperFilePath_MutiCSC = "/system/csc_contents/";
                File wallpaperFile_MultiCSC = null;
                boolean multi_default_wallpaper = false;
                    // Takes the first csc_contents entry whose name starts with default_wallpaper
                    // and keeps its index in i. For example, the listing ["a.xml",
                    // "default_wallpaper.jpg"] gives i = 1. list() returns null for a missing or
                    // unreadable directory, which skips the scan.
                    String[] s_MultiCSC = new File(defaultWallpaperFilePath_MutiCSC).list();
                    int i;
                    if (s_MultiCSC != null) {
                        for (i = 0; i < s_MultiCSC.length; i++) {
                            if (s_MultiCSC[i].startsWith(default_name)) {
                                multi_default_wallpaper = true;
                                break;
                            }
                        }
    
                        if (multi_default_wallpaper) {
                            wallpaperFile_MultiCSC = new File(defaultWallpaperFilePath_MutiCSC + s_MultiCSC[i]);
                        }
                    }
                File tempDefaultWallpaperPath;
    
                // A true flag means wallpaperFile_MultiCSC was assigned, and the && checks the
                // flag first, so exists() is only called on an assigned file.
                if (multi_default_wallpaper && wallpaperFile_MultiCSC.exists()) {
                    Log.i(TAG, "getDefaultWallpaperPath() symbolic link is used.");
                    tempDefaultWallpaperPath = new File(defaultWallpaperFilePath_MutiCSC);
                } else {
                    tempDefaultWallpaperPath = new File(defaultWallpaperFilePath);
                }
                // When the multi-CSC file is used, this listing is only checked for null;
                // otherwise its first entry is the chosen file.
                String[] s = tempDefaultWallpaperPath.list();

                if (s != null) {
                    File wallpaperFile = null;
                    if (multi_default_wallpaper && wallpaperFile_MultiCSC.exists()) {
                        wallpaperFile = wallpaperFile_MultiCSC;
                        Log.i(TAG, "getDefaultWallpaperPath(). symbolic link path is " + wallpaperFile);
                    } else {
                        // An empty default directory makes s[0] throw, and the catch below turns
                        // that into a null return.
                        wallpaperFile = new File(defaultWallpaperFilePath + s[0]);
                    }
                    if (wallpaperFile.exists() && (wallpaperFile.length() > 0)) {
                        FileInputStream inputStream = null;
                        try {
                            inputStream = new FileInputStream(wallpaperFile);
                            returnStream = inputStream;
                            Log.i(TAG, "CSC Wallpaper found");

                        } catch (IOException e) {
                            Log.w(TAG, "CSC Wallpaper FileInputStream error", e);
                        }
                    }
                }
           	} catch (Exception e)
            {
                 // Any exception in this stage returns null, even when the carrier stage had
                 // already failed quietly.
                 e.printStackTrace();
                 return null;   
            }            
            }
        return returnStream;
    }  
}
