/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: a plain Activity, so that AppActivity
 * can be built and started. The engine itself is not rebuilt here.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Empty here, unlike the engine's class, which loads native code and sets up GL.
 */
public class Cocos2dxActivity extends Activity {
}
