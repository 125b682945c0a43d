package com.fn.sdk.library;

// An adapter error with its code, logged through LogUtil.
public class AdErrorException extends Exception {
    public AdErrorException(int code, String message) {
        super(code + ": " + message);
    }
}
