/*
 * Checks AdCacheStore's records against the real DefaultAdRecordStorage and a Clock on the shared
 * TaskExecutor. The store keeps one record per URL, slot and ad id. Each write moves that record's
 * update time strictly forward, and evict removes one record by its id.
 */
package com.alibaba.sdk.android.cloudcode.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.config.Clock;
import com.alibaba.sdk.android.cloudcode.load.AdLoadRequest;
import com.alibaba.sdk.android.cloudcode.record.AdRecord;
import com.alibaba.sdk.android.cloudcode.storage.DefaultAdRecordStorage;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdCacheStoreTest {

    @Test
    public void oneRecordPerUrlSlotAndAdWithStrictlyIncreasingUpdateTimesAndEvict() {
        Context context = RuntimeEnvironment.getApplication();
        DefaultAdRecordStorage storage = new DefaultAdRecordStorage(context);
        AdCacheStore store = new AdCacheStore(storage, new Clock(context, TaskExecutor.getInstance()));

        // Five updates with four distinct keys: (u,s,a) twice, then (u,s,b), (u,t,a) and (v,s,a),
        // so u keeps three records and v keeps one.
        store.updateRecord("u", request("s", "a"));
        long first = storage.queryByUrl("u").get(0).getUpdateTime();
        store.updateRecord("u", request("s", "a"));
        store.updateRecord("u", request("s", "b"));
        store.updateRecord("u", request("t", "a"));
        store.updateRecord("v", request("s", "a"));

        List<AdRecord> records = storage.queryByUrl("u");
        assertEquals(3, records.size());
        // The repeated (u,s,a) update replaced the first time with a later one, and the three
        // records come back in increasing update-time order.
        assertTrue(first < records.get(0).getUpdateTime());
        assertTrue(records.get(0).getUpdateTime() < records.get(1).getUpdateTime());
        assertTrue(records.get(1).getUpdateTime() < records.get(2).getUpdateTime());
        assertEquals(1, storage.queryByUrl("v").size());

        // Evicting by id removes only that record, leaving the other two under u.
        store.evict(records.get(0).getId());
        assertEquals(2, storage.queryByUrl("u").size());
    }

    private static AdLoadRequest request(String slotId, String adId) {
        // Content, renderer and image material are fixed; only the slot and ad id vary, since with
        // the URL they form the key.
        return new AdLoadRequest(slotId, adId, "{}", 0, 1,
                new AdLoadRequest.Renderer(AdLoadRequest.Renderer.Type.NATIVE, "1", null),
                new AdLoadRequest.Material(AdLoadRequest.Material.Type.IMAGE, "http://x/m"), null);
    }
}
