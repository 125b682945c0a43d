/*
 * Receives the outcome of one AdLoadBuilder load: the loaded request, or the failure's code.
 */
package com.alibaba.sdk.android.cloudcode.load;

import com.alibaba.sdk.android.error.ErrorCode;

public interface AdLoadCallback {

    void onLoadSuccess(AdLoadRequest request);

    void onLoadFail(ErrorCode error);
}
