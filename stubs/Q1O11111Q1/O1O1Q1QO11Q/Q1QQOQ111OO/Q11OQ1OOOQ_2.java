// Stand-in for an obfuscated type that app.flow.operators only names as the type of its
// never-assigned `downstream` fields; no member of it is used, so it is empty.
package Q1O11111Q1.O1O1Q1QO11Q.Q1QQOQ111OO;

public class Q11OQ1OOOQ_2 {
}
