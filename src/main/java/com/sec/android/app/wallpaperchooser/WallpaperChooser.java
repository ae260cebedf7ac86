/*
 * Activity that hosts the wallpaper chooser: it reads the SET_WALLPAPER_MODE extra, inflates the
 * base layout, and shows the chooser as a dialog fragment when the layout has none, while
 * getWallpaperMode exposes the mode and the Up button closes the screen.
 */
package com.sec.android.app.wallpaperchooser;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

public class WallpaperChooser extends Activity {

    private int mWallpaperMode;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The mode is read before setContentView, so it is already set when the layout creates any
        // fragment that calls getWallpaperMode.
        setWallpaperMode();
        setContentView(R.layout.wallpaper_chooser_base);

        Fragment fragmentView = getFragmentManager().findFragmentById(R.id.wallpaper_chooser_fragment);
        // With no fragment under this id in the layout, the chooser is shown as a dialog tagged
        // "dialog".
        if (null == fragmentView) {
            DialogFragment newFragment = WallpaperChooserDialogFragment.newInstance();
            newFragment.show(getFragmentManager(), "dialog");
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setWallpaperMode() {

        // The mode is 0 when the extra is absent.
        mWallpaperMode = getIntent().getIntExtra("SET_WALLPAPER_MODE", 0);
    }

    public int getWallpaperMode() {
        return mWallpaperMode;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = true;
        int id = item.getItemId();

        // Home is consumed, so it returns true; any other item returns false so it goes on to
        // other handlers.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                bReturn = false;
        }
        return bReturn;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
