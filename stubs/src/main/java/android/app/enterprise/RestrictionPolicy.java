// Stand-in for the device maker's framework addition: wallpaper changes are forbidden only while
// property edm.wallpaper.forbidden is "true" (read at each call).
package android.app.enterprise;

public class RestrictionPolicy {

    public boolean isWallpaperChangeAllowed(boolean showMsg) {
        return isWallpaperChangeAllowed();
    }

    public boolean isWallpaperChangeAllowed() {
        return !Boolean.getBoolean("edm.wallpaper.forbidden");
    }
}
