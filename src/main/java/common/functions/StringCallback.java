/*
 * Single-method callback that receives one value of type T.
 */
package common.functions;

public interface StringCallback<T> {
    void call(T t);
}
