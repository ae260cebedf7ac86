/*
 * Builds the list of built-in wallpaper tiles from image files under /system/wallpaper/drawable,
 * using the name lookups on WallpaperPickerActivity.mCustomer. loadThumbnailsAndImageIdList
 * creates mImages, so it must run before getCount, getItem, getImageName or getView. A tile is
 * added only when both its full image and its thumbnail file exist and the thumbnail decodes. A
 * clicked tile shows its file in the picker's crop view, and saving hands the same URI to
 * cropImageAndSetWallpaper. writeImage separately stores image bytes and a JPEG thumbnail in the
 * app's private files directory.
 */
package com.sec.android.app.wallpaperchooser;

import android.app.Activity;
import android.content.Context;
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

public class BuiltInCustomerWallpapersAdapter extends BaseAdapter implements ListAdapter {

	/**
	 * One selectable wallpaper backed by a file path; the thumbnail drawable is decoded up front,
	 * while the full image is only opened on click.
	 */
	public static class CustomerWallpaperTile extends WallpaperPickerActivity.WallpaperTileInfo {
	    private String mImageName;
	    private Drawable mThumb;
	    private BitmapRegionTileSource mSource;
	    private Uri mUri;
	    private String mFullPath;

	    public CustomerWallpaperTile(String fullPath, Drawable thumb, String imageName) {
	    	mImageName = imageName;
	        mFullPath = fullPath;
	        mThumb = thumb;
	        mUri = Uri.fromFile(new File(mFullPath));
	    }

	    @Override
	    public void onClick(WallpaperPickerActivity a) {
	        if (mUri != null) {
	            CropView v = a.getCropView();
	            int rotation = WallpaperCropActivity.getRotationFromExif(a, mUri);
	            // The EXIF rotation is read on every click, but the tile source is built on the
	            // first click and reused on later clicks.
	            if (mSource == null) {
	                mSource = new BitmapRegionTileSource(a, mUri, 1024, rotation);
	            }
	            v.setTileSource(mSource, null);
	            // Touch is turned off, so the preview of a built-in wallpaper can't be panned or
	            // zoomed.
	            v.setTouchEnabled(false);
	        }
	    }

	    @Override
	    public void onSave(WallpaperPickerActivity a) {
	        if (mUri != null) {
	        	a.cropImageAndSetWallpaper(mUri, null, true, true);
	        }
	    }

	    @Override
	    public void onDelete(WallpaperPickerActivity a) {
	    }

	    @Override
	    public boolean isSelectable() {
	        return true;
	    }

	    @Override
	    public boolean isNamelessWallpaper() {
	        return true;
	    }
	}

    Context mContext;
    ArrayList<CustomerWallpaperTile> mImages;
    LayoutInflater mLayoutInflater;

    private static String TAG = "Wallpapaers.BuiltInCustomerWallpapersAdapter";
    /**
     * Bounds the indexed pass, so slots 0 through 23 are probed.
     */
    private int MAX_ARRAY = 24;

    public BuiltInCustomerWallpapersAdapter(Activity activity) {
        mContext = activity;
        mLayoutInflater = activity.getLayoutInflater();
    }

	public void loadThumbnailsAndImageIdList() {
    	File file;
    	File bitmap;
    	File wallpaper;
    	Bitmap thumb;
    	String wallpaperPath;
    	String wallpaperThumbnailPath;
    	String jpgWallpaperPath;
    	String imageName;

    	mImages = new ArrayList<CustomerWallpaperTile>();

    	// For slot i the full image is the small-file name plus ".png", or plus ".jpg" as a
    	// fallback, and the thumbnail is the name looked up with true plus ".jpg".
    	for (int i = 0; i < MAX_ARRAY; i++) {
	    	wallpaperPath = "/system/wallpaper/drawable/" + WallpaperPickerActivity.mCustomer.getCscImageSmallFileName(i, false) + ".png";
	    	wallpaperThumbnailPath = "/system/wallpaper/drawable/" 
	    								+ WallpaperPickerActivity.mCustomer.getCscImageSmallFileName(i, true) + ".jpg";
	    	imageName = WallpaperPickerActivity.mCustomer.getCscImageSmallFileName(i, false);
	    	jpgWallpaperPath = "/system/wallpaper/drawable/" + WallpaperPickerActivity.mCustomer.getCscImageSmallFileName(i, false) + ".jpg";
	    	wallpaper = new File(jpgWallpaperPath);
	    	file = new File(wallpaperPath);
	    	bitmap = new File(wallpaperThumbnailPath);

	    	// A slot is skipped when it has neither a .png nor a .jpg original, or when its
	    	// thumbnail is missing; for example, a .jpg original with no thumbnail adds nothing.
	    	if((!file.exists() && !wallpaper.exists()) || !bitmap.exists() ) {
	    		continue;
	    	}

			// Fall back to the .jpg original when no .png exists
			if(!file.exists() && wallpaper.exists()) {
				file = wallpaper;
			}

	    	// decodeFile returns null for a file it can't decode, and the next check then skips
	    	// the slot.
	    	thumb = BitmapFactory.decodeFile(bitmap.getAbsolutePath());
			if(file == null || thumb == null) {
				continue;
			}

			mImages.add(new CustomerWallpaperTile(file.getAbsolutePath(),
					new BitmapDrawable(mContext.getResources(), thumb),
						imageName));
    	}

    	//get customer
    	for(int i = 0; i < WallpaperPickerActivity.mCustomer.getCustomerCount(); i++) {
			// The customer pass looks up the full image with 1 and the thumbnail with 0, and adds
			// no extension. Its tiles are appended after the indexed ones, so adapter positions
			// follow that order.
			wallpaperPath = "/system/wallpaper/drawable/" + WallpaperPickerActivity.mCustomer.getCustomerWallpaer(i, 1);
			wallpaperThumbnailPath = "/system/wallpaper/drawable/" + WallpaperPickerActivity.mCustomer.getCustomerWallpaer(i, 0);
			imageName = WallpaperPickerActivity.mCustomer.getCustomerWallpaperName(i);
			file = new File(wallpaperPath);
			bitmap = new File(wallpaperThumbnailPath);

			// Both the full image and the thumbnail must exist, or the entry is skipped.
			if(( file!=null && !file.exists() ) || (bitmap != null && !bitmap.exists())) {
				continue;
			}

			thumb = BitmapFactory.decodeFile(bitmap.getAbsolutePath());
			if(file == null || thumb == null) {
				continue;
			}

			mImages.add(new CustomerWallpaperTile(file.getAbsolutePath(),
					new BitmapDrawable(mContext.getResources(), thumb),
						imageName));
    	}
    }

    public int getCount() {
        return mImages.size();
    }

    public CustomerWallpaperTile getItem(int position) {
        return mImages.get(position);
    }

    public String getImageName(int position){
    	return mImages.get(position).mImageName;
    }

    /**
     * The id is simply the position, so it changes if the list is rebuilt.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Drawable thumb = mImages.get(position).mThumb;

        if (thumb == null) {
            Log.e(TAG, "Error decoding thumbnail for wallpaper #" + position);
        }
        // A null thumbnail is only logged, and the tile view is still built with that null
        // drawable.
        return WallpaperPickerActivity.createImageTileView(mLayoutInflater, position, convertView, parent, thumb, false);
    }

    // Write the wallpaper and thumbnail to storage
    public void writeImage(Bitmap thumbNail, byte[] imageBytes) {
        FileOutputStream wallpaperStream = null;
        try {
            // createTempFile gives a unique name inside getFilesDir, and openFileOutput opens that
            // same name there in private mode. The generated names are neither returned nor kept.
            File f = File.createTempFile("wallpaper", "", mContext.getFilesDir());
            wallpaperStream = mContext.openFileOutput(f.getName(), Context.MODE_PRIVATE);
            wallpaperStream.write(imageBytes);
            wallpaperStream.close();
            File ft = File.createTempFile("wallpaperthumb", "", mContext.getFilesDir());
            FileOutputStream thumbStream = mContext.openFileOutput(ft.getName(),  Context.MODE_PRIVATE);
            // The thumbnail is written as a JPEG at quality 95.
            thumbNail.compress(Bitmap.CompressFormat.JPEG, 95, thumbStream);
            thumbStream.close();
        } catch (IOException e) {
            // On failure the wallpaper stream is closed if it was opened, and any error from that
            // close is logged.
            if (wallpaperStream != null) {
                try {
                    wallpaperStream.close();
                } catch (IOException e1) {
                    Log.e(TAG, "Failed close " + e);
                }
            }
            Log.e(TAG, "Failed writing images to storage " + e);
        }
    }
}
