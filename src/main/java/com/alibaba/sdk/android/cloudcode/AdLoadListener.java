/*
 * Tells the app a load succeeded, or failed with a code and message.
 */
package com.alibaba.sdk.android.cloudcode;

public interface AdLoadListener {

    void loadSuccess();

    void loadFail(int code, String msg);
}
