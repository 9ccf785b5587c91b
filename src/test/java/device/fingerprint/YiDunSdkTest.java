/*
 * Checks that YiDunSdk's getDeviceId answers under the key "ydid", with a null token before
 * initialize and a non-empty one once initialize has reported success.
 */
package device.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.mobsec.WatchManConf;

import device.fingerprint.yidun.YiDunSdk;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YiDunSdkTest {

    /** No token before WatchMan's init succeeds; after it getDeviceId answers the token under "ydid". */
    @Test
    public void tokenReachesTheCallerOnlyAfterInit() {
        YiDunSdk sdk = new YiDunSdk();
        // The callbacks are read right after each call returns, so the test needs initialize and
        // getDeviceId to answer before returning.
        String[] before = getDeviceId(sdk);
        assertEquals("ydid", before[0]);
        assertNull(before[1]);

        boolean[] initialized = new boolean[1];
        // The app key is given with surrounding spaces.
        sdk.initialize(RuntimeEnvironment.getApplication(), new YiDunSdk.YiDunSdkConfig(" YD0001 ", new WatchManConf()), (ok, msg) -> {
            initialized[0] = ok;
            return Unit.INSTANCE;
        });
        assertTrue(initialized[0] && sdk.isInitialized());

        String[] after = getDeviceId(sdk);
        assertEquals("ydid", after[0]);
        assertNotNull(after[1]);
        assertFalse(after[1].isEmpty());
    }

    /**
     * Collects the key and token the callback passes, in that order.
     */
    private static String[] getDeviceId(YiDunSdk sdk) {
        String[] answer = new String[2];
        sdk.getDeviceId((key, token) -> {
            answer[0] = key;
            answer[1] = token;
            return Unit.INSTANCE;
        });
        return answer;
    }
}
