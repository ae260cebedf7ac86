// Stand-in for the device maker's framework addition: Knox mode is on when property knox.mode is
// "true".
package android.os;

import android.content.Context;

public class PersonaManager {

    public static Bundle getKnoxInfoForApp(Context context, String name) {
        Bundle result = new Bundle();
        result.putString("isKnoxMode", Boolean.getBoolean("knox.mode") ? "true" : "false");
        return result;
    }
}
