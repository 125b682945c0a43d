/*
 * Holds one ad parsed from the server's answer: its ids, JSON content, run window, a renderer and
 * a material. AdLoadBuilder passes the fixed parts to the constructor, then calls setStyle, and
 * once the run-window check passes it sets the material's local path, before handing the request
 * to the callback. Renderer.createView later draws through that style, so the style must be set
 * before any view is made.
 */
package com.alibaba.sdk.android.cloudcode.load;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.cloudcode.style.AdStyle;

/**
 * One ad as the ad server answered it for a slot, with its checked style and its cached material.
 */
public class AdLoadRequest {

    private final String slotId;
    private final String adId;
    private final String content;
    private final long startTime;
    private final long endTime;
    private final Renderer renderer;
    private final Material material;
    /**
     * Null when the answer has no extras field.
     */
    private final String extras;
    /**
     * The only field here that is set after construction; it stays null until the load has built
     * the style from the slot type and content.
     */
    private AdStyle style;

    public AdLoadRequest(String slotId, String adId, String content, long startTime, long endTime,
                         Renderer renderer, Material material, String extras) {
        this.slotId = slotId;
        this.adId = adId;
        this.content = content;
        // Both times are in the Clock's milliseconds; the load rejects the ad when now is before
        // startTime or after endTime, so both ends count as inside the window.
        this.startTime = startTime;
        this.endTime = endTime;
        this.renderer = renderer;
        this.material = material;
        this.extras = extras;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * The ad's content as JSON text.
     */
    public String getContent() {
        return content;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public Material getMaterial() {
        return material;
    }

    public String getExtras() {
        return extras;
    }

    public AdStyle getStyle() {
        return style;
    }

    public void setStyle(AdStyle style) {
        this.style = style;
    }

    /**
     * Makes the ad's view. The native renderer draws the style that the load checked.
     */
    public static class Renderer {
        private final Type type;
        private final String version;
        /**
         * AdLoadBuilder passes null here.
         */
        private final String path;

        public Renderer(Type type, String version, String path) {
            this.type = type;
            this.version = version;
            this.path = path;
        }

        public Type getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }

        public String getPath() {
            return path;
        }

        /**
         * Delegates to the request's style, so a call before setStyle throws NullPointerException.
         */
        public View createView(Context context, ViewGroup parent, AdLoadRequest request) {
            return request.getStyle().createView(context, parent, request);
        }

        public enum Type {
            NATIVE("native");

            public final String key;

            Type(String key) {
                this.key = key;
            }
        }
    }

    /**
     * The ad's image, GIF or video: data is its url, path the local file once cached.
     */
    public static class Material {
        private final Type type;
        private final String data;
        /**
         * Null until the material's data url has been stored by ResourceCache; after that it holds
         * the local file path.
         */
        private String path;

        public Material(Type type, String data) {
            this.type = type;
            this.data = data;
        }

        public Type getType() {
            return type;
        }

        public String getData() {
            return data;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * The load picks this with valueOf on the answer's materialType string, so only the exact
         * names IMAGE, GIF and VIDEO are accepted; any other value fails the load as ErrorNetwork.
         */
        public enum Type {
            IMAGE(1),
            GIF(2),
            VIDEO(3);

            public final int code;

            Type(int code) {
                this.code = code;
            }
        }
    }
}
