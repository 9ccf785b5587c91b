/*
 * A FrameLayout subclass adding no behavior; its protected constructor passes a null context.
 */
package com.talrivan.cupid.push.widget;

import android.widget.FrameLayout;

public class FullCallView extends FrameLayout {


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    protected FullCallView() {
        super(null);
    }
}
