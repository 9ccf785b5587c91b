// Stand-in for Glide's Transformation (Glide is an AAR, not on this class path): a bitmap
// transformation, here over the bitmap itself rather than Glide's Resource.
package com.bumptech.glide.load;

public interface Transformation<T> {
    T transform(T source, int width, int height);
}
