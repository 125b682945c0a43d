package com.alibaba.sdk.android.error;

/**
 * An error code with its message. create() gives the same code with another message.
 */
public class ErrorCode {

    private final int code;
    private final String msg;

    public ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ErrorCode create(String msg) {
        return new ErrorCode(code, msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ErrorCode{code=" + code + ", msg='" + msg + "'}";
    }
}
