package app.cupid;

import vertexBuffer.NetCall;
import vertexBuffer.NetCallback;
import vertexBuffer.NetResponse;

import android.util.Log;

import java.io.IOException;

/**
 * Only logs whether the request completed; the response and the exception are not otherwise used.
 */
public class LogCallback implements NetCallback {

    @Override
    public void onFailure(NetCall call, IOException e) {
        String originalTag = "CupidLauncher";
        Log.e(originalTag, "log fail");
    }

    @Override
    public void onResponse(NetCall call, NetResponse response) {
        String originalTag = "CupidLauncher";

        Log.e(originalTag, "log success");
    }
}
