// Stand-in for the Sigmob (windad) ad SDK's rewarded video request.
package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

public class WindRewardAdRequest extends WindAdRequest {
    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }
}
