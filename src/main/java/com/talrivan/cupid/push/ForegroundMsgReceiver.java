/*
 * Broadcast receiver that, only for the "ForegroundMsgAction" action, passes the title, content
 * and route extras to ForegroundServiceStarter and ignores every other action.
 */
package com.talrivan.cupid.push;

import app.cupid.plugin.push.ForegroundServiceStarter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ForegroundMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if("ForegroundMsgAction".equals(intent.getAction())){
            ForegroundServiceStarter.startForegroundService(intent.getStringExtra("title"),intent.getStringExtra("content"),intent.getStringExtra("route"));
        }
    }
}
