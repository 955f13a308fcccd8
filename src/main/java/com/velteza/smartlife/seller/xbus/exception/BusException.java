/*
 * Unchecked exception for Bus errors, offering the usual message, cause, message-with-cause and
 * empty constructors.
 */
package com.velteza.smartlife.seller.xbus.exception;

/**
 * 异常
 */

public class BusException extends RuntimeException {
    public BusException(String message) {
        super(message);
    }

    public BusException(String message, Throwable cause) {
        super(message, cause);
    }

    public BusException(Throwable cause) {
        super(cause);
    }

    public BusException() {
    }
}
