/*
 * Wraps IdService. init sets it up, while fetchSmid and fetchOaid start asynchronous queries. Each
 * callback caches a non-empty id and then broadcasts the result to java.util.Observable observers.
 * The getters return the last cached id, or an empty string before any query succeeds.
 */
package com.talrivan.cupid.shuzilm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.quavatro.ingkee.logger.IKLog;

import cn.shuzilm.core.IdService;

import java.util.Observable;

/**
 * 数盟设备 id：smid、oaid 取到后缓存，并以 Pair("smid"|"oaid", value) 通知观察者。
 */
public class ShuzilmAgent extends Observable {
    public static final String TAG = "ShuzilmAgent";

    /**
     * Volatile because the IdService callbacks write these fields while other threads read them
     * through the getters.
     */
    public volatile String smid = "";
    public volatile String oaid = "";

    public static ShuzilmAgent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, which creates the single
         * instance lazily.
         */
        public static final ShuzilmAgent INSTANCE = new ShuzilmAgent();
    }

    public void init(Context context) {
        IdService.init(context);
    }

    public void fetchSmid(Context context, String channel) {
        IdService.querySmid(context, channel, new IdService.IdListener() {
            @Override
            public void onResult(String id) {
                if (!TextUtils.isEmpty(id)) {
                    smid = id;
                }
                // Published even when empty, so observers learn that the query finished; the
                // cached field keeps its earlier value.
                publish("smid", id);
            }
        });
    }

    public void fetchOaid(Context context) {
        IdService.queryOaid(context, new IdService.IdListener() {
            @Override
            public void onResult(String id) {
                if (!TextUtils.isEmpty(id)) {
                    oaid = id;
                }
                publish("oaid", id);
            }
        });
    }

    public String getSmid() {
        return smid;
    }

    public String getOaid() {
        return oaid;
    }

    public final void publish(String key, String value) {
        IKLog.i(TAG, key + "=" + value);
        // Without setChanged, notifyObservers would notify no one.
        setChanged();
        notifyObservers(new Pair<>(key, value));
    }
}
