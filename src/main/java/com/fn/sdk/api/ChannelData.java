package com.fn.sdk.api;

import android.content.Context;

import com.fn.sdk.library.ChannelInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Which channel serves an ad id: the app's asset fn_ad_channels.json, one object per ad id.
 */
public class ChannelData {
    // The error code the api layer reports for an ad id no channel serves.
    public static final int ERROR_UNKNOWN_AD_ID = 101;
    private static final String FILE = "fn_ad_channels.json";

    // The channel of adId, or null when the file has no such ad id.
    public static ChannelInfo find(Context context, String adId) {
        try (InputStream in = context.getAssets().open(FILE)) {
            JSONObject channel = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONObject(adId);
            if (channel == null) return null;
            return new ChannelInfo(channel.getInt("channelNumber"), channel.getString("channelName"), channel.getString("channelPackage"),
                    channel.getString("thirdAppId"), channel.getString("thirdAdsId"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad asset " + FILE, e);
        }
    }
}
