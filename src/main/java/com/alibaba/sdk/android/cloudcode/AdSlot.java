package com.alibaba.sdk.android.cloudcode;

/**
 * An ad slot: the slot id on the ad server and its type. Made with a Builder.
 */
public class AdSlot {

    public final String slotId;
    public final AdSlotType slotType;

    private AdSlot(Builder builder) {
        this.slotId = builder.slotId;
        this.slotType = builder.slotType;
    }

    /**
     * A builder holding this slot's values.
     */
    public Builder newBuilder() {
        return new Builder().slotId(slotId).slotType(slotType);
    }

    public static class Builder {
        private String slotId;
        private AdSlotType slotType = AdSlotType.UNKNOWN;

        public Builder slotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder slotType(AdSlotType slotType) {
            this.slotType = slotType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
