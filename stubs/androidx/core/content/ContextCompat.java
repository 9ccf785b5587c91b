// Stand-in for androidx.core's ContextCompat (an AAR), over the platform's calls.
package androidx.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ContextCompat {
    public static final int RECEIVER_NOT_EXPORTED = Context.RECEIVER_NOT_EXPORTED;

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // Flags go straight to the platform; androidx throws IllegalArgumentException when neither
        // RECEIVER_EXPORTED nor RECEIVER_NOT_EXPORTED is set.
        return context.registerReceiver(receiver, filter, flags);
    }
}
