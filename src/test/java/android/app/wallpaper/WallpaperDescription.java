package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/** Test-only placeholder for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names. */
public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
