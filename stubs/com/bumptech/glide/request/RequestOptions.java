// Stand-in for Glide's RequestOptions (Glide is an AAR, not on this class path): a placeholder and
// the transformations to apply.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class RequestOptions {
    public int placeholder;
    @SuppressWarnings("unchecked")
    public Transformation<Bitmap>[] transformations = new Transformation[0];

    public RequestOptions placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    @SafeVarargs
    public final RequestOptions transform(Transformation<Bitmap>... transformations) {
        this.transformations = transformations;
        return this;
    }
}
