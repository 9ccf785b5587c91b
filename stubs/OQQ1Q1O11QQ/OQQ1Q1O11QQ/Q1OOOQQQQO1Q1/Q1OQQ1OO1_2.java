// Stand-in for the image loader's request manager (obfuscated name kept): default options, then
// load(bitmap).into(imageView), done at once on the calling thread.
package OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1;

import android.graphics.Bitmap;
import android.widget.ImageView;

import OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.OQQ1Q1QOO1.Q1O11111Q1_2;

public class Q1OQQ1OO1_2 {
    private OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.QQ1QO11O1QQQQ.Q1OQQ1OO1_2 options =
            new OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.QQ1QO11O1QQQQ.Q1OQQ1OO1_2();

    /** applyDefaultRequestOptions(options) */
    public Q1OQQ1OO1_2 Q1OOOQQQQO1Q1(OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.QQ1QO11O1QQQQ.Q1OQQ1OO1_2 options) {
        this.options = options;
        return this;
    }

    /** load(bitmap) */
    public Request Q1OOOQQQQO1Q1(Bitmap bitmap) {
        return new Request(bitmap);
    }

    public class Request {
        private final Bitmap bitmap;

        Request(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** into(view): the transformed bitmap, or the placeholder when there is none */
        public void Q1OOOQQQQO1Q1(ImageView view) {
            if (bitmap == null) {
                if (options.placeholder != 0) {
                    view.setImageResource(options.placeholder);
                }
                return;
            }
            Bitmap result = bitmap;
            for (Q1O11111Q1_2 transformation : options.transformations) {
                result = transformation.transform(result, view.getWidth(), view.getHeight());
            }
            view.setImageBitmap(result);
        }
    }
}
