// Stand-in for the Cocos2d-x engine's script bridge (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge):
// there is no script engine here, so a line handed to it is logged as received.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJsBridge";

    public static void evalString(String code) {
        Log.i(TAG, "evalString: " + code);
    }
}
