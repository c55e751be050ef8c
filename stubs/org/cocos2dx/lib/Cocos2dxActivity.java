// Stand-in for the cocos2d-x engine's activity: it loads the game's native library, as the engine does.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No GL view or engine setup here.
        System.loadLibrary("cocos2dcpp");
    }
}
