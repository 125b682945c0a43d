/*
 * Converts dp to whole pixels at the display density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.alibaba.sdk.android.cloudcode.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {

    public static int toPixels(int dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
