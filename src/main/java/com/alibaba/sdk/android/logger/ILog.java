package com.alibaba.sdk.android.logger;

/**
 * Logger of one class of the SDK.
 */
public interface ILog {

    void d(String msg);

    void i(String msg);

    void w(String msg);

    void e(String msg);
}
