// Stand-in for the device maker's framework addition: a CSC feature string is the property of the
// same name (e.g. CscFeature_Setting_EnableMenuDownloadContents), "" when unset.
package com.sec.android.app;

public class CscFeature {

    public static CscFeature getInstance() {
        return new CscFeature();
    }

    public String getString(String name) {
        return System.getProperty(name, "");
    }
}
