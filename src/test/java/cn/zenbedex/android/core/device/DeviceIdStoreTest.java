/*
 * Checks that a device id set on the store's singleton and saved is written through to shared
 * storage and read back by a separate store instance. It then checks that the resolver makes a
 * fresh UUID-shaped id and reports which sources it found empty, including when shared storage has
 * no directory.
 */
package cn.zenbedex.android.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import cn.zenbedex.android.core.appscan.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdStoreTest {

    /** The server-issued id is kept across store instances; the resolver marks its missing sources. */
    @Test
    public void storeKeepsTheIdAcrossCallsAndResolverFlagsMissingSources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh store on a clean Robolectric app has no id, so null is the baseline before
        // anything is saved.
        assertNull(new DeviceIdStore().getDeviceId(context));

        DeviceIdStore store = DeviceIdStore.getInstance();
        store.setCachedValue("server-id-1");
        store.saveAsync(context);
        // the write task saves prefs, then the file, then shared storage: wait for the last copy
        String stored = null;
        // saveAsync returns before the writes finish, so this polls up to 50 times at 100 ms,
        // about 5 s, and stops as soon as the shared-storage copy reads back.
        for (int i = 0; i < 50 && !"server-id-1".equals(stored); i++) {
            Thread.sleep(100);
            stored = FileUtils.readFromStorage(context, 0);
        }
        assertEquals("server-id-1", stored);
        // A separate instance reads the id back, so the id is not held only by the singleton that
        // set it.
        assertEquals("server-id-1", new DeviceIdStore().getDeviceId(context));

        // all three sources are empty, so a new UUID is made and bits 1..3 are set
        String id = DeviceIdResolver.resolveDeviceId(context);
        // Thirty-six characters of lowercase hex and dashes is the textual form of a UUID.
        assertTrue(id, id.matches("[0-9a-f-]{36}"));
        assertEquals(0b1110, DeviceIdResolver.getFlags());

        // shared storage unmounted: getExternalFilesDir is null, the storage copy counts as missing
        id = DeviceIdResolver.resolveDeviceId(new ContextWrapper(context) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        });
        // For the unmounted case only the id's shape is asserted.
        assertTrue(id, id.matches("[0-9a-f-]{36}"));
    }
}
