// Stand-in for the device maker's framework addition: a feature is enabled when the property of
// the same name (e.g. SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE) is "true".
package com.samsung.android.feature;

public class FloatingFeature {

    public static FloatingFeature getInstance() {
        return new FloatingFeature();
    }

    public boolean getEnableStatus(String name) {
        return Boolean.getBoolean(name);
    }
}
