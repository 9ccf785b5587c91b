// Stand-in for Glide's RequestManager (Glide is an AAR, not on this class path): default options,
// then load(bitmap) gives a RequestBuilder whose into(imageView) is done at once on the calling thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

public class RequestManager {
    private RequestOptions options = new RequestOptions();

    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        // Replaces the options; Glide merges them into the current defaults.
        this.options = options;
        return this;
    }

    public RequestBuilder<Drawable> load(Bitmap bitmap) {
        return new RequestBuilder<>(options, bitmap);
    }
}
