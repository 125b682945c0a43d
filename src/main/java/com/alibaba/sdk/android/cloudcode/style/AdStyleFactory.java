/*
 * Turns a slot type and a style id into a new AdStyle, initialised from the given JSON content.
 * The outer switch picks the slot and the inner switch picks the concrete style. init is called
 * only after both, so a caller gets back either a ready style or an AdStyleException. An unknown
 * pair and a failing init are told apart by their error codes: unsupported style versus render
 * failed.
 */
package com.alibaba.sdk.android.cloudcode.style;

import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.error.AdStyleException;
import com.alibaba.sdk.android.cloudcode.error.ErrorCodes;
import com.alibaba.sdk.android.cloudcode.util.ThrowableFormatter;
import com.alibaba.sdk.android.cloudcode.style.banner.Banner3x2Style;
import com.alibaba.sdk.android.cloudcode.style.interstitial.InterstitialHorizontal16x9;
import com.alibaba.sdk.android.cloudcode.style.interstitial.InterstitialSquare;
import com.alibaba.sdk.android.cloudcode.style.interstitial.InterstitialVertical2x3;
import com.alibaba.sdk.android.cloudcode.style.interstitial.InterstitialVertical3x2;
import com.alibaba.sdk.android.cloudcode.style.splash.SplashStyle2x3;
import com.alibaba.sdk.android.cloudcode.style.splash.SplashStyleFullVertical;

import org.json.JSONObject;

public class AdStyleFactory {

    /**
     * Style ids are matched per slot only: "2_3" is valid for SPLASH, but (BANNER, "2_3") or
     * (INTERSTITIAL, "2_3") falls through to unsupported, since interstitial uses "v_2_3". A null
     * slot or null styleId throws NullPointerException from the switch, not AdStyleException.
     */
    public static AdStyle createStyle(AdSlotType slot, String styleId, JSONObject content) throws AdStyleException {
        AdStyle style = null;

        switch (slot) {
            case SPLASH:
                switch (styleId) {
                    case "v_full":
                        style = new SplashStyleFullVertical();
                        break;
                    case "2_3":
                        style = new SplashStyle2x3();
                        break;
                    default:
                        break;
                }
                break;

            case BANNER:
                switch (styleId) {
                    case "3_2":
                        style = new Banner3x2Style();
                        break;
                    default:
                        break;
                }
                break;

            case INTERSTITIAL:
                switch (styleId) {
                    case "v_2_3":
                        style = new InterstitialVertical2x3();
                        break;
                    case "v_3_2":
                        style = new InterstitialVertical3x2();
                        break;
                    case "v_1_1":
                        style = new InterstitialSquare();
                        break;
                    case "h_16_9":
                        style = new InterstitialHorizontal16x9();
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // style is still null only when no case matched, which is the one route to
        // ErrorUnsupportedStyle.
        if (style != null) {
            try {
                // Catching Throwable wraps Errors as well as exceptions from init into
                // ErrorRenderFailed, with the content JSON and the formatted cause in the message.
                style.init(content);
            } catch (Throwable e) {
                throw new AdStyleException(ErrorCodes.ErrorRenderFailed.create(content.toString() + ", " + ThrowableFormatter.format(e)));
            }
        } else {
            throw new AdStyleException(ErrorCodes.ErrorUnsupportedStyle.create("slotType: " + slot.key + ", style: " + styleId));
        }

        return style;
    }
}
