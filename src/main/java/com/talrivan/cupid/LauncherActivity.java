/*
 * Relays the launch Intent's extras and data to MainActivity, then finishes so it does not remain
 * in the back stack. Tracer timing is adjusted before the hand-off.
 */
package com.talrivan.cupid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.install.util.Tracer;

/**
 * 冷启动入口：把启动 Intent 的 extras 与 data 交给 MainActivity 后关闭
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracer.TraceTimer.incrementDepth();
        Tracer.adjustBeginMillis();

        Intent source = getIntent();
        Intent intent = new Intent(this, MainActivity.class);
        // getExtras is null when nothing was attached. The data is copied even when it is null.
        if (source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        intent.setData(source.getData());
        startActivity(intent);
        finish();
    }
}
