/*
 * Keeps the SDK's process-wide state in static fields: the channel and media ids, the last error,
 * and the shared storage, clock, caches and signer. initialize must run before the getters are
 * used. It clears the error, builds storage and the clock, gives both to the two caches, resets
 * them on a repeat call, loads the ids, and then creates and starts the signer. The ready flag,
 * read through isInitialized, becomes true only when initialize ends with no error. Before
 * initialization the object getters log and return null, or a do-nothing signer, while the id
 * getters throw.
 */
package com.alibaba.sdk.android.cloudcode;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.cache.AdCacheStore;
import com.alibaba.sdk.android.cloudcode.cache.ResourceCache;
import com.alibaba.sdk.android.cloudcode.config.Clock;
import com.alibaba.sdk.android.cloudcode.storage.AdRecordStorage;
import com.alibaba.sdk.android.cloudcode.storage.DefaultAdRecordStorage;
import com.alibaba.sdk.android.cloudcode.error.AdStyleException;
import com.alibaba.sdk.android.cloudcode.error.ErrorCodes;
import com.alibaba.sdk.android.cloudcode.sign.SignerImpl;
import com.alibaba.sdk.android.cloudcode.sign.Signer;
import com.alibaba.sdk.android.cloudcode.util.MetaDataReader;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;
import com.alibaba.sdk.android.error.ErrorCode;
import com.alibaba.sdk.android.logger.ILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudCodeManager {

    private static ILog logger = CloudCodeLog.getLogger(CloudCodeManager.class);

    /**
     * Sentinel text that getChannelId compares against to raise NOT_INITIALIZED. It stays in place
     * when neither the arguments nor the meta data supply an id.
     */
    private static String channelId = "channel id is not config";
    private static String mediaId = "media id is not config";

    /**
     * ready becomes true only when initialize finishes with no error recorded. initialize and
     * setError set it back to false.
     */
    private static boolean ready = false;
    /**
     * Null means no error is recorded. Set by loadConfig or setError, and read by initialize to
     * decide ready.
     */
    private static ErrorCode error = null;

    private static CloudCodeManager.LifecycleListener lifecycleListener;

    private static AdCacheStore adCache;
    private static ResourceCache resCache;
    private static AdRecordStorage storage;
    private static Signer signer;
    private static Clock spConfig;

    /**
     * Tells whether initialize ran before, so a repeat call resets the new clock and storage.
     * Unlike ready, it never returns to false.
     */
    private static boolean initialized;

    public static void initialize(Context context, String channelId, String mediaId) {
        // Clears both the previous error and ready before anything is rebuilt.
        setError(null);
        spConfig = new Clock(context, TaskExecutor.getInstance());
        storage = new DefaultAdRecordStorage(context);
        adCache = new AdCacheStore(storage, spConfig);

        resCache = new ResourceCache(storage, spConfig);

        // The reset happens before the ids load and before the signer, which takes the clock, is
        // created.
        if (initialized) {
            spConfig.reset();
            storage.reset();
        }

        // May record an error, which the check below reads.
        loadConfig(context, channelId, mediaId);

        signer = new SignerImpl(spConfig, TaskExecutor.getInstance());
        signer.init(context);

        // Each call starts with no error recorded, so only the ids given here decide ready.
        if (null == error) {
            ready = true;
        }
        initialized = true;
    }

    public static void setError(ErrorCode error) {
        ready = false;
        CloudCodeManager.error = error;
    }

    public static boolean isInitialized() {
        return ready;
    }

    public static ErrorCode getError() {
        return error;
    }

    /**
     * The arguments are used only when both are non-null and non-empty; otherwise both ids come
     * from manifest meta data. A key that is missing or not a String keeps the current value. A
     * leading "id=" is stripped, so "id=12345" becomes "12345".
     */
    private static void loadConfig(Context context, String channelId, String mediaId) {

        if (channelId != null && !channelId.isEmpty() && mediaId != null && !mediaId.isEmpty()) {

            CloudCodeManager.channelId = channelId;
            if (CloudCodeManager.channelId.startsWith("id=")) {
                CloudCodeManager.channelId = CloudCodeManager.channelId.replaceFirst("id=", "");
            }

            CloudCodeManager.mediaId = mediaId;
            if (CloudCodeManager.mediaId.startsWith("id=")) {
                CloudCodeManager.mediaId = CloudCodeManager.mediaId.replaceFirst("id=", "");
            }
        } else {

            List<String> nameList = new ArrayList<>();
            nameList.add("com.alibaba.sdk.android.cloudcode.channelId");
            nameList.add("com.alibaba.sdk.android.cloudcode.mediaId");
            Map<String, Object> metaData = MetaDataReader.read(context, nameList);

            if (metaData.get("com.alibaba.sdk.android.cloudcode.channelId") != null
                    && metaData.get("com.alibaba.sdk.android.cloudcode.channelId") instanceof String) {
                CloudCodeManager.channelId = (String) metaData.get("com.alibaba.sdk.android.cloudcode.channelId");
                // 对channelId的处理
                if (CloudCodeManager.channelId.startsWith("id=")) {
                    CloudCodeManager.channelId = CloudCodeManager.channelId.replaceFirst("id=", "");
                }
            }

            if (metaData.get("com.alibaba.sdk.android.cloudcode.mediaId") != null
                    && metaData.get("com.alibaba.sdk.android.cloudcode.mediaId") instanceof String) {
                CloudCodeManager.mediaId = (String) metaData.get("com.alibaba.sdk.android.cloudcode.mediaId");
                // 对mediaId的处理
                if (CloudCodeManager.mediaId.startsWith("id=")) {
                    CloudCodeManager.mediaId = CloudCodeManager.mediaId.replaceFirst("id=", "");
                }
            }
        }

        // These checks run after either branch. A bare "id=" is stripped to "" and fails here.
        // When both ids fail, the media error is kept because it is assigned last.
        if (CloudCodeManager.channelId == null || CloudCodeManager.channelId.isEmpty()) {
            error = ErrorCodes.CHANNEL_ID_ERROR.create("channelId配置错误");
            logger.e("forget config channel Id? ");
        }

        if (CloudCodeManager.mediaId == null || CloudCodeManager.mediaId.isEmpty()) {
            error = ErrorCodes.MEDIA_ID_ERROR.create("mediaId配置错误");
            logger.e("forget config media Id?");
        }
    }

    /**
     * The sentinel means the id was never set and raises NOT_INITIALIZED. An empty id raises
     * CHANNEL_ID_ERROR instead.
     */
    public static String getChannelId() throws AdStyleException {
        if ("channel id is not config".equals(channelId)) {
            throw new AdStyleException(ErrorCodes.NOT_INITIALIZED.create("请初始化"));
        }

        if (channelId == null || channelId.isEmpty()) {
            throw  new AdStyleException(ErrorCodes.CHANNEL_ID_ERROR.create("channelId配置错误"));
        }

        return channelId;
    }

    public static String getMediaId() throws AdStyleException {
        if ("media id is not config".equals(mediaId)) {
            throw new AdStyleException(ErrorCodes.NOT_INITIALIZED.create("请初始化"));
        }

        if (mediaId == null || mediaId.isEmpty()) {
            throw  new AdStyleException(ErrorCodes.MEDIA_ID_ERROR.create("mediaId配置错误"));
        }
        return mediaId;
    }

    /**
     * Returns null before initialize, so callers must check the result.
     */
    public static AdCacheStore getAdCache() {
        if (null == adCache) {
            logger.e("getAdCache, Please init CloudCode SDK first");
            return null;
        }

        return adCache;
    }

    public static ResourceCache getResCache() {
        if (null == resCache) {
            logger.e("getResCache, Please init CloudCode SDK first");
            return null;
        }

        return resCache;
    }

    public static Clock getSpConfig() {
        if (null == spConfig) {
            logger.e("getSpConfig, Please init CloudCode SDK first");
            return null;
        }

        return spConfig;
    }

    /**
     * Before initialization, each call builds a new fallback signer whose sign returns an empty
     * string; the fallback is not cached.
     */
    public static Signer getSigner() {
        if (null == signer) {
            logger.e("getSign, Please init CloudCode SDK first");
            // Fallback that signs nothing until the SDK is initialized
            return new Signer() {
                @Override
                public void init(Context context) {

                }

                @Override
                public String sign(String s) throws AdStyleException {
                    return "";
                }

                @Override
                public void release(Context context) {

                }
            };
        }

        return signer;
    }

    public static LifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    public interface LifecycleListener {

        void onStart();

        void onStop();
    }
}
