/*
 * Drives ZenbeDexSdk's initialize twice with one callback and checks the state this leaves: the
 * collected device profile, FMAgent's failed status, and the error report that getDeviceId returns
 * under "tdid". A second test calls the upload helpers directly: query building with null values,
 * and certificate checking.
 */
package device.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Build;

import cn.zenbedex.android.core.device.DeviceInfo;
import cn.zenbedex.android.core.net.HttpHelper;
import cn.zenbedex.android.core.net.PlatformTrustManager;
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

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

@RunWith(RobolectricTestRunner.class)
public class ZenbeDexSdkTest {

    /** Initialize (twice) collects this device's profile, the upload stops on the blank strings, the blackbox is the SDK's error report. */
    @Test
    public void initializeThenGetDeviceIdAnswersTheCollectorsReport() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ZenbeDexSdk sdk = new ZenbeDexSdk();
        // One count per initialize call, so the await passes only when both calls have reported
        // back.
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
        // Collection runs asynchronously; 30 s bounds the wait.
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        assertTrue(initialized[0] && sdk.isInitialized());
        // An event with null reaches the same done callback with ok false, so the callback stays
        // attached to FMAgent after initialize.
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
        // The profile object is shared through DeviceInfo.getInstance; its payload is UTF-8 JSON
        // keyed by numbers, with "1" holding the package name and "6" the device model.
        assertEquals(233, profile.statusCode);
        JSONObject payload = new JSONObject(new String(profile.getPayload(), StandardCharsets.UTF_8));
        assertEquals(context.getPackageName(), payload.getString("1"));
        assertEquals(Build.MODEL, payload.getString("6"));

        assertEquals(FMAgent.STATUS_FAILED, FMAgent.mStatus);
        assertTrue(CollectorError.getErrorMsg(), CollectorError.getErrorMsg().contains(UnsupportedEncodingException.class.getName()));
        // The blackbox returned by getDeviceId is JSON whose "err" names the same exception class
        // as CollectorError's message.
        assertEquals(UnsupportedEncodingException.class.getName(), new JSONObject(answer[1]).getString("err"));
    }

    /** Upload: a query whose values are all null is empty; a self-signed server certificate is refused. */
    @Test
    public void uploadSkipsNullParamsAndRefusesSelfSignedCertificates() throws Exception {
        Map<String, String> nulls = Collections.singletonMap("partner", null);
        // A map whose only value is null adds nothing, so the base URL comes back unchanged.
        assertEquals("http://127.0.0.1/", HttpHelper.buildQuery("http://127.0.0.1/", nulls));
        try {
            HttpHelper.postForm("http://127.0.0.1/", nulls, new byte[0], 0);
            fail();
        } catch (ProtocolException expected) {
            // the blank request method stops it before it connects
        }
        X509Certificate selfSigned = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
        try {
            ((X509TrustManager) new PlatformTrustManager()).checkServerTrusted(new X509Certificate[]{selfSigned}, "ECDHE_ECDSA");
            fail();
        } catch (CertificateException expected) {
        }
    }

    /**
     * PEM text of the self-signed certificate the upload test parses.
     */
    private static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBgDCCASWgAwIBAgIUShD+SNAdgCZv6QC6CGSoLYV1C38wCgYIKoZIzj0EAwIw\n"
            + "FDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxNTA1MzIwN1oYDzIxMjYxMTIx\n"
            + "MDUzMjA3WjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjO\n"
            + "PQMBBwNCAATxSL2HesxGjs0vmCiFOWcp8QYlbReLhDo3afDD0usXjh5HrIOw+Qvf\n"
            + "CmAjkJXLwP/nRCYWY7Avp/WOwYaHDp3po1MwUTAdBgNVHQ4EFgQU65Dk33BuRmMS\n"
            + "g2CXQ84jFXm7XpUwHwYDVR0jBBgwFoAU65Dk33BuRmMSg2CXQ84jFXm7XpUwDwYD\n"
            + "VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEA5cbbUW6Ta6tr8hlTGSg8\n"
            + "1vW+QSrlpLojpBR7zPMg1Q0CIQDbrybBprngfXLCSF8dXE6Z8/He7gb7mlMpCgn3\n"
            + "nJy3dA==\n"
            + "-----END CERTIFICATE-----\n";
}
