/*
 * Plays a GIF decoded with android.graphics.Movie by redrawing the view. Each onDraw maps
 * wall-clock time since the first draw to a frame, scales the movie to fill the view, and, while
 * playing, invalidates again to request the next frame. stop and release only clear the flag, so
 * the last drawn frame stays visible.
 */
package com.alibaba.sdk.android.cloudcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class GifMovieView extends View implements AdContentView {

    private Movie movie;
    /**
     * Set on the first draw and never reset, so after a stop, start resumes at the wall-clock
     * position rather than at the frame where it stopped.
     */
    private long startTime = 0;
    private boolean playing = false;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        playing = true;
        invalidate();
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void release() {
        this.playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long time = System.currentTimeMillis();

        if (startTime == 0) {
            startTime  = time;
        }
        if (movie != null) {
            int duration = movie.duration();
            // A zero duration marks a single-frame image; time is pinned to the start so relTime
            // stays 0, and 1000 keeps the modulo from dividing by zero.
            if (duration == 0) {
                duration = 1000;
                time = startTime;
            }
            // For example, with a duration of 800 ms, 2500 ms after startTime gives frame time
            // 100.
            int relTime = (int)((time - startTime) % duration);
            movie.setTime(relTime);
            int width = getWidth();
            int height = getHeight();
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            canvas.save();
            // Each axis is scaled on its own, so the aspect ratio is not kept; a 200x100 movie in
            // a 400x400 view scales by 2 and 4.
            canvas.scale(width * 1.0f / movieWidth, height * 1.0f / movieHeight);
            movie.draw(canvas, 0f, 0f);
            canvas.restore();

            // The redraw loop continues only while playing and while a movie is set.
            if (playing) {
                invalidate();
            }
        }
    }

    public void setFilePath(String path) {
        // Movie.decodeFile returns null when the file cannot be decoded, and onDraw then draws
        // nothing.
        this.movie = Movie.decodeFile(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
