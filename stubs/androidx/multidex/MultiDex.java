// Stand-in for androidx.multidex (an AAR): on this host every class is on one class path already.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
