package com.alibaba.sdk.android.cloudcode.storage;

import com.alibaba.sdk.android.cloudcode.record.AdRecord;

import java.util.List;

/**
 * Where the ad records are kept.
 */
public interface AdRecordStorage {

    /**
     * Deletes every record.
     */
    void reset();

    void delete(long id);

    List<AdRecord> queryByUrl(String url);

    /**
     * Inserts a record with id 0 (and sets its new id), otherwise updates the record of that id.
     */
    void save(AdRecord record);
}
