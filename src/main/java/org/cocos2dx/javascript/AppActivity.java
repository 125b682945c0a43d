package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The launcher: the game's activity on the engine. The ad screens call back into the game's
 * script through runJsCode.
 */
public class AppActivity extends Cocos2dxActivity {

    public static void runJsCode(String code) {
        Cocos2dxJavascriptJavaBridge.evalString(code);
    }
}
