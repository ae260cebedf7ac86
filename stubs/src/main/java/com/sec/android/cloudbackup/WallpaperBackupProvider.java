// Stand-in for the cloud backup app's provider (authority com.sec.android.sCloudWallpaperBackupProvider),
// another app's: it is not in the manifest, runs and tests register it with Robolectric. No property.
// It keeps its files in files/wallpaper_backup/, each named by the uri's "filename" parameter.
package com.sec.android.cloudbackup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class WallpaperBackupProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File dir = new File(getContext().getFilesDir(), "wallpaper_backup");
        int flags = ParcelFileDescriptor.parseMode(mode);
        // MODE_READ_WRITE holds the MODE_WRITE_ONLY bit too. It stores whole files, so a write
        // starts empty ("w" alone does not truncate on SDK 35).
        if ((flags & ParcelFileDescriptor.MODE_WRITE_ONLY) != 0) {
            dir.mkdirs();
            flags |= ParcelFileDescriptor.MODE_TRUNCATE;
        }
        return ParcelFileDescriptor.open(new File(dir, uri.getQueryParameter("filename")), flags);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
