package com.fn.sdk.library;

/**
 * The task of one ad load. While it is open the adapter may show the ad and forward events; the
 * first error is reported to the listener and closes it, and the caller closes it once the ad has
 * ended (closed or rewarded), so a reload started afterwards is not shown.
 */
public class TaskReporter {
    private static final String TAG = "TaskReporter";

    public interface Listener {
        void onError(int code, String message);
    }

    private final Listener listener;
    private boolean open = true;

    public TaskReporter(Listener listener) {
        this.listener = listener;
    }

    // 是否执行任务 (show the loaded ad)
    public boolean isTaskYes(int channelNumber, String adId, String thirdAppId, String thirdAdsId) {
        return open;
    }

    // 是否上报事件
    public boolean isEvent(int channelNumber, String adId, String thirdAppId, String thirdAdsId) {
        return open;
    }

    /**
     * Reports the error once and closes the task. loadFailed is true when the channel itself
     * refused the load (or had no slot id), false when its SDK could not be set up.
     */
    public void setError(int channelNumber, String adId, String thirdAppId, String thirdAdsId, int code, String message, boolean loadFailed) {
        if (!open) return;
        open = false;
        LogUtil.error(TAG, String.format("%s on channel %d (%s/%s)%s: %d, %s", adId, channelNumber, thirdAppId, thirdAdsId, loadFailed ? " load failed" : "", code, message));
        listener.onError(code, message);
    }

    public void close() {
        open = false;
    }
}
