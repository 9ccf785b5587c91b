// Stand-in for Glide's entry point, com.bumptech.glide.Glide (Glide is an AAR, not on this class
// path): with(view).
package com.bumptech.glide;

import android.view.View;

public class Glide {
    public static RequestManager with(View view) {
        // New each call; Glide reuses one manager per lifecycle.
        return new RequestManager();
    }
}
