// Stand-in for Glide's CenterCrop transformation (Glide is an AAR, not on this class path).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class CenterCrop implements Transformation<Bitmap> {
    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
        // Glide throws for non-positive sizes other than Target.SIZE_ORIGINAL; here the source
        // returns uncropped.
        if (width <= 0 || height <= 0) {
            return source;
        }
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        int cropW = Math.max(1, Math.min(source.getWidth(), Math.round(width / scale)));
        int cropH = Math.max(1, Math.min(source.getHeight(), Math.round(height / scale)));
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropW) / 2, (source.getHeight() - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
