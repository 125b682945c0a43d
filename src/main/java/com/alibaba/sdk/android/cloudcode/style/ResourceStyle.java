package com.alibaba.sdk.android.cloudcode.style;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.cloudcode.load.AdLoadRequest;
import com.alibaba.sdk.android.cloudcode.view.GifImageView;
import com.alibaba.sdk.android.cloudcode.view.GifMovieView;
import com.alibaba.sdk.android.cloudcode.view.VideoTextureView;

import org.json.JSONObject;

/**
 * A style showing the ad's one material: the subclass makes its view and puts the content view in.
 */
public abstract class ResourceStyle extends AdStyle {

    /**
     * The material alone makes the ad, so any content will do; styles with texts read them here.
     */
    @Override
    public void init(JSONObject content) throws Exception {
    }

    @Override
    public View createView(Context context, ViewGroup parent, AdLoadRequest request) {
        AdLoadRequest.Material material = request.getMaterial();
        View content;
        if (material.getType() == AdLoadRequest.Material.Type.VIDEO && VideoTextureView.isApolloAvailable()) {
            VideoTextureView video = new VideoTextureView(context);
            video.setSourceUrl(material.getData());
            video.setVideo(material.getPath());
            content = video;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            GifMovieView movie = new GifMovieView(context);
            movie.setFilePath(material.getPath());
            content = movie;
        } else {
            GifImageView image = new GifImageView(context, null);
            image.setFilePath(material.getPath());
            content = image;
        }
        return createView(context, content);
    }

    /**
     * Makes the style's view holding the material's content view.
     */
    protected abstract View createView(Context context, View content);
}
