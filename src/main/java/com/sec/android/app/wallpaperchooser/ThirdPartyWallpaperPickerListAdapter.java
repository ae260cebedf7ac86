/*
 * Builds, once and during construction, a tile for each activity that handles ACTION_SET_WALLPAPER
 * outside this app's package, and shows each tile's icon and label. A click sends the same action
 * straight to the tile's component, with a request code the picker can match, and a failed launch
 * only shows a toast. Unlike the live-wallpaper list, this list is filled synchronously, so its
 * count is final once the constructor returns.
 */
package com.sec.android.app.wallpaperchooser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tile per other app's SET_WALLPAPER activity; this app's own activities are left out.
 */
public class ThirdPartyWallpaperPickerListAdapter extends BaseAdapter implements ListAdapter {
    public static class ThirdPartyWallpaperTile extends WallpaperPickerActivity.WallpaperTileInfo {
        private Drawable mIcon;
        private CharSequence mLabel;
        private ComponentName mComponent;

        public ThirdPartyWallpaperTile(Drawable icon, CharSequence label, ComponentName component) {
            mIcon = icon;
            mLabel = label;
            mComponent = component;
        }

        @Override
        public void onClick(WallpaperPickerActivity a) {
            // setComponent makes the intent explicit, so no chooser appears.
            Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER).setComponent(mComponent);
            Utilities.startActivityForResultSafely(a, intent, WallpaperPickerActivity.PICK_THIRD_PARTY_WALLPAPER);
        }
    }

    private final LayoutInflater mInflater;
    private final List<ThirdPartyWallpaperTile> mPickers = new ArrayList<ThirdPartyWallpaperTile>();

    public ThirdPartyWallpaperPickerListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_SET_WALLPAPER), 0);
        for (ResolveInfo info : apps) {
            ActivityInfo activity = info.activityInfo;
            // The check compares packages, so every activity of this app is left out, not only the
            // picker itself.
            if (context.getPackageName().equals(activity.packageName)) {
                continue;
            }
            mPickers.add(new ThirdPartyWallpaperTile(info.loadIcon(pm), info.loadLabel(pm),
                    new ComponentName(activity.packageName, activity.name)));
        }
    }

    public int getCount() {
        return mPickers.size();
    }

    public ThirdPartyWallpaperTile getItem(int position) {
        return mPickers.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.wallpaper_picker_third_party_item, parent, false);
        // The cast needs the third-party item layout's root to be a FrameLayout.
        WallpaperPickerActivity.setWallpaperItemPaddingToZero((FrameLayout) view);
        ThirdPartyWallpaperTile tile = mPickers.get(position);
        ((ImageView) view.findViewById(R.id.wallpaper_icon)).setImageDrawable(tile.mIcon);
        ((TextView) view.findViewById(R.id.wallpaper_item_label)).setText(tile.mLabel);
        return view;
    }
}
