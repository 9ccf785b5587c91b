// Stand-in for the face-verification SDK's FaceVerifyStatus: only the liveness mode the app picks.
package com.webank.facelight.ui;

public class FaceVerifyStatus {

    public enum Mode {
        REFLECTION,
        ACT
    }
}
