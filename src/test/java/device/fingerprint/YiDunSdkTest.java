package device.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.mobsec.WatchManConf;

import device.fingerprint.yidun.YiDunSdk;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class YiDunSdkTest {

    /** D5: after a successful WatchMan init, getDeviceId answers the token under "ydid". */
    @Test
    public void initializeThenGetDeviceIdAnswersTheToken() {
        YiDunSdk sdk = new YiDunSdk();
        boolean[] initialized = new boolean[1];
        sdk.initialize(RuntimeEnvironment.getApplication(), new YiDunSdk.YiDunSdkConfig(" YD0001 ", new WatchManConf()), (ok, msg) -> {
            initialized[0] = ok;
            return Unit.INSTANCE;
        });
        assertTrue(initialized[0] && sdk.isInitialized());

        String[] answer = new String[2];
        sdk.getDeviceId((key, token) -> {
            answer[0] = key;
            answer[1] = token;
            return Unit.INSTANCE;
        });
        assertEquals("ydid", answer[0]);
        String product = UUID.nameUUIDFromBytes(("YD0001/" + RuntimeEnvironment.getApplication().getPackageName()).getBytes()).toString();
        assertTrue(answer[1], answer[1].startsWith(product + "-"));
    }
}
