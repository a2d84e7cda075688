// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
