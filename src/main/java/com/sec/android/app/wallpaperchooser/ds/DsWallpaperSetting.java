/*
 * Applies a chosen wallpaper per SIM slot on multi-SIM devices, and every method does nothing when
 * multi-SIM support is off. Two static flags record which slots are targeted. selectSimByNetwork
 * or selectSimByUser sets them, and the setAsDsWallpaper variants and setAsDsWallpaperByResourceId
 * read them later, so a selector must run first or the previous selection is reused. Each set
 * method writes slot 0 for SIM1, slot 1 for SIM2, both when both flags are true, and the plain
 * single-wallpaper call when neither is set. Errors are logged or printed and never thrown to the
 * caller.
 */
package com.sec.android.app.wallpaperchooser.ds;

import com.samsung.android.wallpaper.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.secutil.Log;

import com.sec.android.app.wallpaperchooser.Utilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DsWallpaperSetting {

    /**
     * Read once at class load; when false, every public method here returns at once or reports the
     * default.
     */
    static final boolean isMultiSIM = Utilities.isMultiSIMSuppported();
    static final boolean isDualSIM = false;

    /**
     * Whether the next set call writes SIM1's wallpaper (slot 0). It is static, so all callers in
     * the process share it and it persists between selections.
     */
    private static boolean mSetAsSim1 = false;

    /**
     * Whether the next set call writes SIM2's wallpaper (slot 1); true together with mSetAsSim1
     * means both slots.
     */
    private static boolean mSetAsSim2 = false;

    /**
     * Log tag; null when multi-SIM is off, though every logging path here runs only when it is on.
     */
    private static String getTag() {
        if (isMultiSIM) {
            return "WallpaperChooserDsWallpaperSetting";
        }
        return null;
    }

    /**
     * Resets both flags so a selector starts with no slot chosen.
     */
    private static void clearSetting() {
        if (isMultiSIM) {
            mSetAsSim1 = false;
            mSetAsSim2 = false;
        }
    }

    /**
     * Picks the slot from the SIM state without user input. Returns false with both flags cleared
     * when both SIMs are active, meaning no slot was chosen, and also false when multi-SIM is off;
     * returns true once a slot is set.
     */
    public static boolean selectSimByNetwork(Context context) {
        if (isMultiSIM) {
            clearSetting();
            if (SimInformation.getSimState(context) == SimInformation.SIM_STATE_DUAL_SIM) {
                return false;
            } else if (SimInformation.getSimState(context) == SimInformation.SIM_STATE_SINGLE_SIM) {
                // With one SIM active, the slot reported by getCurrentSimSlot becomes the only
                // target; any value other than SIM_ID_SIM1 selects SIM2.
                if (SimInformation.getCurrentSimSlot(context) == SimInformation.SIM_ID_SIM1) {
                    mSetAsSim1 = true;
                    mSetAsSim2 = false;
                } else {
                    mSetAsSim1 = false;
                    mSetAsSim2 = true;
                }
                return true;
            } else {
                // No SIM detected: SIM1 alone is targeted and the call still reports success.
                mSetAsSim1 = true;
                mSetAsSim2 = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a SimSelectorDataAdapter command to the flags: FOR_ALL sets both, FOR_SIM1 and FOR_SIM2
     * set one each, and any unknown command falls back to SIM1 alone. When multi-SIM is on, both
     * flags are never left false.
     */
    public static void selectSimByUser(int command) {
        if (isMultiSIM) {
            clearSetting();
            if (command == SimSelectorDataAdapter.SELECT_SET_AS_FOR_ALL) {
                mSetAsSim1 = true;
                mSetAsSim2 = true;
            } else if (command == SimSelectorDataAdapter.SELECT_SET_AS_FOR_SIM1) {
                mSetAsSim1 = true;
                mSetAsSim2 = false;
            } else if (command == SimSelectorDataAdapter.SELECT_SET_AS_FOR_SIM2) {
                mSetAsSim1 = false;
                mSetAsSim2 = true;
            } else {
                mSetAsSim1 = true;
                mSetAsSim2 = false;
            }
        }
    }

    /**
     * A null context or bitmap makes this a no-op.
     */
    public static void setAsDsWallpaper(Context context, Bitmap wallpaper) {
        if (isMultiSIM) {
            if ((context == null) || (wallpaper == null)) {
                return;
            }
            try {
                // setBitmap(Bitmap, int) is looked up by reflection on the manager's runtime
                // class. If that overload is absent, the NoSuchMethodException is logged and the
                // wallpaper stays unchanged.
                Class<? extends WallpaperManager> c = WallpaperManager.getInstance(context)
                        .getClass();
                Method method = c.getMethod("setBitmap",
                        new Class[] {
                                Bitmap.class, int.class
                        });
                // With both flags true, the same bitmap is written twice: first to slot 0, then to
                // slot 1.
                if (mSetAsSim1) {
                    method.invoke(WallpaperManager.getInstance(context), wallpaper, 0);
                }
                if (mSetAsSim2) {
                    method.invoke(WallpaperManager.getInstance(context), wallpaper, 1);
                }
            } catch (NoSuchMethodException e1) {
                Log.secE(getTag(), "there is no setBitmap");
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                Log.secE(getTag(), "illegal argument of setBitmap");
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                Log.secE(getTag(), "illegal access of setBitmap");
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                Log.secE(getTag(), "worng invocation target of setBitmap");
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The plain setBitmap runs only when no slot is selected, not when the reflective path
            // above has failed.
            if ((!mSetAsSim1) && (!mSetAsSim2)) {
                try {
                    WallpaperManager.getInstance(context).setBitmap(wallpaper);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a new stream on the raw resource for each target write, so with both flags set the
     * resource is read twice. A null context or resources makes this a no-op.
     */
    public static void setAsDsWallpaper(Context context, Resources res, int resID) {
        if (isMultiSIM) {
            InputStream stream = null;
            if ((context == null) || (res == null)) {
                return;
            }
            try {
                if (mSetAsSim1) {
                    stream = res.openRawResource(resID);
                    if (stream != null) {
                        WallpaperManager.getInstance(context).setStream(stream, 0);
                        stream.close();
                    }
                }
                if (mSetAsSim2) {
                    stream = null;
                    stream = res.openRawResource(resID);
                    if (stream != null) {
                        WallpaperManager.getInstance(context).setStream(stream, 1);
                        stream.close();
                    }
                }
                if ((!mSetAsSim1) && (!mSetAsSim2)) {
                    stream = null;
                    stream = res.openRawResource(resID);
                    if (stream != null) {
                        WallpaperManager.getInstance(context).setStream(stream);
                        stream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                        Log.secE(getTag(), "stream close error setAsDsWallpaper", e);
                    }
                }
            }
        }
    }

    /**
     * Same flow as the Bitmap variant, but it finds setResource(int, int) by reflection and passes
     * the resource id and slot. A null context makes it a no-op.
     */
    public static void setAsDsWallpaperByResourceId(Context context, int resid) {
        if (isMultiSIM) {
            if (context == null) {
                return;
            }
            try {
                Class<? extends WallpaperManager> c = WallpaperManager.getInstance(context)
                        .getClass();
                Method method = c.getMethod("setResource",
                        new Class[] {
                                int.class, int.class
                        });
                if (mSetAsSim1) {
                    method.invoke(WallpaperManager.getInstance(context), resid, 0);
                }
                if (mSetAsSim2) {
                    method.invoke(WallpaperManager.getInstance(context), resid, 1);
                }
            } catch (NoSuchMethodException e1) {
                Log.secE(getTag(), "there is no setResource");
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                Log.secE(getTag(), "illegal argument of setResource");
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                Log.secE(getTag(), "illegal access of setResource");
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                Log.secE(getTag(), "worng invocation target of setResource");
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // As in the Bitmap variant, the plain setResource runs only when neither flag is set.
            if ((!mSetAsSim1) && (!mSetAsSim2)) {
                try {
                    WallpaperManager.getInstance(context).setResource(resid);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes mInStream to SIM1 and mInStream2 to SIM2; when mInStream2 is null, SIM2 is given
     * the image of mInStream as well. In the no-flag case, mInStream goes to the plain
     * setStream. Streams written from are closed here.
     */
    public static void setAsDsWallpaper(Context context, InputStream mInStream,
            InputStream mInStream2) {
        if (isMultiSIM) {
            // stream tracks the current source: mInStream first, then mInStream2 once SIM2 is
            // written, and the finally block closes whichever it last held.
            InputStream stream = mInStream;
            if (context == null) {
                return;
            }
            try {
                // Only when both slots are targeted without a second stream is the single stream
                // buffered into memory. For example, with SIM1 and SIM2 selected and mInStream2
                // null, the bytes are read once; SIM1 gets one ByteArrayInputStream and SIM2
                // another holding the same bytes.
                if (mSetAsSim1 && mSetAsSim2 && mInStream2 == null && stream != null) {
                    // setStream reads its stream to the end, so each SIM gets its own copy.
                    byte[] image = stream.readAllBytes();
                    stream.close();
                    stream = new ByteArrayInputStream(image);
                    mInStream2 = new ByteArrayInputStream(image);
                }
                if (mSetAsSim1) {
                    Log.d(getTag(), "mSetAsSim1 stream:  " + stream);
                    if (stream != null) {
                        WallpaperManager.getInstance(context).setStream(stream, 0);
                        stream.close();
                    }
                }
                if (mSetAsSim2) {
                    // When only SIM2 is targeted and mInStream2 is null, mInStream itself is
                    // written to slot 1.
                    if (mInStream2 != null) {
                        stream = mInStream2;
                    }
                    Log.d(getTag(), "mSetAsSim2 stream:  " + stream + " mInStream2 : " + mInStream2);
                    if (stream != null) {
                        WallpaperManager.getInstance(context).setStream(stream, 1);
                        stream.close();
                    }
                }
                // In the no-flag case stream still refers to mInStream, because neither block
                // above reassigned it.
                if ((!mSetAsSim1) && (!mSetAsSim2)) {
                    if (stream != null) {
                        WallpaperManager.getInstance(context).setStream(stream);
                        stream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Any exception from this final close is logged, not thrown.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                        Log.secE(getTag(), "stream close error setAsDsWallpaper", e);
                    }
                }
            }
        }
    }

    /**
     * The flags reflect the most recent selector call, not whether a later write succeeded.
     */
    public static boolean isSetAsSIM1() {
        return mSetAsSim1;
    }

    public static boolean isSetAsSIM2() {
        return mSetAsSim2;
    }

}
