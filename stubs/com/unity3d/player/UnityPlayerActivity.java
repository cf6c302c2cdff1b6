// Stand-in for Unity's player activity. The engine is not here, so it is a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, where Unity's own creates and runs the player view.
 */
public class UnityPlayerActivity extends Activity {
}
