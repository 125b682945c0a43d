/*
 * Turns a finished ad load, or a url with its string values, into one JSON event and hands it to
 * post, which sends it as a single POST on a TaskExecutor thread. Both upload methods build the
 * whole event first and drop it on a JSONException, so post only ever receives a complete object.
 * post reads the config and the server URL on the calling thread when it is called. If no config
 * is held yet, the event is logged and dropped, not queued.
 */
package com.alibaba.sdk.android.cloudcode.statistics;

import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.CloudCodeManager;
import com.alibaba.sdk.android.cloudcode.config.Clock;
import com.alibaba.sdk.android.cloudcode.task.AdLoadTask;
import com.alibaba.sdk.android.cloudcode.util.MetaDataReader;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;
import com.alibaba.sdk.android.logger.ILog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Posts statistics as JSON to the ad server's "statistics" path, on the TaskExecutor. The server's
 * URL comes from the manifest of the context that initialize gave (kept by the Clock). A failure
 * is only logged.
 */
public class StatisticsUploader {

    private static final ILog logger = CloudCodeLog.getLogger(StatisticsUploader.class);

    public static void upload(AdLoadTask task) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", "load");
            event.put("slotId", task.getSlotId());
            event.put("adId", task.getAdId());
            event.put("startTime", task.getStartTime());
            event.put("endTime", task.getEndTime());
            event.put("success", task.isSuccess());
            // Error fields are added only when the task carries an error, so a successful load's
            // event has no errorCode or errorMsg keys at all.
            if (task.getError() != null) {
                event.put("errorCode", task.getError().getCode());
                event.put("errorMsg", task.getError().getMsg());
            }
        } catch (JSONException e) {
            logger.e("load statistics: " + e);
            return;
        }
        post(event);
    }

    /**
     * Uploads the values under the url they are about (of a video, an ad's landing page...).
     */
    public static void upload(String url, HashMap<String, String> values) {
        // Each map entry becomes a top-level key of the event; a "url" entry in values is
        // overwritten by the url argument on the next line.
        JSONObject event = new JSONObject(values);
        try {
            event.put("url", url);
        } catch (JSONException e) {
            logger.e("statistics: " + e);
            return;
        }
        post(event);
    }

    private static void post(final JSONObject event) {
        Clock clock = CloudCodeManager.getSpConfig();
        if (clock == null) {
            logger.e("statistics dropped, SDK not initialized: " + event);
            return;
        }
        // "statistics" is appended directly to this value, so the base must end with '/' as
        // MetaDataReader documents for the path to be joined correctly.
        final String serverUrl = MetaDataReader.serverUrl(clock.getContext());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "statistics").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // Closing the stream before getResponseCode lets the connection finish the
                    // body; getResponseCode then sends the request and blocks this worker thread
                    // until the reply arrives.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(event.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    // Any status other than 200 only logs a warning; the event is not retried.
                    if (code != HttpURLConnection.HTTP_OK) {
                        logger.w("statistics upload answered " + code);
                    }
                } catch (IOException e) {
                    // Network failures are logged on the worker thread and the event is lost;
                    // callers of upload never see them.
                    logger.w("statistics upload failed: " + e);
                }
            }
        });
    }
}
