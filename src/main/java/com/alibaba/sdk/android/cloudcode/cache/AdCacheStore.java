/*
 * Saves ad records to storage, one record per URL, slot id and ad id, and deletes records by id.
 * updateRecord looks up the records for the URL and reuses the one whose slot and ad id match the
 * request, or creates a new one. It then copies the request's renderer, material, timing and
 * extras into that record and saves it with a strictly increasing update time. The static sequence
 * field holds that time for every instance in the process.
 */
package com.alibaba.sdk.android.cloudcode.cache;

import java.util.List;

import com.alibaba.sdk.android.cloudcode.config.Clock;
import com.alibaba.sdk.android.cloudcode.record.AdRecord;
import com.alibaba.sdk.android.cloudcode.storage.AdRecordStorage;
import com.alibaba.sdk.android.cloudcode.load.AdLoadRequest;

/**
 * AdCacheStore 缓存控制
 */
public class AdCacheStore {
    private AdRecordStorage storage;
    private Clock clock;
    private static long sequence;

    public AdCacheStore(AdRecordStorage storage, Clock clock) {
        this.storage = storage;
        this.clock = clock;
    }

    /**
     * 根据url和slot找到对应的广告缓存
     *
     * @param adRecords 缓存广告列表
     * @param request   用户请求
     * @return 对应的缓存广告
     */
    private AdRecord findRecord(List<AdRecord> adRecords, AdLoadRequest request) {
        for (AdRecord adRecord : adRecords) {
            // The ad id is compared with isEqual, so a record and a request that both have a null
            // ad id still match.
            if (adRecord.getSlotId().equals(request.getSlotId()) && isEqual(adRecord.getAdId(), request.getAdId())) {
                return adRecord;
            }
        }
        return null;
    }

    /**
     * Returns true for the same reference or for two nulls. If only e1 is null it returns false,
     * and it never calls equals on a null.
     */
    public static boolean isEqual(Object e1, Object e2) {
        return e1 == e2 || (e1 != null && e1.equals(e2));
    }

    public void evict(long id) {
        storage.delete(id);
    }

    public void updateRecord(String url, AdLoadRequest request) {
        List<AdRecord> records = storage.queryByUrl(url);
        AdRecord record = findRecord(records, request);
        if (record == null) {
            record = new AdRecord();
        }
        record.setUrl(url);
        record.setRenderType(request.getRenderer().getType().key);
        record.setSlotId(request.getSlotId());
        record.setAdId(request.getAdId());
        record.setContent(request.getContent());
        record.setStartTime(request.getStartTime());
        record.setEndTime(request.getEndTime());
        record.setRenderVersion(request.getRenderer().getVersion());
        record.setRenderPath(request.getRenderer().getPath());
        record.setMaterialType(request.getMaterial().getType().code);
        record.setMaterialData(request.getMaterial().getData());
        record.setExtras(request.getExtras());

        // 保证写入的时间戳严格递增
        long monotonicClock = clock.now();
        // Example: the clock returns 1000 and sequence is already 1000, so 1001 is stored. If the
        // clock later drops back to 990, 1002 is stored next.
        if (monotonicClock <= sequence) {
            monotonicClock = sequence + 1;
        }
        sequence = monotonicClock;
        record.setUpdateTime(monotonicClock);

        storage.save(record);
    }

}
