/*
 * Loads an ad for a slot off the main thread and puts the rendered view into a container. load
 * checks that the SDK is initialized, then creates a statistics task and, on the TaskExecutor,
 * starts it and builds a load pipeline from the CloudCodeManager caches and config. On success,
 * onAdLoaded runs on the main thread: it renders the view, adds it to the container, uploads the
 * task and notifies the listener. On failure the task is uploaded and the listener is told on the
 * callback's thread. The slot and listener are read when load runs, so set them first.
 */
package com.alibaba.sdk.android.cloudcode.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.CloudCodeManager;
import com.alibaba.sdk.android.cloudcode.task.AdLoadTask;
import com.alibaba.sdk.android.cloudcode.statistics.StatisticsUploader;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;
import com.alibaba.sdk.android.cloudcode.load.AdLoadCallback;
import com.alibaba.sdk.android.cloudcode.load.AdLoadRequest;
import com.alibaba.sdk.android.cloudcode.load.builder.AdLoadBuilder;
import com.alibaba.sdk.android.cloudcode.error.ErrorCodes;
import com.alibaba.sdk.android.error.ErrorCode;
import com.alibaba.sdk.android.logger.ILog;

/**
 * AdLoader 广告加载
 */
public class AdLoader {
    protected final ILog log = CloudCodeLog.getLogger(this);
    protected AdSlot slot;
    /**
     * Set only in onAdLoaded and cleared only by reset, which is what isLoaded reports.
     */
    protected boolean loaded = false;
    protected final Context context;
    protected final AdViewContainer adContainer;
    protected View adView;
    protected AdLoadRequest loadedAd;
    private AdLoadListener loadListener;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdLoader(Context context, AdViewContainer adContainer) {
        this.context = context;
        this.adContainer = adContainer;
    }

    private void loadAd(final AdLoadTask task) {
        AdLoadCallback callback = new AdLoadCallback() {

            @Override
            public void onLoadSuccess(final AdLoadRequest request) {
                if (task != null) {
                    task.end();
                }
                // Posted to the main looper because onAdLoaded creates the view and adds it to the
                // container, and the callback may arrive on a worker thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdLoaded(request, true, task);
                    }
                });
            }

            @Override
            public void onLoadFail(ErrorCode error) {
                if (task != null) {
                    task.end();
                    task.setError(error);
                    StatisticsUploader.upload(task);
                }
                log.i("load fail " + error.toString());
                // Unlike success, this is not posted, so loadSuccess and loadFail can reach the
                // listener on different threads.
                if (loadListener != null) {
                    loadListener.loadFail(error.getCode(), error.getMsg());
                }
            }
        };
        new AdLoadBuilder()
                .setContext(context)
                .setSlot(slot)
                .setResCache(CloudCodeManager.getResCache())
                .setAdCache(CloudCodeManager.getAdCache())
                .setExecutor(TaskExecutor.getInstance())
                .setConfig(CloudCodeManager.getSpConfig())
                .setTask(task)
                .setCallback(callback)
                .build()
                .load();
    }

    public void load() {
        if (!CloudCodeManager.isInitialized()) {
            if (loadListener != null) {
                ErrorCode error;
                if (CloudCodeManager.getError() != null) {
                    // An error stored by the manager takes precedence over the generic
                    // NOT_INITIALIZED code. Either way the message is this loader's toString
                    // followed by "load".
                    error = CloudCodeManager.getError().create(toString() + "load");
                } else {
                    error = ErrorCodes.NOT_INITIALIZED.create(toString() + "load");
                }
                loadListener.loadFail(error.getCode(), error.getMsg());
                log.w(error.toString());
            }
            return;
        }
        // Created on the calling thread, so it captures the slot id that is set at the time load
        // is called, even though the task starts later on the executor.
        final AdLoadTask task = new AdLoadTask();
        if (slot != null) {
            task.setSlotId(slot.slotId);
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                task.start();
                loadAd(task);
            }
        });
    }

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSlot(AdSlot slot) {
        // A slot with a null or UNKNOWN type is copied with the container's slot type. A slot with
        // any other type is kept as given.
        if (slot.slotType == null || slot.slotType == AdSlotType.UNKNOWN) {
            this.slot = slot.newBuilder().slotType(adContainer.slotType()).build();
        } else {
            this.slot = slot;
        }

    }

    protected void onAdLoaded(AdLoadRequest loadedAd, boolean preload, AdLoadTask task) {
        this.loadedAd = loadedAd;
        adView = createView();
        adContainer.bindAdViewEventListener(adView);
        adContainer.addAdView(adView);
        loaded = true;
        if (task != null) {
            task.setSuccess(true);
            StatisticsUploader.upload(task);
        }
        // Called after the view is added and loaded is true, and before the listener, so a show()
        // made in loadSuccess is not counted twice.
        adContainer.updatedAd();
        // loadAd always passes true. A call with false skips loadSuccess but still adds the view
        // and uploads the task.
        if (preload && loadListener != null) {
            loadListener.loadSuccess();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Clears loader state only. Views already added to adContainer stay.
     */
    public void reset() {
        this.loadedAd = null;
        this.adView = null;
        this.loaded = false;
    }

    protected View createView() {
        if (loadedAd != null) {
            // The container is given as the parent only when it is itself a ViewGroup. Otherwise
            // the renderer receives null.
            if (adContainer instanceof ViewGroup) {
                return loadedAd.getRenderer().createView(context, (ViewGroup) adContainer, loadedAd);
            } else {
                return loadedAd.getRenderer().createView(context, null, loadedAd);
            }
        }
        // Returns null when no ad has been loaded, for example after reset.
        return null;
    }
}
