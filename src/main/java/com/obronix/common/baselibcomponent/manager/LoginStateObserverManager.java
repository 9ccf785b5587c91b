/*
 * Keeps one process-wide list of login-state listeners and passes a logout event to each of them,
 * in the order they were added.
 */
package com.obronix.common.baselibcomponent.manager;

import com.obronix.common.baselibcomponent.listener.LoginStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录状态的观察者管理
 */
public class LoginStateObserverManager {
    private static final LoginStateObserverManager INSTANCE = new LoginStateObserverManager();

    /**
     * The copy-on-write list lets listeners be added while notifyLoginOut iterates over a
     * snapshot. A listener added twice is called twice.
     */
    private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<>();

    public static LoginStateObserverManager getInstance() {
        return INSTANCE;
    }

    public void addLoginStateListener(LoginStateListener listener) {
        listeners.add(listener);
    }

    /**
     * 退出登录时通知所有监听者
     */
    public void notifyLoginOut() {
        for (LoginStateListener listener : listeners) {
            listener.onLoginOut();
        }
    }
}
