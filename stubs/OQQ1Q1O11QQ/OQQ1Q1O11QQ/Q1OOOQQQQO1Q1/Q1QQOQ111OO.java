// Stand-in for the image loader's entry point (obfuscated name kept): with(view).
package OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1;

import android.view.View;

public class Q1QQOQ111OO {
    public static Q1OQQ1OO1_2 Q1OOOQQQQO1Q1(View view) {
        return new Q1OQQ1OO1_2();
    }
}
