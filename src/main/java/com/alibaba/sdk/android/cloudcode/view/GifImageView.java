/*
 * Shows an image decoded from a file with ImageDecoder, which needs API 28, and plays it as an ad
 * content view. setFilePath stops any running animation, decodes the new file and displays it
 * without starting it. start, stop and release act only when the decoded drawable is an
 * AnimatedImageDrawable, so a still image shows but ignores them.
 */
package com.alibaba.sdk.android.cloudcode.view;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.IOException;

/**
 * Callers must check for API level P before creating this view.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public class GifImageView extends AppCompatImageView implements AdContentView {

    private Drawable drawable;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        if (drawable != null && drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable)drawable).start();
        }
    }


    @Override
    public void stop() {
        if (drawable != null && drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable)drawable).stop();
        }
    }

    @Override
    public void release() {
        // Release only stops the animation and keeps the drawable, so a later start plays it
        // again.
        if (drawable != null && drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable)drawable).stop();
        }
    }

    public void setFilePath(String path) {
        try {
            // The old animation is stopped before it is replaced, so it does not keep running
            // off-screen.
            if (drawable != null && drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable)drawable).stop();
            }
            // decodeDrawable returns an AnimatedImageDrawable for animated sources and a static
            // drawable otherwise.
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
            setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
            // A file that can't be decoded leaves no image, so start can't replay the old one.
            drawable = null;
            setImageDrawable(null);
        }
    }

}
