package com.alibaba.sdk.android.cloudcode.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaDataReader {

    public static final String SERVER_URL = "com.alibaba.sdk.android.cloudcode.serverUrl";

    /**
     * The value of each name that the manifest has (a String, or a number for a numeric value).
     */
    public static Map<String, Object> read(Context context, List<String> names) {
        Map<String, Object> values = new HashMap<>();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                for (String name : names) {
                    if (metaData.containsKey(name)) {
                        values.put(name, metaData.get(name));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only for a package that is not installed: no meta-data then.
        }
        return values;
    }

    /**
     * The ad server's base URL (ending with '/'), or null when the manifest has none.
     */
    public static String serverUrl(Context context) {
        return (String) read(context, Collections.singletonList(SERVER_URL)).get(SERVER_URL);
    }
}
