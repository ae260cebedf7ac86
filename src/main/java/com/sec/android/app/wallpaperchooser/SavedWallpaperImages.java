/*
 * Keeps a SQLite history of saved wallpapers and shows it as a strip of thumbnail tiles.
 * writeImage stores the image bytes and a JPEG thumbnail as files and inserts a row that names
 * them. loadThumbnailsAndImageIdList must run before the adapter is asked for anything, since
 * mImages is null until then. A tile's click shows its file in the crop view; its save sets the
 * file as wallpaper without cropping; its delete removes the row and both files. Each method that
 * opens the database closes the helper when it is done.
 */
package com.sec.android.app.wallpaperchooser;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.sec.android.app.wallpaperchooser.photos.BitmapRegionTileSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The saved wallpapers: each row of the history table names an image and its thumbnail in the
 * app's files folder, and whether it stands for a multiple-image (photo slide) wallpaper.
 */
public class SavedWallpaperImages extends BaseAdapter implements ListAdapter {
    private static String TAG = "Wallpapers.SavedWallpaperImages";

    public static class SavedWallpaperTile extends WallpaperPickerActivity.WallpaperTileInfo {
        /**
         * The row's id, which onDelete uses to remove that row.
         */
        private int mDbId;
        private Drawable mThumb;
        private String mThumbFileName;
        private String mImageFileName;
        private boolean mMultipleImage;

        public SavedWallpaperTile(int dbId, Drawable thumb, String thumbFileName,
                String imageFileName, boolean multipleImage) {
            mDbId = dbId;
            mThumb = thumb;
            mThumbFileName = thumbFileName;
            mImageFileName = imageFileName;
            mMultipleImage = multipleImage;
        }

        @Override
        public void onClick(WallpaperPickerActivity a) {
            CropView v = a.getCropView();
            // Loads the saved file's absolute path into the crop view, with no load callback.
            v.setTileSource(new BitmapRegionTileSource(a, getImageFileName(a), 1024, 0), null);
            // Saved images can be panned.
            v.setTouchEnabled(true);
        }

        @Override
        public void onSave(WallpaperPickerActivity a) {
            // isNoCrop is true, so the stored bytes are set as they are; finishActivityWhenDone is
            // true, so the picker then finishes, and with no handler nothing is added to the
            // history.
            a.cropImageAndSetWallpaper(Uri.fromFile(new File(getImageFileName(a))), null, true, false);
        }

        @Override
        public void onDelete(WallpaperPickerActivity a) {
            // The row goes first, then the files; deleteFile takes the bare names stored in the
            // row, which resolve inside the app's files folder.
            a.getSavedImages().deleteImage(mDbId);
            a.deleteFile(mImageFileName);
            a.deleteFile(mThumbFileName);
        }

        @Override
        public boolean isCheckable() {
            return true;
        }

        @Override
        public boolean isSelectable() {
            return true;
        }

        @Override
        public boolean isNamelessWallpaper() {
            return true;
        }

        @Override
        public boolean isMultipleImage() {
            return mMultipleImage;
        }

        /**
         * null once the image file is gone.
         */
        public String getImageFileName(Context context) {
            // getFileStreamPath resolves the bare stored name inside the files folder.
            File f = context.getFileStreamPath(mImageFileName);
            return f.exists() ? f.getAbsolutePath() : null;
        }
    }

    static class ImageDb extends SQLiteOpenHelper {
        static final String TABLE_NAME = "saved_wallpaper_images";
        static final String COLUMN_ID = "id";
        static final String COLUMN_IMAGE_THUMBNAIL_FILENAME = "image_thumbnail";
        static final String COLUMN_IMAGE_FILENAME = "image";
        static final String COLUMN_MULTIPLE_IMAGE = "multiple_image";

        ImageDb(Context context) {
            super(context, "saved_wallpaper_images.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps ids rising and never reuses them, so ordering by id DESC puts
            // the newest save first.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_IMAGE_THUMBNAIL_FILENAME + " TEXT NOT NULL, " + COLUMN_IMAGE_FILENAME + " TEXT NOT NULL, "
                    + COLUMN_MULTIPLE_IMAGE + " INTEGER NOT NULL DEFAULT 0)");
        }

        // Version 1 is the only one.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    Context mContext;
    ImageDb mDb;
    ArrayList<SavedWallpaperTile> mImages;
    LayoutInflater mLayoutInflater;

    public SavedWallpaperImages(Activity activity) {
        mContext = activity;
        mDb = new ImageDb(activity);
        mLayoutInflater = activity.getLayoutInflater();
    }

    /**
     * Rebuilds mImages from the table, newest first. Rows whose image or thumbnail is gone are
     * left out, so a reload clears them from the strip.
     */
    public void loadThumbnailsAndImageIdList() {
        // A fresh list on each load, so rows dropped since the last load disappear from the
        // adapter.
        mImages = new ArrayList<SavedWallpaperTile>();
        Cursor c = mDb.getReadableDatabase().query(ImageDb.TABLE_NAME,
                new String[] { ImageDb.COLUMN_ID, ImageDb.COLUMN_IMAGE_THUMBNAIL_FILENAME,
                        ImageDb.COLUMN_IMAGE_FILENAME, ImageDb.COLUMN_MULTIPLE_IMAGE },
                null, null, null, null, ImageDb.COLUMN_ID + " DESC");
        while (c.moveToNext()) {
            // Decoding the thumbnail also checks that it exists, since a missing or unreadable
            // file decodes to null.
            Bitmap thumb = BitmapFactory.decodeFile(mContext.getFileStreamPath(c.getString(1)).getPath());
            // A skipped row stays in the table; only the list leaves it out.
            if (thumb == null || !mContext.getFileStreamPath(c.getString(2)).exists()) {
                continue;
            }
            // Column indexes follow the projection above: 0 id, 1 thumbnail, 2 image, 3
            // multiple-image flag stored as 0 or 1.
            mImages.add(new SavedWallpaperTile(c.getInt(0), new BitmapDrawable(mContext.getResources(), thumb),
                    c.getString(1), c.getString(2), c.getInt(3) != 0));
        }
        c.close();
        // The helper is closed after each use; the next getReadableDatabase or getWritableDatabase
        // call opens it again.
        mDb.close();
    }

    public int getCount() {
        return mImages.size();
    }

    public SavedWallpaperTile getItem(int position) {
        return mImages.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SavedWallpaperTile tile = mImages.get(position);
        return WallpaperPickerActivity.createImageTileView(mLayoutInflater, position, convertView, parent,
                tile.mThumb, tile.mMultipleImage);
    }

    void deleteImage(int id) {
        // The id is passed as a bound argument; an id with no row deletes nothing.
        mDb.getWritableDatabase().delete(ImageDb.TABLE_NAME, ImageDb.COLUMN_ID + " = ?",
                new String[] { Integer.toString(id) });
        mDb.close();
    }

    // Writes the image and its thumbnail (JPEG, quality 95) under unique names in the files
    // folder, then records them as the newest row.
    public void writeImage(Bitmap thumb, byte[] imageBytes, boolean multipleImage) {
        try {
            // createTempFile adds a unique part to the prefix, so no save overwrites an earlier
            // one; the file is not removed automatically.
            File image = File.createTempFile("wallpaper", "", mContext.getFilesDir());
            FileOutputStream out = new FileOutputStream(image);
            out.write(imageBytes);
            out.close();
            File thumbFile = File.createTempFile("wallpaperthumb", "", mContext.getFilesDir());
            out = new FileOutputStream(thumbFile);
            // The thumbnail is re-encoded from the bitmap it is given, while the full image is
            // written byte for byte.
            thumb.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();

            ContentValues values = new ContentValues();
            values.put(ImageDb.COLUMN_IMAGE_THUMBNAIL_FILENAME, thumbFile.getName());
            values.put(ImageDb.COLUMN_IMAGE_FILENAME, image.getName());
            values.put(ImageDb.COLUMN_MULTIPLE_IMAGE, multipleImage ? 1 : 0);
            // The row is inserted only after both writes succeed, so an IOException from either
            // write leaves no row behind.
            mDb.getWritableDatabase().insert(ImageDb.TABLE_NAME, null, values);
            mDb.close();
        } catch (IOException e) {
            Log.e(TAG, "Failed writing images to storage " + e);
        }
    }
}
