/*
 * Checks the layout and playback rules the ad styles rest on, with native graphics so that images
 * decode. CloudCodeFixRatioLayout must keep its ratio within its width bounds. Banner3x2View must
 * choose a layout band from the container's shape. AdStyleFactory must map a slot type and style
 * id to a view that frames the material, and must fail on bad input. VideoTextureView must play a
 * file and upload start and complete statistics to the local AdServer. Every view is measured
 * through measure with exact sizes.
 */
package com.alibaba.sdk.android.cloudcode.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.CloudCodeManager;
import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.error.AdStyleException;
import com.alibaba.sdk.android.cloudcode.error.ErrorCodes;
import com.alibaba.sdk.android.cloudcode.load.AdLoadRequest;
import com.alibaba.sdk.android.cloudcode.style.banner.Banner3x2View;
import com.alibaba.sdk.android.cloudcode.view.CloudCodeFixRatioLayout;
import com.alibaba.sdk.android.cloudcode.view.GifImageView;
import com.alibaba.sdk.android.cloudcode.view.VideoTextureView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/**
 * The rules the styles rest on: ratio measuring, the banner's layout bands, the style mapping, and
 * the video content view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void measure(View view, int width, int height) {
        // EXACTLY specs give the view a fixed box; the ratio views below still report a smaller
        // measured size inside it.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void fixRatioLayoutFitsItsRatioAndMinBeatsMax() {
        CloudCodeFixRatioLayout portrait = new CloudCodeFixRatioLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cloud_code_cc_ratio_width, "2")
                .addAttribute(R.attr.cloud_code_cc_ratio_height, "3").build());
        // 2:3 in a 300 x 300 box: the height limits at 300, so the width is 300 * 2 / 3 = 200.
        measure(portrait, 300, 300);
        assertEquals(200, portrait.getMeasuredWidth());
        assertEquals(300, portrait.getMeasuredHeight());

        CloudCodeFixRatioLayout bounded = new CloudCodeFixRatioLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cloud_code_cc_ratio_width, "1")
                .addAttribute(R.attr.cloud_code_cc_ratio_height, "1")
                .addAttribute(R.attr.cloud_code_cc_max_width, "100px")
                .addAttribute(R.attr.cloud_code_cc_min_width, "150px").build());
        // 1:1 with max width 100 px and min width 150 px: the minimum wins, giving 150 x 150
        // rather than 100 x 100 or 300 x 300.
        measure(bounded, 300, 300);
        assertEquals(150, bounded.getMeasuredWidth());
        assertEquals(150, bounded.getMeasuredHeight());
    }

    @Test
    public void bannerPicksItsLayoutBandByContainerShape() {
        Banner3x2View banner = new Banner3x2View(context);
        // Flatter than the wide spec: the width follows the height (100 / 56.25 * 360).
        measure(banner, 1080, 100);
        assertEquals(640, banner.getMeasuredWidth());
        assertEquals(100, banner.getMeasuredHeight());
        // Standard band, height short of 76.8 per 360: the container's size, scaled by height.
        measure(banner, 1080, 200);
        assertEquals(1080, banner.getMeasuredWidth());
        assertEquals(200, banner.getMeasuredHeight());
        // Title size 18 * 200 / 76.8 = 46.875 px, checked to within 0.01.
        assertEquals(18 * 200 / 76.8f, ((TextView) banner.findViewById(R.id.tvTitle)).getTextSize(), 0.01f);
        // Taller than the tall spec: the height follows the width (720 / 360 * 90).
        measure(banner, 720, 1000);
        assertEquals(720, banner.getMeasuredWidth());
        assertEquals(180, banner.getMeasuredHeight());
    }

    @Test
    public void factoryMapsEachPairToItsViewWithTheMaterial() throws Exception {
        // A real 30 x 20 PNG in the cache directory, used as the image material of every pair.
        File image = new File(context.getCacheDir(), "material.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject content = new JSONObject("{\"title\":\"T\",\"subTitle\":\"S\",\"clickUrl\":\"http://x/\"}");
        // slot, style, then the ratio of the material's frame in a 600 x 600 container.
        Object[][] pairs = {
                {AdSlotType.BANNER, "3_2", 3, 2},
                {AdSlotType.SPLASH, "v_full", 1, 1},
                {AdSlotType.SPLASH, "2_3", 2, 3},
                {AdSlotType.INTERSTITIAL, "v_2_3", 2, 3},
                {AdSlotType.INTERSTITIAL, "v_3_2", 3, 2},
                {AdSlotType.INTERSTITIAL, "v_1_1", 1, 1},
                {AdSlotType.INTERSTITIAL, "h_16_9", 16, 9},
        };
        for (Object[] pair : pairs) {
            // Each pair gets its own style, material and request, all sharing the same image file
            // and content.
            AdStyle style = AdStyleFactory.createStyle((AdSlotType) pair[0], (String) pair[1], content);
            AdLoadRequest.Material material = new AdLoadRequest.Material(AdLoadRequest.Material.Type.IMAGE, "http://x/m.png");
            material.setPath(image.getPath());
            AdLoadRequest request = new AdLoadRequest("slot", "ad", content.toString(), 0, 0,
                    new AdLoadRequest.Renderer(AdLoadRequest.Renderer.Type.NATIVE, "1", null), material, null);
            request.setStyle(style);

            // The NATIVE renderer builds the view from the request, using the style that was set
            // on it just above.
            View view = request.getRenderer().createView(context, null, request);
            assertTrue(view instanceof AdLifecycle);
            measure(view, 600, 600);
            ViewGroup frame = view.findViewById(R.id.frlAdResource);
            // In every style the material is shown as a GifImageView, the first child of the
            // frlAdResource frame.
            assertTrue(frame.getChildAt(0) instanceof GifImageView);
            int w = (Integer) pair[2];
            int h = (Integer) pair[3];
            // The ratio check allows for rounding: for 2:3, |width * 3 - height * 2| may be at
            // most 3, so 400 x 600 passes with 0.
            assertTrue(pair[1] + ": " + frame.getMeasuredWidth() + "x" + frame.getMeasuredHeight(),
                    frame.getMeasuredWidth() > 0 && Math.abs(frame.getMeasuredWidth() * h - frame.getMeasuredHeight() * w) <= Math.max(w, h));
        }
    }

    @Test
    public void factoryRejectsUnknownPairsAndContentItsStyleCannotTake() throws Exception {
        // Splash has no v_2_3 style (interstitial does), so that pair is unsupported; a known
        // banner style given content with only a title fails with ErrorRenderFailed instead.
        assertStyleError(ErrorCodes.ErrorUnsupportedStyle.getCode(), AdSlotType.SPLASH, "v_2_3", new JSONObject());
        assertStyleError(ErrorCodes.ErrorRenderFailed.getCode(), AdSlotType.BANNER, "3_2", new JSONObject("{\"title\":\"T\"}"));
    }

    @Test
    public void videoPlaysThroughThePlayerAndItsStartIsUploaded() throws Exception {
        AdServer.start();
        CloudCodeManager.initialize(context, "id=1001", "id=2001");
        // The nanoTime query makes the URL unique, so statistics left over from earlier runs
        // cannot match it in uploaded.
        String url = "http://127.0.0.1:18686/material/interstitial_h_16_9?" + System.nanoTime();
        String path = new File(context.getCacheDir(), "video.mp4").getPath();
        DataSource playable = DataSource.toDataSource("file://" + path);
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(playable) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        VideoTextureView video = new VideoTextureView(activity);
        activity.setContentView(video);
        // Uploaded statistics carry this URL, which is how uploaded finds them.
        video.setSourceUrl(url);
        // an unreadable source prepares nothing; the next one plays
        video.setVideo(path + ".missing");
        // Makes the surface available by calling the view's own listener directly, with a 20 x 20
        // size.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 20, 20);
        video.setVideo(path);
        video.start();
        // The start statistic reports the playing source and its duration, both as strings.
        JSONObject start = uploaded(url, "start").get(0);
        assertEquals("file://" + path, start.getString("source"));
        assertEquals("1000", start.getString("duration"));
        // a stopped video prepares again when started, then plays to its end
        video.stop();
        video.start();
        // One second of looper time plays the 1000 ms video to its end, and its complete statistic
        // reports position 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1000", uploaded(url, "complete").get(0).getString("position"));
        // Released first, then detached from the activity's content.
        video.release();
        ((ViewGroup) video.getParent()).removeView(video);
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms, until the server holds at
     * least one statistic with this url and event; it returns every match found in that round.
     */
    private static List<JSONObject> uploaded(String url, String event) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (JSONObject statistic : AdServer.statistics()) {
                if (url.equals(statistic.optString("url")) && event.equals(statistic.optString("event"))) {
                    found.add(statistic);
                }
            }
        }
        assertTrue("no " + event + " statistic for " + url, !found.isEmpty());
        return found;
    }

    /**
     * Passes only when createStyle throws an AdStyleException with the given code; if a style is
     * made, fail ends the test, and any other exception propagates.
     */
    private static void assertStyleError(int code, AdSlotType slot, String styleId, JSONObject content) {
        try {
            AdStyleFactory.createStyle(slot, styleId, content);
            fail(slot + "/" + styleId + " made a style");
        } catch (AdStyleException e) {
            assertEquals(code, e.getErrorCode().getCode());
        }
    }
}
