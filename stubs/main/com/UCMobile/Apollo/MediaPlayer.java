// Stand-in for the Apollo video player (com.UCMobile.Apollo.MediaPlayer): hands each call on to
// android.media.MediaPlayer and reports a small statistic (start, completion) to its helper.
package com.UCMobile.Apollo;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;

/**
 * Passes each call on to an android.media.MediaPlayer; on start and on completion it hands the
 * statistic helper, if one is set, a map of the event, source url, position and duration, and
 * setDataSource turns the platform's IllegalArgumentException into an IOException.
 */
public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer player);
    }

    private final Context context;
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private IVideoStatistic statisticHelper;
    private String source;

    public MediaPlayer(Context context) {
        this.context = context;
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                report("complete");
            }
        });
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(MediaPlayer.this);
            }
        });
    }

    public void setStatisticHelper(IVideoStatistic helper) {
        this.statisticHelper = helper;
    }

    /**
     * A file:// or http(s) url. A source the platform player can't take fails as Apollo's does,
     * with an IOException.
     */
    public void setDataSource(String url) throws IOException {
        source = url;
        try {
            player.setDataSource(context, Uri.parse(url));
        } catch (IllegalArgumentException e) {
            throw new IOException("cannot play " + url, e);
        }
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void start() {
        player.start();
        report("start");
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    private void report(String event) {
        if (statisticHelper != null) {
            HashMap<String, String> statistics = new HashMap<>();
            statistics.put("event", event);
            statistics.put("source", source);
            statistics.put("position", String.valueOf(player.getCurrentPosition()));
            statistics.put("duration", String.valueOf(player.getDuration()));
            statisticHelper.upload(statistics);
        }
    }
}
