/*
 * Single-method listener interface; implementations receive onLoginOut with no arguments.
 */
package com.obronix.common.baselibcomponent.listener;

public interface LoginStateListener {
    void onLoginOut();
}
