// Stand-in for the image loader's rounded-corners transformation (obfuscated name kept).
package OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.OQQ1Q1QOO1.Q11OQ1OOO1.QO1OOQO1O11O;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class OQQQQ1111OO implements OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.OQQ1Q1QOO1.Q1O11111Q1_2 {
    private final int radius;

    public OQQQQ1111OO(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }
}
