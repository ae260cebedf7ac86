// Stand-in for the device maker's framework addition: a cover is attached when property
// cover.type holds its type number.
package com.samsung.android.sdk.cover;

import android.content.Context;

public class ScoverManager {

    public ScoverManager(Context context) {
    }

    public ScoverState getCoverState() {
        String type = System.getProperty("cover.type");
        return type == null ? null : new ScoverState(Integer.parseInt(type));
    }
}
