/*
 * Checked exception that carries only a message and adds no fields of its own.
 */
package cn.zenbedex.android.shell.exception;

public class FMException extends Exception {

    public FMException(String message) {
        super(message);
    }
}
