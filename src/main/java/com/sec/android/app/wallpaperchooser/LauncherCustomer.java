package com.sec.android.app.wallpaperchooser;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The device's CSC wallpaper settings, read from the XML file /system/csc/customer.xml:
 * <pre>
 * &lt;customer&gt;
 *     &lt;wallpapers&gt;
 *         &lt;item&gt;wallpaper_001&lt;/item&gt;
 *     &lt;/wallpapers&gt;
 *     &lt;customer_wallpaper name="carrier_01" image="carrier_01.jpg" thumbnail="carrier_01_small.jpg"/&gt;
 * &lt;/customer&gt;
 * </pre>
 * Each item of wallpapers names a slot (the picker reads 24): the image NAME.png or NAME.jpg with
 * the thumbnail NAME_small.jpg in /system/wallpaper/drawable/, or a bundled wallpaper. Once any
 * item's image exists there, only the bundled wallpapers the items name are shown. Each
 * customer_wallpaper gives its files as written, relative to /system/wallpaper/drawable/, and a
 * name that hides the bundled wallpaper of that name. Without the file every list is empty.
 */
public class LauncherCustomer {
    private static final String TAG = "Wallpapers.LauncherCustomer";
    private static final String CSC_FILE = "/system/csc/customer.xml";

    private ArrayList<String> mSlotNames = new ArrayList<String>();
    // Each entry holds the thumbnail file (0), the full image file (1) and the name (2).
    private ArrayList<String[]> mCustomerWallpapers = new ArrayList<String[]>();
    private ArrayList<String> mImagesFromCsc = new ArrayList<String>();

    /**
     * Reads the file anew on each call, so every picker start sees it as it is now. The
     * arguments are not used.
     */
    public static LauncherCustomer getInstance(Context context, int type) {
        LauncherCustomer customer = new LauncherCustomer();
        if (new File(CSC_FILE).exists()) {
            try {
                customer.read(false);
                customer.read(true);
            } catch (XmlPullParserException | IOException e) {
                Log.e(TAG, "Failed reading " + CSC_FILE + " " + e);
            }
        }
        return customer;
    }

    /**
     * The first pass keeps the item names as written and the customer wallpapers. The second
     * hands the wallpapers element to the picker, which keeps the names whose image exists.
     */
    private void read(boolean existingImages) throws XmlPullParserException, IOException {
        FileInputStream in = new FileInputStream(CSC_FILE);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (existingImages) {
                    if ("wallpapers".equals(name)) {
                        mImagesFromCsc = WallpaperPickerActivity.instance().getWallpaperNameFromCsc(parser, true);
                    }
                } else if ("item".equals(name)) {
                    mSlotNames.add(parser.nextText());
                } else if ("customer_wallpaper".equals(name)) {
                    mCustomerWallpapers.add(new String[] { parser.getAttributeValue(null, "thumbnail"),
                            parser.getAttributeValue(null, "image"), parser.getAttributeValue(null, "name") });
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * The slot's name, with "_small" for its thumbnail; null past the listed names.
     */
    public String getCscImageSmallFileName(int slot, boolean thumb) {
        if (slot >= mSlotNames.size()) {
            return null;
        }
        return thumb ? mSlotNames.get(slot) + "_small" : mSlotNames.get(slot);
    }

    public int getCustomerCount() {
        return mCustomerWallpapers.size();
    }

    /**
     * kind 1 gives the full image file, 0 the thumbnail file.
     */
    public String getCustomerWallpaer(int i, int kind) {
        return mCustomerWallpapers.get(i)[kind];
    }

    public String getCustomerWallpaperName(int i) {
        return mCustomerWallpapers.get(i)[2];
    }

    public ArrayList<String> getImagesFromCsc() {
        return mImagesFromCsc;
    }
}
