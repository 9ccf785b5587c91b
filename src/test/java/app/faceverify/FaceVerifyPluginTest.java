/*
 * Drives the face-verification plugin over its method channel from a simulated Dart side, booting
 * the app with a main intent before each test. ID validation must accept a well-formed number that
 * ends in a lowercase x. It must reject the same number with a different last digit, and reject an
 * empty string. Opening the cloud face service with a complete order must answer with error 41005.
 */
package app.faceverify;

import static com.talrivan.cupid.DartSide.args;
import static com.talrivan.cupid.DartSide.call;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talrivan.cupid.DartSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyPluginTest {
    private static final String CHANNEL = "talrivan_faceverify";

    @Before
    public void boot() {
        DartSide.boot(new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void verifyIdChecksDateAndCheckDigit() {
        // The lowercase x check character is accepted here, so the check does not require an
        // uppercase X.
        assertEquals(true, call(CHANNEL, "verifyId", args("id", "11010519491231002x")));
        assertEquals(false, call(CHANNEL, "verifyId", args("id", "110105194912310021")));
        assertEquals(false, call(CHANNEL, "verifyId", args("id", "")));
    }

    @Test
    public void openCloudFaceServiceAnswersTheLicenceRefusal() {
        // Every field of the order is filled, so the refusal comes from the licence rather than
        // from a missing argument.
        Map<String, Object> order = args("userName", "张三", "idType", "01", "idNo", "11010519491231002X",
                "orderNo", "order-1", "appId", "app", "version", "1.0.0", "nonce", "n0nce", "userId", "u1",
                "sign", "s1", "mode", 1, "keyLicence", "licence", "compareType", "none");
        assertEquals("error 41005", call(CHANNEL, "openCloudFaceService", order));
    }
}
