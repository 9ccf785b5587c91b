package device.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import cn.zenbedex.android.core.device.DeviceInfo;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.common.CollectorError;
import device.fingerprint.zenbedex.ZenbeDexSdk;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZenbeDexSdkTest {

    /** D1: initialize (twice) collects this device's profile, the upload stops on the blank strings, the blackbox is the SDK's error report. */
    @Test
    public void initializeThenGetDeviceIdAnswersTheCollectorsReport() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ZenbeDexSdk sdk = new ZenbeDexSdk();
        CountDownLatch loaded = new CountDownLatch(2);
        boolean[] initialized = new boolean[1];
        Function2<Boolean, String, Unit> done = (ok, msg) -> {
            initialized[0] = ok;
            loaded.countDown();
            return Unit.INSTANCE;
        };
        // 采集中的第二次初始化也在采集结束时回调
        sdk.initialize(context, new ZenbeDexSdk.ZenbeDexConfig(" partner-1 ", false), done);
        sdk.initialize(context, new ZenbeDexSdk.ZenbeDexConfig(" partner-1 ", false), done);
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        assertTrue(initialized[0] && sdk.isInitialized());
        FMAgent.mfmCallBack.onEvent(null);
        assertFalse(initialized[0]);

        String[] answer = new String[2];
        sdk.getDeviceId((key, blackbox) -> {
            answer[0] = key;
            answer[1] = blackbox;
            return Unit.INSTANCE;
        });
        assertEquals("tdid", answer[0]);

        DeviceInfo profile = DeviceInfo.getInstance(context);
        assertEquals(233, profile.statusCode);
        JSONObject payload = new JSONObject(new String(profile.getPayload(), StandardCharsets.UTF_8));
        assertEquals(context.getPackageName(), payload.getString("1"));
        assertEquals(Build.MODEL, payload.getString("6"));

        assertEquals(FMAgent.STATUS_FAILED, FMAgent.mStatus);
        assertTrue(CollectorError.getErrorMsg(), CollectorError.getErrorMsg().contains(UnsupportedEncodingException.class.getName()));
        assertEquals(UnsupportedEncodingException.class.getName(), new JSONObject(answer[1]).getString("err"));
    }
}
