// Stand-in for the Cocos2d-x engine's game activity (org.cocos2dx.lib.Cocos2dxActivity): it puts
// the engine's frame, where the game would draw, on screen.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.BLACK);
        setContentView(frame);
    }
}
