package com.alibaba.sdk.android.cloudcode.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;

/**
 * The SDK's clock: system time plus the offset to the ad server's time, kept in SharedPreferences.
 */
public class Clock {

    private static final String KEY_OFFSET = "time_offset";

    private final Context context;
    private final SharedPreferences preferences;
    private volatile long offset;

    public Clock(Context context, TaskExecutor executor) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("cloudcode_config", Context.MODE_PRIVATE);
        this.offset = preferences.getLong(KEY_OFFSET, 0);
    }

    public long now() {
        return System.currentTimeMillis() + offset;
    }

    /**
     * Takes the ad server's time as now from here on.
     */
    public void sync(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
        preferences.edit().putLong(KEY_OFFSET, offset).apply();
    }

    public void reset() {
        offset = 0;
        preferences.edit().clear().apply();
    }

    /**
     * The application context initialize gave.
     */
    public Context getContext() {
        return context;
    }
}
