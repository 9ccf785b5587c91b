/*
 * OkHttp callback that only logs whether a request failed or got a response; the response itself
 * is not read.
 */
package app.cupid;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.util.Log;

import java.io.IOException;

public class LogCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("CupidLauncher", "log fail");
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.e("CupidLauncher", "log success");
    }
}
