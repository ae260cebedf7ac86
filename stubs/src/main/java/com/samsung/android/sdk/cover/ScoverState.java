// Stand-in for the device maker's framework addition: the cover state that ScoverManager makes
// from property cover.type.
package com.samsung.android.sdk.cover;

public class ScoverState {

    private final int mType;

    public ScoverState(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
