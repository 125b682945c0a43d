// Stand-in for the Sigmob (windad) ad SDK's WindAdRequest: the placement an ad is loaded for.
package com.sigmob.windad;

import java.util.Map;

public class WindAdRequest {
    private final String placementId;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
