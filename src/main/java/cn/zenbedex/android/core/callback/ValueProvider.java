/*
 * Declares a single callback that hands back one value of any type when asked.
 */
package cn.zenbedex.android.core.callback;

/**
 * 提供一个值
 */
public interface ValueProvider {
    Object getValue();
}
