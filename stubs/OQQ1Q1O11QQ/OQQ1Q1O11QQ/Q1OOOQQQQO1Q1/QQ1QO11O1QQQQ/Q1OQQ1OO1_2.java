// Stand-in for the image loader's request options (obfuscated name kept): a placeholder and the
// transformations to apply.
package OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.QQ1QO11O1QQQQ;

import OQQ1Q1O11QQ.OQQ1Q1O11QQ.Q1OOOQQQQO1Q1.OQQ1Q1QOO1.Q1O11111Q1_2;

public class Q1OQQ1OO1_2 {
    public int placeholder;
    public Q1O11111Q1_2[] transformations = new Q1O11111Q1_2[0];

    /** placeholder(resId) */
    public Object Q1OOOQQQQO1Q1(int resId) {
        placeholder = resId;
        return this;
    }

    /** transform(transformations...) */
    public Q1OQQ1OO1_2 Q1OOOQQQQO1Q1(Q1O11111Q1_2[] transformations) {
        this.transformations = transformations;
        return this;
    }
}
