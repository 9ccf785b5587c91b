// Stand-in for the face-verification SDK. The keyLicence is the vendor's to issue, and the vendor's
// screens, camera and compare server can't be had here: login always refuses the licence through
// the SDK's login-failure path, so verification never starts. Listeners are answered on the main
// thread, as the SDK does.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle bundle, final WbCloudFaceVeirfyLoginListner listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "41005",
                        "licence refused", "the keyLicence was not accepted"));
            }
        });
    }

    /** Without a successful login there is nothing to verify. */
    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(new WbFaceVerifyResult(false, null, null, null, null, null,
                        new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "41003", "not logged in", "initSdk did not succeed")));
            }
        });
    }

    /** The order the SDK reads on login; the licence is refused before it is read. */
    public static class InputData implements Serializable {

        /**
         * Both constructors drop their arguments, where the SDK's InputData keeps them as its
         * fields.
         */
        public InputData(String userName, String idType, String idNo, String orderNo, String appId,
                         String version, String nonce, String userId, String sign,
                         FaceVerifyStatus.Mode mode, String keyLicence) {
        }

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
        }
    }
}
