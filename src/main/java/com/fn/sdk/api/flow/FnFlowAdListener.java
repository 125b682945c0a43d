package com.fn.sdk.api.flow;

import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.List;

/**
 * Events of a feed ad load: the loaded ads, then each ad's exposure, click and close.
 */
public interface FnFlowAdListener {

    void onLoaded(List<FnFlowData> ads);

    void onExposure();

    void onClick();

    void onClose(FnFlowData ad);

    void onError(int code, String message);
}
