// Stand-in for Glide's RequestBuilder (Glide is an AAR, not on this class path): a loaded bitmap put
// into an ImageView at once, on the calling thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

public class RequestBuilder<TranscodeType> {
    private final RequestOptions options;
    private final Bitmap bitmap;

    RequestBuilder(RequestOptions options, Bitmap bitmap) {
        this.options = options;
        this.bitmap = bitmap;
    }

    /** into(view): the transformed bitmap, or the placeholder when there is none */
    public void into(ImageView view) {
        if (bitmap == null) {
            if (options.placeholder != 0) {
                view.setImageResource(options.placeholder);
            }
            return;
        }
        Bitmap result = bitmap;
        for (Transformation<Bitmap> transformation : options.transformations) {
            // The view's size is read as it stands, which may be 0 before layout, where Glide
            // waits until the view is measured.
            result = transformation.transform(result, view.getWidth(), view.getHeight());
        }
        view.setImageBitmap(result);
    }
}
