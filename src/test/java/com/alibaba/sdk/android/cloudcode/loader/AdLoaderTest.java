/*
 * Tests AdLoader directly against the local AdServer, with native graphics so that the styles can
 * decode images. Each test builds a loader through load, using a banner AdViewContainer that keeps
 * the added view. It loads one slot and waits until loadSuccess or loadFail has run. The cases are
 * a successful banner load with its stored record and cached material, a load without initialize,
 * an unknown slot whose failure also reaches the server, and a slot whose style is not supported.
 * setUp sets the manager's error back to null before each test.
 */
package com.alibaba.sdk.android.cloudcode.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.CloudCodeManager;
import com.alibaba.sdk.android.cloudcode.error.ErrorCodes;
import com.alibaba.sdk.android.cloudcode.record.AdRecord;
import com.alibaba.sdk.android.cloudcode.storage.DefaultAdRecordStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import adserver.AdServer;

/**
 * Loads through AdLoader from the ad server stand-in (native graphics: the styles decode images).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdLoaderTest {

    private static final String AD_URL = "http://127.0.0.1:18686/ad";

    private final Context context = RuntimeEnvironment.getApplication();
    private volatile boolean loaded;
    /**
     * Null means no failure has been reported yet; load resets it, along with loaded, before each
     * load.
     */
    private volatile Integer failCode;
    private View adView;

    @Before
    public void setUp() {
        AdServer.start();
        CloudCodeManager.setError(null);
    }

    @Test
    public void bannerLoadsIsRecordedAndItsMaterialCached() throws Exception {
        // A failed initialize (nothing after the "id=" prefix) followed by a good one: the load
        // below still succeeds, so the later initialize replaces the error.
        CloudCodeManager.initialize(context, "id=", "id=555");
        CloudCodeManager.initialize(context, "id=c1", "id=m1");
        AdLoader loader = load("banner_3_2");
        assertTrue(loaded);
        assertNotNull(adView);

        // Exactly one stored record for the ad URL, carrying the slot, the server's ad id and the
        // same title as the loaded content.
        List<AdRecord> records = new DefaultAdRecordStorage(context).queryByUrl(AD_URL);
        assertEquals(1, records.size());
        assertEquals("banner_3_2", records.get(0).getSlotId());
        assertEquals("ad_banner_3_2", records.get(0).getAdId());
        assertEquals(new JSONObject(loader.loadedAd.getContent()).getString("title"),
                new JSONObject(records.get(0).getContent()).getString("title"));
        File material = new File(loader.loadedAd.getMaterial().getPath());
        // The material was written under the app's cache directory, and this path is what the
        // second load is compared with.
        assertTrue(material.getPath().startsWith(context.getCacheDir().getPath()));

        // A second load of the same material reuses the cached file: it is not written again.
        assertTrue(material.setLastModified(1000L));
        loader = load("banner_3_2");
        assertEquals(material.getPath(), loader.loadedAd.getMaterial().getPath());
        assertEquals(1000L, material.lastModified());
    }

    @Test
    public void notInitializedFails() throws Exception {
        // This test calls no initialize before loading.
        load("banner_3_2");
        assertEquals(ErrorCodes.NOT_INITIALIZED.getCode(), (int) failCode);
    }

    @Test
    public void unknownSlotFailsAndItsLoadIsReported() throws Exception {
        CloudCodeManager.initialize(context, "c1", "m1");
        load("no_such_slot");
        assertEquals(ErrorCodes.ErrorNoAd.getCode(), (int) failCode);
        JSONObject event = null;
        // The failure report is sent in the background, so this polls the server's statistics up
        // to 100 times, 50 ms apart, for one with this slot id; if none appears, event stays null
        // and the next line throws.
        for (int i = 0; i < 100 && event == null; i++) {
            Thread.sleep(50);
            for (JSONObject e : AdServer.statistics()) {
                if ("no_such_slot".equals(e.optString("slotId"))) {
                    event = e;
                }
            }
        }
        assertEquals(ErrorCodes.ErrorNoAd.getCode(), event.getInt("errorCode"));
    }

    @Test
    public void unsupportedStyleFails() throws Exception {
        CloudCodeManager.initialize(context, "c1", "m1");
        load("banner_bad_style");
        assertEquals(ErrorCodes.ErrorUnsupportedStyle.getCode(), (int) failCode);
    }

    /**
     * Resets both results, builds the loader, loads the slot, then alternately idles the main
     * looper and sleeps 50 ms for up to 200 rounds (about 10 s) until a callback has run; it
     * returns the loader even if neither callback came.
     */
    private AdLoader load(String slotId) throws InterruptedException {
        loaded = false;
        failCode = null;
        AdLoader loader = new AdLoader(context, new AdViewContainer() {
            @Override
            public AdSlotType slotType() {
                return AdSlotType.BANNER;
            }

            @Override
            public void bindAdViewEventListener(View view) {
            }

            @Override
            public void addAdView(View view) {
                adView = view;
            }

            @Override
            public void updatedAd() {
            }
        });
        loader.setLoadListener(new AdLoadListener() {
            @Override
            public void loadSuccess() {
                loaded = true;
            }

            @Override
            public void loadFail(int code, String msg) {
                failCode = code;
            }
        });
        loader.setSlot(new AdSlot.Builder().slotId(slotId).build());
        loader.load();
        for (int i = 0; i < 200 && !loaded && failCode == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return loader;
    }
}
