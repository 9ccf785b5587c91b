/*
 * Singleton entry for the common request parameters. It stores nothing itself: it reads the
 * context from GlobalContext and builds a fresh AtomModel on every call.
 */
package com.quavatro.ingkee.atom;

import android.content.Context;

import com.quavatro.ingkee.base.utils.GlobalContext;

/**
 * 公共参数（atom）入口：应用的Context与每次请求带上的公共参数
 */
public class AtomManager {
    private static final AtomManager INSTANCE = new AtomManager();

    public static AtomManager getInstance() {
        return INSTANCE;
    }

    /**
     * 应用Context，由Application启动时设置到GlobalContext
     */
    public Context getContext() {
        return GlobalContext.getAppContext();
    }

    /**
     * 每次取当前值，uid变化后即生效
     */
    public AtomModel getAtomModel() {
        return new AtomModel(getContext());
    }
}
