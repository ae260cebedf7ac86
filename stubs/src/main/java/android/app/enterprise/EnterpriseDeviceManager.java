// Stand-in for the device maker's framework addition (the "enterprise_policy" system service).
// Its policy reads property edm.wallpaper.forbidden (see RestrictionPolicy).
package android.app.enterprise;

import android.content.Context;

public class EnterpriseDeviceManager {

    private final RestrictionPolicy mRestrictionPolicy = new RestrictionPolicy();

    public EnterpriseDeviceManager(Context context) {
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return mRestrictionPolicy;
    }
}
