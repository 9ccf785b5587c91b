/*
 * Unchecked exception that carries only a message.
 */
package com.wellara.core.framework;

/**
 * 框架使用错误
 */
public class IKFrameworkException extends RuntimeException {
    public IKFrameworkException(String message) {
        super(message);
    }
}
