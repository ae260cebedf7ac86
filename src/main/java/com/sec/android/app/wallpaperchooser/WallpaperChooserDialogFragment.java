/*
 * Looks up each listed name, and the same name with "_small", as drawables. Each pair found adds
 * an ImageView to a vertical LinearLayout inside a ScrollView. The host activity must be a
 * WallpaperChooser, because a tap casts it to read the mode.
 */
package com.sec.android.app.wallpaperchooser;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The bundled wallpapers of R.array.wallpapers as a list of their "_small" thumbnails. A tap sets
 * that wallpaper for the chooser's mode and finishes the chooser.
 */
public class WallpaperChooserDialogFragment extends DialogFragment {
    private static final String TAG = "Wallpapers.WallpaperChooserDialogFragment";

    public static WallpaperChooserDialogFragment newInstance() {
        return new WallpaperChooserDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Resources res = getResources();
        // Names are resolved in the package that owns the array, so the drawables must belong to
        // that same package.
        String packageName = res.getResourcePackageName(R.array.wallpapers);
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);

        for (String name : res.getStringArray(R.array.wallpapers)) {
            final int resId = res.getIdentifier(name, "drawable", packageName);
            int thumbResId = res.getIdentifier(name + "_small", "drawable", packageName);
            // getIdentifier returns 0 for an unknown name, so a wallpaper that lacks either image
            // is logged and skipped.
            if (resId == 0 || thumbResId == 0) {
                Log.e(TAG, "Couldn't find wallpaper " + name);
                continue;
            }
            ImageView thumb = new ImageView(getActivity());
            thumb.setImageResource(thumbResId);
            // Keeps each thumbnail's aspect when it is scaled to fit.
            thumb.setAdjustViewBounds(true);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mode = ((WallpaperChooser) getActivity()).getWallpaperMode();
                    Log.d(TAG, "set wallpaper " + resId + " for mode " + mode);
                    // The crop and set finish within this click, before the activity is finished.
                    WallpaperCropActivity.cropImageAndSetWallpaper(getActivity(), res, resId, mode);
                    getActivity().finish();
                }
            });
            list.addView(thumb);
        }
        return scrollView;
    }
}
