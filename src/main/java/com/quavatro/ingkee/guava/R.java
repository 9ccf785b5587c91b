package com.quavatro.ingkee.guava;

public final class R {

    public final static class string {
        public static final int app_name = 0x7f0f0044;
    }
}
