// Stand-in for the MSA OAID SDK's entry (com.bun.miitmdid.core.MdidSdkHelper). No native library
// and no vendor id service: InitCert parses the app's X.509 certificate, InitSdk derives the ids
// from this device's ANDROID_ID and build and hands them to the listener from an SDK thread.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20210928;
    /** InitSdk's codes: the ids come later through the listener; the certificate was not accepted. */
    public static final int INIT_INFO_RESULT_DELAY = 1008614;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static volatile boolean certValid;

    public static boolean InitCert(Context context, String pem) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
            cert.checkValidity();
            certValid = true;
        } catch (Exception e) {
            certValid = false;
        }
        return certValid;
    }

    /** The ids are computed at once here, so there is no wait to bound. */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean logEnabled, final IIdentifierListener listener) {
        if (!certValid) {
            return INIT_ERROR_CERT_ERROR;
        }
        final Context app = context.getApplicationContext();
        Thread worker = new Thread(() -> {
            String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
            final String oaid = id(device);
            final String vaid = id(oaid + "|" + vendorOf(app.getPackageName()));
            final String aaid = id(oaid + "|" + app.getPackageName());
            listener.onSupport(new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }

                @Override
                public String getVAID() {
                    return vaid;
                }

                @Override
                public String getAAID() {
                    return aaid;
                }
            });
        }, "msa-oaid");
        worker.start();
        return INIT_INFO_RESULT_DELAY;
    }

    /** Apps of one developer share the vaid: the package name without its last part. */
    private static String vendorOf(String packageName) {
        int dot = packageName.lastIndexOf('.');
        return dot > 0 ? packageName.substring(0, dot) : packageName;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
