// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity, as the engine's player
// view is not rebuilt.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
