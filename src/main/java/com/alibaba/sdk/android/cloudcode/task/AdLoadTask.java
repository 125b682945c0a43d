/*
 * Holds one load's fields for StatisticsUploader to read after the load ends. start and end stamp
 * wall-clock milliseconds, so the duration is endTime minus startTime: 1500 and 2300 give 800 ms.
 */
package com.alibaba.sdk.android.cloudcode.task;

import com.alibaba.sdk.android.error.ErrorCode;

/**
 * One ad load as the statistics report it: slot, ad, start and end times, success or error.
 */
public class AdLoadTask {

    /**
     * Volatile makes each value written on a load thread visible to the thread that reads it, but
     * field by field only, so a reader may see some fields updated and others not yet.
     */
    private volatile String slotId;
    private volatile String adId;
    private volatile long startTime;
    private volatile long endTime;
    private volatile boolean success;
    private volatile ErrorCode error;

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * currentTimeMillis is the wall clock, so a clock change between start and end skews the
     * reported span.
     */
    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void end() {
        endTime = System.currentTimeMillis();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(ErrorCode error) {
        this.error = error;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getAdId() {
        return adId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public ErrorCode getError() {
        return error;
    }
}
