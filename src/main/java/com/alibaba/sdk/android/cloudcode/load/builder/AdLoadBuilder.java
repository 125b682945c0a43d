/*
 * Runs one ad load on an executor. It builds a signed query for the slot, fetches the server's
 * JSON answer, syncs the Clock to the server's time and turns the answer into an AdLoadRequest. It
 * then sets the style, checks the run window, caches the material and records the ad. Every setter
 * must be called before load(), and build() returns the same builder. Each AdStyleException raised
 * along the way becomes one onLoadFail call carrying its code.
 */
package com.alibaba.sdk.android.cloudcode.load.builder;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.CloudCodeManager;
import com.alibaba.sdk.android.cloudcode.cache.AdCacheStore;
import com.alibaba.sdk.android.cloudcode.cache.ResourceCache;
import com.alibaba.sdk.android.cloudcode.config.Clock;
import com.alibaba.sdk.android.cloudcode.error.AdStyleException;
import com.alibaba.sdk.android.cloudcode.error.ErrorCodes;
import com.alibaba.sdk.android.cloudcode.load.AdLoadCallback;
import com.alibaba.sdk.android.cloudcode.load.AdLoadRequest;
import com.alibaba.sdk.android.cloudcode.style.AdStyleFactory;
import com.alibaba.sdk.android.cloudcode.task.AdLoadTask;
import com.alibaba.sdk.android.cloudcode.util.MetaDataReader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;

/**
 * Loads one ad for a slot: a signed GET to the ad server's "ad" path, the answer read into an
 * AdLoadRequest (the answer's format is written at the top of the ad server stand-in, AdServer),
 * its style checked, its start/end time checked by the Clock, its material cached and the ad
 * recorded. The callback hears onLoadSuccess or onLoadFail once, on the executor's thread.
 */
public class AdLoadBuilder {

    private Context context;
    private AdSlot slot;
    private ResourceCache resCache;
    private AdCacheStore adCache;
    private Executor executor;
    /**
     * This Clock is both synced from the answer and read for the run-window check.
     */
    private Clock config;
    /**
     * Optional; when set, it is given the ad id as soon as the answer parses, before the style and
     * time checks can fail.
     */
    private AdLoadTask task;
    private AdLoadCallback callback;

    public AdLoadBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public AdLoadBuilder setSlot(AdSlot slot) {
        this.slot = slot;
        return this;
    }

    public AdLoadBuilder setResCache(ResourceCache resCache) {
        this.resCache = resCache;
        return this;
    }

    public AdLoadBuilder setAdCache(AdCacheStore adCache) {
        this.adCache = adCache;
        return this;
    }

    public AdLoadBuilder setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public AdLoadBuilder setConfig(Clock config) {
        this.config = config;
        return this;
    }

    public AdLoadBuilder setTask(AdLoadTask task) {
        this.task = task;
        return this;
    }

    public AdLoadBuilder setCallback(AdLoadCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The load is ready as set: the builder itself starts it.
     */
    public AdLoadBuilder build() {
        return this;
    }

    public void load() {
        // All of the work, network included, runs on the executor; an executor that runs tasks
        // directly would block the calling thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdLoadRequest request;
                try {
                    request = loadNow();
                } catch (AdStyleException e) {
                    callback.onLoadFail(e.getErrorCode());
                    return;
                }
                // Called outside the try, so an exception thrown by onLoadSuccess is not turned
                // into an onLoadFail call.
                callback.onLoadSuccess(request);
            }
        });
    }

    private AdLoadRequest loadNow() throws AdStyleException {
        // A missing slot is reported as ErrorNoAd, not as a setup error.
        if (slot == null) {
            throw new AdStyleException(ErrorCodes.ErrorNoAd.create("no slot set"));
        }
        // The "ad" path is appended with no separator added.
        String adUrl = MetaDataReader.serverUrl(context) + "ad";
        // The signature covers this encoded string in this parameter order; sign is appended after
        // signing, so it is not part of the signed text.
        String query = "channelId=" + encode(CloudCodeManager.getChannelId())
                + "&mediaId=" + encode(CloudCodeManager.getMediaId())
                + "&slotId=" + encode(slot.slotId);
        // A signing failure thrown as AdStyleException goes straight to onLoadFail.
        String sign = CloudCodeManager.getSigner().sign(query);

        AdLoadRequest request;
        JSONObject content;
        String style;
        try {
            JSONObject answer = get(adUrl + "?" + query + "&sign=" + encode(sign));
            // The Clock is synced before the other fields are read, so an answer that fails later
            // still moves the offset, and the window check below compares against server time.
            config.sync(answer.getLong("time"));
            content = answer.getJSONObject("content");
            style = answer.getString("style");
            request = new AdLoadRequest(slot.slotId, answer.getString("adId"), content.toString(),
                    answer.getLong("startTime"), answer.getLong("endTime"),
                    new AdLoadRequest.Renderer(AdLoadRequest.Renderer.Type.NATIVE, answer.getString("rendererVersion"), null),
                    new AdLoadRequest.Material(AdLoadRequest.Material.Type.valueOf(answer.getString("materialType")),
                            answer.getString("materialUrl")),
                    answer.optString("extras", null));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // Transport errors, missing or mistyped JSON fields and an unknown materialType all
            // become ErrorNetwork here; an AdStyleException from get(), such as a 404's ErrorNoAd,
            // is not caught and keeps its own code.
            throw new AdStyleException(ErrorCodes.ErrorNetwork.create(adUrl + ": " + e));
        }
        if (task != null) {
            task.setAdId(request.getAdId());
        }

        // The style comes from the slot's type, the answer's style name and the content JSON; it
        // is set before the window check and before any material download.
        request.setStyle(AdStyleFactory.createStyle(slot.slotType, style, content));

        long now = config.now();
        // With startTime 1000 and endTime 2000, a now of 2000 passes and a now of 2001 fails with
        // ErrorAdOutOfTime.
        if (now < request.getStartTime() || now > request.getEndTime()) {
            throw new AdStyleException(ErrorCodes.ErrorAdOutOfTime.create("ad " + request.getAdId()
                    + " runs " + request.getStartTime() + ".." + request.getEndTime() + ", now " + now));
        }

        try {
            // The material is fetched only after the window check passes, so an expired ad costs
            // no download; ResourceCache reuses the file when this url was fetched before.
            request.getMaterial().setPath(resCache.fetch(context, request.getMaterial().getData()));
        } catch (IOException e) {
            throw new AdStyleException(ErrorCodes.ErrorMaterialFetch.create(request.getMaterial().getData() + ": " + e));
        }

        // Only an ad that passed every check is recorded, keyed by adUrl, the base url without the
        // query.
        adCache.updateRecord(adUrl, request);
        return request;
    }

    /**
     * The JSON answer of a 200; a 404 means the server has no ad for the slot.
     */
    private static JSONObject get(String url) throws IOException, JSONException, AdStyleException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are ten seconds; a timeout is an IOException and ends the load as
        // ErrorNetwork.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream; the body is parsed as JSON
            // for every status, so a non-JSON error page ends in a JSONException, which the caller
            // reports as ErrorNetwork.
            JSONObject answer = new JSONObject(read(code < 400 ? connection.getInputStream() : connection.getErrorStream()));
            // A 404 is the server's "no ad" answer, and the body's error text is carried into the
            // code.
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new AdStyleException(ErrorCodes.ErrorNoAd.create(answer.optString("error")));
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new AdStyleException(ErrorCodes.ErrorNetwork.create("HTTP " + code + ": " + answer.optString("error")));
            }
            return answer;
        } finally {
            // Runs on every path, including the throws above.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        // All bytes are gathered before decoding them as UTF-8, so a multibyte character split
        // across two reads still decodes whole.
        return out.toString("UTF-8");
    }

    private static String encode(String value) {
        try {
            // Form encoding turns spaces into "+"; UTF-8 is always supported, so the IOException
            // branch is only rethrown unchecked.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
