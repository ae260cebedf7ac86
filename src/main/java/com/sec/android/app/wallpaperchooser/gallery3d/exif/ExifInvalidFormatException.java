/*
 * A checked exception that carries only a message string.
 */
package com.sec.android.app.wallpaperchooser.gallery3d.exif;

public class ExifInvalidFormatException extends Exception {
    public ExifInvalidFormatException(String meg) {
        super(meg);
    }
}
