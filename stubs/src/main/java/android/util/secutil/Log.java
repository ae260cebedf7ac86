// Stand-in for the device maker's framework addition (its secure log); no property, it writes to
// android.util.Log.
package android.util.secutil;

public final class Log {

    public static int secE(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int secE(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, msg, tr);
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}
