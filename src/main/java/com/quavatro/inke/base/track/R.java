package com.quavatro.inke.base.track;

public final class R {
    public static final class string {
        public static final int app_name = 2131689540;
    }
}
