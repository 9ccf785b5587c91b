// Stand-in for the image loader (an obfuscated Glide build, names kept as the project calls them):
// a bitmap transformation.
package OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.OQQ1Q1QOO1;

import android.graphics.Bitmap;

public interface Q1O11111Q1_2 {
    Bitmap transform(Bitmap source, int width, int height);
}
