/*
 * Lists each installed wallpaper service as a tile; a click asks the system live-wallpaper chooser
 * to open that component, with a request code the picker can match in its result. The list starts
 * empty. A task posted to the main looper fills it and notifies observers, so getCount reads 0
 * until that task has run. Rows reuse the recycled view when one is given and fill in the icon and
 * label views of the live-wallpaper item layout.
 */
package com.sec.android.app.wallpaperchooser;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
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
 * One tile per installed live wallpaper service, with the label and icon its package gives.
 */
public class LiveWallpaperListAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Holds one service's icon, label and component; getView reads the icon and label fields
     * directly.
     */
    public static class LiveWallpaperTile extends WallpaperPickerActivity.WallpaperTileInfo {
        private Drawable mThumbnail;
        private CharSequence mLabel;
        private ComponentName mComponent;

        public LiveWallpaperTile(Drawable thumbnail, CharSequence label, ComponentName component) {
            mThumbnail = thumbnail;
            mLabel = label;
            mComponent = component;
        }

        @Override
        public void onClick(WallpaperPickerActivity a) {
            Intent preview = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // This extra names the service that the chooser opens directly.
            preview.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, mComponent);
            // A launch that fails shows a toast and logs the error instead of throwing.
            Utilities.startActivityForResultSafely(a, preview, WallpaperPickerActivity.PICK_LIVE_WALLPAPER);
        }
    }

    private final LayoutInflater mInflater;
    private final PackageManager mPackageManager;
    private final List<LiveWallpaperTile> mWallpapers = new ArrayList<LiveWallpaperTile>();

    /**
     * The services are looked up after the constructor returns, so an observer registered right
     * after construction hears the change that fills the list.
     */
    public LiveWallpaperListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mPackageManager = context.getPackageManager();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // GET_META_DATA loads each service's meta-data along with its info.
                List<ResolveInfo> list = mPackageManager.queryIntentServices(
                        new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
                for (ResolveInfo info : list) {
                    mWallpapers.add(new LiveWallpaperTile(info.loadIcon(mPackageManager),
                            info.loadLabel(mPackageManager),
                            new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)));
                }
                // Without this call an attached list would keep showing no tiles.
                notifyDataSetChanged();
            }
        });
    }

    public int getCount() {
        return mWallpapers.size();
    }

    public LiveWallpaperTile getItem(int position) {
        return mWallpapers.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they hold only while the list stays as it is.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.wallpaper_picker_live_wallpaper_item, parent, false);
        // Runs on every bind, recycled views included; the cast needs the item layout's root to be
        // a FrameLayout.
        WallpaperPickerActivity.setWallpaperItemPaddingToZero((FrameLayout) view);
        LiveWallpaperTile tile = mWallpapers.get(position);
        ((ImageView) view.findViewById(R.id.wallpaper_image)).setImageDrawable(tile.mThumbnail);
        ((TextView) view.findViewById(R.id.wallpaper_item_label)).setText(tile.mLabel);
        return view;
    }
}
