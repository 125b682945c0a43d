/*
 * Checks CloudCodeManager.initialize under Robolectric. It covers how the channel and media ids
 * come from the arguments or from the manifest, and how a bad id leaves the manager uninitialized
 * with an error code. It also checks that each initialize starts over, resetting a clock that was
 * synced ahead and clearing the stored ad records.
 */
package com.alibaba.sdk.android.cloudcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.error.ErrorCodes;
import com.alibaba.sdk.android.cloudcode.record.AdRecord;
import com.alibaba.sdk.android.cloudcode.storage.DefaultAdRecordStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudCodeManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void idsComeFromArgumentsOrManifestAndABadIdFails() throws Exception {
        // An argument may carry an "id=" prefix, which is dropped: "id=m7" reads as media id "m7",
        // while "c7" stays as it is.
        CloudCodeManager.initialize(context, "c7", "id=m7");
        assertTrue(CloudCodeManager.isInitialized());
        assertEquals("c7", CloudCodeManager.getChannelId());
        assertEquals("m7", CloudCodeManager.getMediaId());

        // One id missing: both come from the manifest (id=1001, id=2001).
        CloudCodeManager.initialize(context, null, "m7");
        assertEquals("1001", CloudCodeManager.getChannelId());
        assertEquals("2001", CloudCodeManager.getMediaId());

        // A bad id leaves it not initialized; the next initialize with good ids is ready again.
        CloudCodeManager.initialize(context, "id=", "m7");
        assertFalse(CloudCodeManager.isInitialized());
        assertEquals(ErrorCodes.CHANNEL_ID_ERROR.getCode(), CloudCodeManager.getError().getCode());
        CloudCodeManager.initialize(context, "c7", "m7");
        assertTrue(CloudCodeManager.isInitialized());
    }

    @Test
    public void secondInitializeResetsClockAndStorage() {
        CloudCodeManager.initialize(context, "c7", "m7");
        // Pushes the config clock an hour (3 600 000 ms) ahead and stores a record, so the second
        // initialize has both to undo.
        CloudCodeManager.getSpConfig().sync(System.currentTimeMillis() + 3_600_000L);
        AdRecord record = new AdRecord();
        record.setUrl("http://x/ad");
        new DefaultAdRecordStorage(context).save(record);

        CloudCodeManager.initialize(context, "c7", "m7");
        // Being within a minute of the device clock shows that the hour offset was discarded.
        assertTrue(Math.abs(CloudCodeManager.getSpConfig().now() - System.currentTimeMillis()) < 60_000L);
        assertTrue(new DefaultAdRecordStorage(context).queryByUrl("http://x/ad").isEmpty());
    }
}
