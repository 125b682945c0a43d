/*
 * Shared ErrorCode constants, grouped by leading digit: 1xxx for setup ids, 2xxx for style and
 * rendering, 3xxx for loading.
 */
package com.alibaba.sdk.android.cloudcode.error;

import com.alibaba.sdk.android.error.ErrorCode;

/**
 * The SDK's error codes.
 */
public class ErrorCodes {

    /**
     * Callers add detail for each case by calling create on one of these constants, as
     * AdLoadBuilder does.
     */
    public static final ErrorCode NOT_INITIALIZED = new ErrorCode(1001, "not initialized");
    public static final ErrorCode CHANNEL_ID_ERROR = new ErrorCode(1002, "channel id error");
    public static final ErrorCode MEDIA_ID_ERROR = new ErrorCode(1003, "media id error");

    public static final ErrorCode ErrorUnsupportedStyle = new ErrorCode(2001, "unsupported style");
    public static final ErrorCode ErrorRenderFailed = new ErrorCode(2002, "render failed");

    /**
     * AdLoadBuilder uses 3001 for transport, parse and non-200/404 failures, 3002 for a 404 or a
     * missing slot, 3003 for an ad outside its run window and 3004 when caching the material
     * fails.
     */
    public static final ErrorCode ErrorNetwork = new ErrorCode(3001, "network error");
    public static final ErrorCode ErrorNoAd = new ErrorCode(3002, "no ad");
    public static final ErrorCode ErrorAdOutOfTime = new ErrorCode(3003, "ad out of time");
    public static final ErrorCode ErrorMaterialFetch = new ErrorCode(3004, "material fetch error");
}
