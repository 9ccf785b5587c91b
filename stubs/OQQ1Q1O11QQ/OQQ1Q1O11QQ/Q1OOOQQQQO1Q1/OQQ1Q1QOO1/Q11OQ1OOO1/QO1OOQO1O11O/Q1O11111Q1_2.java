// Stand-in for the image loader's centre-crop transformation (obfuscated name kept).
package OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.OQQ1Q1QOO1.Q11OQ1OOO1.QO1OOQO1O11O;

import android.graphics.Bitmap;

public class Q1O11111Q1_2 implements OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.OQQ1Q1QOO1.Q1O11111Q1_2 {
    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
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
