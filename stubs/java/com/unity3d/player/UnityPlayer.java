// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt. Each message meant for
// the game's scripts is printed on its own line and logged under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String object, String method, String payload) {
        String line = object + "." + method + "(" + payload + ")";
        System.out.println(line);
        Log.i("Unity", line);
    }
}
