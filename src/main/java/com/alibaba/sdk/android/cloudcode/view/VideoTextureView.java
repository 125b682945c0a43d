/*
 * Plays a video muted on a TextureView through the Apollo MediaPlayer. Three events each set a bit
 * in stateFlags and then try the next step: setVideo supplies the source, the surface texture
 * becomes available, and start is requested. prepareIfReady begins async preparation once both
 * source and surface exist, and the prepared callback plays once start has also been requested.
 * isApolloAvailable lets callers check that the player class is present before creating the view.
 */
package com.alibaba.sdk.android.cloudcode.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.UCMobile.Apollo.IVideoStatistic;
import com.UCMobile.Apollo.MediaPlayer;
import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.statistics.StatisticsUploader;
import com.alibaba.sdk.android.logger.ILog;

import java.io.IOException;
import java.util.HashMap;

public class VideoTextureView extends TextureView implements AdContentView {

    /**
     * Bit flags: 0x01 source set, 0x02 surface ready, 0x04 prepare started, 0x08 prepared, 0x10
     * start requested. Both steps below accept their bits in any order. stop clears 0x04 and 0x08,
     * so the next start prepares again; release clears all.
     */
    private int stateFlags = 0;

    /**
     * Null means not yet checked; after the first lookup the result is cached for the process.
     */
    private static Boolean supported;

    private ILog logger = CloudCodeLog.getLogger(this);

    private Surface surface;
    private MediaPlayer player;

    public VideoTextureView(Context context) {
        super(context);
        initPlayer(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        // The player is created in the constructor, so a source can be set before the view is
        // attached.
        player = new MediaPlayer(context);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                int width = player.getVideoWidth();
                int height = player.getVideoHeight();
                logger.d("width : " + width + " height : " + height);
                // The prepared bit alone does not play; playback also needs the start bit.
                stateFlags = stateFlags | 0x08;
                playIfReady();
            }
        });
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                logger.d("onSurfaceTextureAvailable");
                // The surface is handed to the player only in prepareIfReady, so it takes effect
                // when preparation has not started yet.
                surface = new Surface(surfaceTexture);
                stateFlags = stateFlags | 0x02;
                prepareIfReady();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The Surface is released here; returning true lets the TextureView release the
                // SurfaceTexture.
                surface.release();
                // Clearing the surface bit blocks any later prepare until a new texture becomes
                // available.
                stateFlags = stateFlags & ~0x02;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    public static boolean isApolloAvailable() {
        if (supported == null) {
            try {
                Class.forName("com.UCMobile.Apollo.MediaPlayer");
                supported = true;
            } catch (ClassNotFoundException e) {
                supported = false;
            }
        }
        return supported.booleanValue();
    }

    private void prepareIfReady() {
        // Preparation needs both a data source (0x01) and a surface (0x02), whichever comes first,
        // and no preparation already started (0x04).
        if ((stateFlags & 0x07) == 0x03) {
            // The prepare-started bit is set before prepareAsync, so another call to
            // prepareIfReady cannot prepare twice.
            stateFlags = stateFlags | 0x04;
            player.setSurface(surface);
            logger.d("prepareAsync");
            player.prepareAsync();
        }
    }

    private void playIfReady() {
        // 0x18 means both prepared and start requested; for example, flags 0x0F wait until start
        // adds 0x10. Zero volume mutes the playback.
        if ((stateFlags & 0x18) == 0x18) {
            logger.d("play");
            player.setVolume(0f, 0f);
            player.start();
        }
    }

    @Override
    public void start() {
        // The start bit stays set until release, so a source or surface arriving later still leads
        // to playback once the player is prepared.
        stateFlags = stateFlags | 0x10;
        prepareIfReady();
        playIfReady();
    }

    @Override
    public void stop() {
        // Only a prepared player can stop. A stopped one must be prepared again before it starts.
        if ((stateFlags & 0x08) != 0) {
            player.stop();
            stateFlags = stateFlags & ~0x0C;
        }
    }

    @Override
    public void release() {
        player.release();
        // With every bit zero, prepareIfReady and playIfReady do nothing until a source and a
        // surface are set again.
        stateFlags = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops a prepared player, so a start after reattaching has to prepare again.
        stop();
    }

    public void setSourceUrl(final String url) {
        // The URL is captured in the callback, and each call replaces the previous statistics
        // hook.
        player.setStatisticHelper(new IVideoStatistic() {
            @Override
            public boolean upload(HashMap<String, String> hashMap) {
                StatisticsUploader.upload(url, hashMap);
                return true;
            }
        });
    }


    public void setVideo(String path) {
        try {
            if (path.startsWith("http")){
                player.setDataSource(path);
            } else {
                player.setDataSource("file://" + path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the source bit stays clear, so no preparation follows.
            return;
        }

        stateFlags = stateFlags | 0x01;
        // Preparation runs here if the surface already exists, and otherwise from
        // onSurfaceTextureAvailable.
        prepareIfReady();

    }
}
