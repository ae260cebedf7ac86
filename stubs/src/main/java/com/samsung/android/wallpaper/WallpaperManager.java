// Stand-in for the device maker's WallpaperManager additions (SIM slots, backup and restore). No
// property of its own: the picker uses the slot forms only on a multi-SIM device (system property
// ro.multisim.simslotcount > 1). Slot 0 and the one-argument forms set the SDK's home wallpaper;
// slot 1 (SIM2) is kept as the file data/system/users/0/wallpaper2, relative to the working folder.
package com.samsung.android.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class WallpaperManager {

    private static final String TAG = "WallpaperManager";
    private static final String SIM2_WALLPAPER = "data/system/users/0/wallpaper2";
    private static final String BACKUP_FILE = "wallpaper";

    private final Context mContext;

    private WallpaperManager(Context context) {
        mContext = context;
    }

    public static WallpaperManager getInstance(Context context) {
        return new WallpaperManager(context);
    }

    public void setBitmap(Bitmap bitmap) throws IOException {
        setBitmap(bitmap, 0);
    }

    public void setBitmap(Bitmap bitmap, int slot) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        setStream(new ByteArrayInputStream(out.toByteArray()), slot);
    }

    public void setResource(int resid) throws IOException {
        setResource(resid, 0);
    }

    public void setResource(int resid, int slot) throws IOException {
        try (InputStream in = mContext.getResources().openRawResource(resid)) {
            setStream(in, slot);
        }
    }

    public void setStream(InputStream data) throws IOException {
        setStream(data, 0);
    }

    public void setStream(InputStream data, int slot) throws IOException {
        if (slot == 1) {
            File file = new File(SIM2_WALLPAPER);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data.readAllBytes());
        } else {
            android.app.WallpaperManager.getInstance(mContext).setStream(data, null, true,
                    android.app.WallpaperManager.FLAG_SYSTEM);
        }
    }

    // The receiver passes its intent's "SOURCE" extra as source; it has no plain meaning for the
    // copy (SAVE_PATH already names the folder), so both calls ignore it.
    public static void startBackup(Context context, String path, String source) {
        ParcelFileDescriptor pfd = android.app.WallpaperManager.getInstance(context)
                .getWallpaperFile(android.app.WallpaperManager.FLAG_SYSTEM);
        if (pfd == null) {
            Log.d(TAG, "startBackup: no home wallpaper");
            return;
        }
        new File(path).mkdirs();
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
                OutputStream out = new FileOutputStream(new File(path, BACKUP_FILE))) {
            in.transferTo(out);
        } catch (IOException e) {
            Log.e(TAG, "startBackup failed", e);
        }
    }

    public static void startRestore(Context context, String path, String source) {
        File file = new File(path, BACKUP_FILE);
        if (!file.exists()) {
            Log.d(TAG, "startRestore: no " + file);
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            getInstance(context).setStream(in);
        } catch (IOException e) {
            Log.e(TAG, "startRestore failed", e);
        }
    }
}
