/*
 * Wraps an ErrorCode in a checked exception so failures in load and sign calls can carry their
 * code up to a callback.
 */
package com.alibaba.sdk.android.cloudcode.error;

import com.alibaba.sdk.android.error.ErrorCode;

/**
 * Carries an ErrorCode out of the SDK's calls.
 */
public class AdStyleException extends Exception {

    private final ErrorCode errorCode;

    public AdStyleException(ErrorCode errorCode) {
        super(errorCode.toString());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
