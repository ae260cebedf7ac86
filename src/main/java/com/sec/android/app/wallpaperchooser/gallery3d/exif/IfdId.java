/*
 * Integer identifiers for five directory kinds, numbered 0 to 4; TYPE_IFD_COUNT equals their
 * number.
 */
package com.sec.android.app.wallpaperchooser.gallery3d.exif;

public interface IfdId {

    int TYPE_IFD_0 = 0;
    int TYPE_IFD_1 = 1;
    int TYPE_IFD_EXIF = 2;
    int TYPE_IFD_INTEROPERABILITY = 3;
    int TYPE_IFD_GPS = 4;
    int TYPE_IFD_COUNT = 5;
}
