// Stand-in for the MSA OAID SDK's entry (com.bun.miitmdid.core.MdidSdkHelper). No native library
// and no vendor id service. The app's certificate is the vendor's to issue: InitCert always
// refuses it, so InitSdk answers the certificate error and hands no ids to the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20210928;
    /** InitSdk's code: the certificate was not accepted. */
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    public static boolean InitCert(Context context, String pem) {
        return false;
    }

    /**
     * Ignored here; the SDK applies this timeout to its id requests.
     */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        return INIT_ERROR_CERT_ERROR;
    }
}
