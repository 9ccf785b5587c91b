/*
 * Checks the flutter_vas_dolly channel through DartSide.call: getChannel, getPlatformVersion
 * answering "Android " plus Build.VERSION.RELEASE, and getExternalStorageRootDirectory answering
 * the platform's external storage path.
 */
package plugin.vasdolly;

import static com.talrivan.cupid.DartSide.call;
import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VasDollyPluginTest {

    @Test
    public void answersChannelPlatformVersionAndStorageRoot() {
        // The test APK carries no channel block, so the default channel answers.
        assertEquals("TG000023322", call("flutter_vas_dolly", "getChannel", null));
        assertEquals("Android " + Build.VERSION.RELEASE, call("flutter_vas_dolly", "getPlatformVersion", null));
        assertEquals(Environment.getExternalStorageDirectory().getPath(),
                call("flutter_vas_dolly", "getExternalStorageRootDirectory", null));
    }
}
