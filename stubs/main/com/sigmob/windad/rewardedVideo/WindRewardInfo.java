// Stand-in for the Sigmob (windad) ad SDK's WindRewardInfo: whether a rewarded view was complete.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
