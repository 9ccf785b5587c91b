// Stand-in for the face-verification SDK. The vendor's screens, camera and compare server can't be
// had here, so the flow runs on the inputs alone: login checks the InputData in the bundle (its
// fields, and the ID number through IdentifyCardValidate), verification needs that login and a live
// Activity to host it, and the result signs the order (SHA-1 of its fields). With no camera frames
// there is no face image and no live-rate or similarity score. Listeners are answered on the main
// thread, as the SDK does.
package com.webank.facelight.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InputData loggedIn;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle bundle, final WbCloudFaceVeirfyLoginListner listener) {
        final InputData input = bundle == null ? null : (InputData) bundle.getSerializable("inputData");
        final WbFaceError error = check(input);
        synchronized (this) {
            loggedIn = error == null ? input : null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(error);
                }
            }
        });
    }

    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        final InputData input;
        synchronized (this) {
            input = loggedIn;
            loggedIn = null;
        }
        final WbFaceVerifyResult result;
        if (input == null) {
            result = failed(WbFaceError.WBFaceErrorDomainParams, "41003", "未登录", "initSdk did not succeed");
        } else if (!(context instanceof Activity) || ((Activity) context).isFinishing()
                || ((Activity) context).isDestroyed()) {
            result = failed(WbFaceError.WBFaceErrorDomainNativeProcess, "41004", "无可用界面", "no live activity to host verification");
        } else {
            result = new WbFaceVerifyResult(true, sha1(input.appId, input.orderNo, input.nonce,
                    input.userId, input.version, input.sign), null, null, input.orderNo, null, null);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(result);
            }
        });
    }

    private static WbFaceError check(InputData input) {
        if (input == null) {
            return new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "41000", "传入参数为空", "no inputData");
        }
        String[] required = input.faceId != null
                ? new String[]{input.faceId, input.orderNo, input.appId, input.version, input.nonce, input.userId, input.sign, input.keyLicence}
                : new String[]{input.userName, input.idType, input.idNo, input.orderNo, input.appId, input.version, input.nonce, input.userId, input.sign, input.keyLicence};
        for (String value : required) {
            if (TextUtils.isEmpty(value)) {
                return new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "41001", "传入参数有误", "a required field is empty");
            }
        }
        if (input.faceId == null && "01".equals(input.idType)) {
            String checked = IdentifyCardValidate.validate_effective(input.idNo.toUpperCase());
            if (!checked.equals(input.idNo.toUpperCase())) {
                return new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "41002", "身份证号码有误", checked);
            }
        }
        return null;
    }

    private static WbFaceVerifyResult failed(String domain, String code, String desc, String reason) {
        return new WbFaceVerifyResult(false, null, null, null, null, null, new WbFaceError(domain, code, desc, reason));
    }

    private static String sha1(String... values) {
        Arrays.sort(values);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(TextUtils.join("", values).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String userName;
        public final String idType;
        public final String idNo;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String keyLicence;

        public InputData(String userName, String idType, String idNo, String orderNo, String appId,
                         String version, String nonce, String userId, String sign,
                         FaceVerifyStatus.Mode mode, String keyLicence) {
            this(null, userName, idType, idNo, orderNo, appId, version, nonce, userId, sign, mode, keyLicence);
        }

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this(faceId, null, null, null, orderNo, appId, version, nonce, userId, sign, mode, keyLicence);
        }

        private InputData(String faceId, String userName, String idType, String idNo, String orderNo,
                          String appId, String version, String nonce, String userId, String sign,
                          FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.userName = userName;
            this.idType = idType;
            this.idNo = idNo;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }
}
