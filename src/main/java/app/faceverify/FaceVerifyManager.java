/*
 * Checks ID card numbers with IdentifyCardValidate and runs a cloud face verification flow whose
 * outcome goes to a Flutter MethodChannel.Result. startFaceVerify packs its arguments into a
 * Bundle and initialises the SDK with it. Only after the SDK reports a successful login does it
 * start the verification screens from the given activity. The final outcome, or a login or
 * verification error, is delivered through the result's success or error.
 */
package app.faceverify;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.IdentifyCardValidate;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FaceVerifyManager {

    /**
     * Returns false for null or empty input. A lowercase x is uppercased first, so
     * 11010519491231002x is checked as 11010519491231002X. The number counts as valid only when
     * validate_effective returns exactly that normalized string; any other returned text means
     * invalid.
     */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || idCard.length() == 0) {
            return false;
        }

        if (idCard.contains("x") ) {
            idCard = idCard.replace('x','X');

        }
        String result = IdentifyCardValidate.validate_effective(idCard);
        return  result.equals(idCard);
    }


    /**
     * compareType must be non-null, because equals is called on it. A mode of 0 selects
     * REFLECTION, and any other value, such as 1 or -1, selects ACT.
     */
    public static void startFaceVerify(Activity activity,String faceId,String userName,String idType,
                                String idNo,String orderNo,String appId, String version,
                                String nonce,String userId,String sign,int mode, String keyLicence, String compareType,MethodChannel.Result result) {

        WbCloudFaceVerifySdk.InputData inputData = null;

        FaceVerifyStatus.Mode faceMode;
        if (mode == 0) {
            faceMode = FaceVerifyStatus.Mode.REFLECTION;
        }else {
            faceMode = FaceVerifyStatus.Mode.ACT;
        }
        Bundle bundle = new Bundle();

        // The "none" type builds the input from the name, ID type and ID number, while "idCard"
        // builds it from faceId instead. For any other compareType, inputData stays null and is
        // still put into the bundle.
        if (compareType.equals("none")) {
            inputData = new WbCloudFaceVerifySdk.InputData(userName, idType, idNo, orderNo,
                    appId, version, nonce,
                    userId, sign, faceMode, keyLicence);
        } else if  (compareType.equals("idCard")) {
            inputData = new WbCloudFaceVerifySdk.InputData(faceId, orderNo,
                    appId, version, nonce,
                    userId, sign, faceMode, keyLicence);
        }
        //将sdk需要的输入参数，放入传参中

        bundle.putSerializable("inputData", inputData);
        // These display and capture options, together with compareType, travel to initSdk in the
        // same bundle as inputData.
        bundle.putBoolean("showSuccessPage", true);
        bundle.putBoolean("showFailPage", true);
        bundle.putString("colorMode", "white");
        bundle.putBoolean("videoUpload", true);
        bundle.putBoolean("enableCloseEyes", false);
        bundle.putBoolean("playVoice", true);
        bundle.putString("compareType", compareType);


        //初始化sdk
        WbCloudFaceVerifySdk.getInstance().initSdk(activity.getApplicationContext(), bundle, new WbCloudFaceVeirfyLoginListner() {
            // Verification starts only inside this callback, so the activity must still be usable
            // when login completes. startWbFaceVeirifySdk is called on the same singleton that was
            // initialised.
            @Override
            public void onLoginSuccess() {
                Log.i("FaceVerifyManager", "onLoginSuccess");
                //登录成功后，启动sdk
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(activity, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult wbFaceVerifyResult) {
                        // A null result and a failure without an error object are both reported
                        // with code -1. Each branch below calls result exactly once.
                        if (wbFaceVerifyResult != null) {
                            if (wbFaceVerifyResult.isSuccess()) {
                                Log.d("FaceVerifyManager", "刷脸成功! Sign=" + wbFaceVerifyResult.getSign() + "; liveRate=" + wbFaceVerifyResult.getLiveRate() + "; similarity=" + wbFaceVerifyResult.getSimilarity() +  "userImageString=" + wbFaceVerifyResult.getUserImageString());
                                // The Dart caller receives these six keys, and isSuccess is true
                                // in this branch.
                                Map<String, Object> mMap = new HashMap();
                                mMap.put("isSuccess", wbFaceVerifyResult.isSuccess());
                                mMap.put("sign", wbFaceVerifyResult.getSign());
                                mMap.put("liveRate", wbFaceVerifyResult.getLiveRate());
                                mMap.put("similarity", wbFaceVerifyResult.getSimilarity());
                                mMap.put("orderNo", wbFaceVerifyResult.getOrderNo());
                                mMap.put("userImageString", wbFaceVerifyResult.getUserImageString());
                                result.success(mMap);

                            } else {
                                WbFaceError error = wbFaceVerifyResult.getError();
                                if (error != null) {
                                    Log.d("FaceVerifyManager", "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                                    // A compare-server failure only adds a log line with the
                                    // scores. It is then reported like any other error, using the
                                    // SDK's code and description.
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        Log.d("FaceVerifyManager", "对比失败，liveRate=" + wbFaceVerifyResult.getLiveRate() + "; similarity=" + wbFaceVerifyResult.getSimilarity());
                                    }
                                    result.error(error.getCode(), error.getDesc(), null);
                                } else {
                                    Log.e("FaceVerifyManager", "sdk返回error为空！");
                                    result.error("-1", "刷脸验证失败", null);
                                }
                            }
                        } else {
                            Log.e("FaceVerifyManager", "sdk返回结果为空！");
                            result.error("-1", "刷脸验证失败", null);
                        }
                    }
                });
            }

            // A login failure ends the flow before any verification screen opens. It is reported
            // with the SDK error's code and description, or with -1 when no error object is
            // supplied.
            @Override
            public void onLoginFailed(WbFaceError wbFaceError) {
                //登录失败
                Log.i("FaceVerifyManager", "onLoginFailed!");
                if (wbFaceError != null) {
                    Log.d("FaceVerifyManager", "登录失败！domain=" + wbFaceError.getDomain() + " ;code= " + wbFaceError.getCode() + " ;desc=" + wbFaceError.getDesc() + ";reason=" + wbFaceError.getReason());
                    result.error(wbFaceError.getCode(), wbFaceError.getDesc(), null);
                } else {
                    Log.e("FaceVerifyManager", "sdk返回error为空！");
                    result.error("-1", "登录刷脸失败", null);
                }
            }
        });
    }

}
