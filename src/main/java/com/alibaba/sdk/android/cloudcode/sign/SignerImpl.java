/*
 * Signs request text with HMAC-SHA256. init builds the key, and sign puts the Clock's current time
 * in front of the text before hashing. A signature can be made only after an init that succeeds
 * and before release; outside that window, sign throws NOT_INITIALIZED.
 */
package com.alibaba.sdk.android.cloudcode.sign;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.CloudCodeManager;
import com.alibaba.sdk.android.cloudcode.config.Clock;
import com.alibaba.sdk.android.cloudcode.error.AdStyleException;
import com.alibaba.sdk.android.cloudcode.error.ErrorCodes;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;
import com.alibaba.sdk.android.logger.ILog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs with HMAC-SHA256 keyed by "channelId:mediaId". A signature is "time.hex": the Clock's
 * time and the HMAC of time + "\n" + text.
 */
public class SignerImpl implements Signer {

    private final ILog logger = CloudCodeLog.getLogger(this);
    private final Clock clock;
    private SecretKeySpec key;

    public SignerImpl(Clock clock, TaskExecutor executor) {
        this.clock = clock;
    }

    @Override
    public void init(Context context) {
        try {
            String ids = CloudCodeManager.getChannelId() + ":" + CloudCodeManager.getMediaId();
            key = new SecretKeySpec(ids.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        } catch (AdStyleException e) {
            logger.e("no signing key: " + e.getErrorCode());
        }
    }

    @Override
    public String sign(String s) throws AdStyleException {
        if (key == null) {
            throw new AdStyleException(ErrorCodes.NOT_INITIALIZED.create("no signing key"));
        }
        try {
            // The Clock's time follows the server's after a sync; at now 5000 with text "a", the
            // signed bytes are "5000\na".
            String time = String.valueOf(clock.now());
            // A new Mac is made on each call, because Mac instances are not thread-safe.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);
            byte[] hash = mac.doFinal((time + "\n" + s).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(time).append('.');
            for (byte b : hash) {
                // Each byte gives two lowercase hex digits, negative ones included, so the hash
                // part is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void release(Context context) {
        // After this, sign throws until init runs again.
        key = null;
    }
}
