/*
 * Checks that connectivity, lifecycle and activity results reach both the channel SDK and Unity,
 * plus SaveData and the manifest version. controller drives main through its lifecycle, and
 * sdk.calls records what reached the channel.
 */
package com.brasaria.tk2.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LifecycleTest extends UnityTestBase {
    /**
     * Builds a NetworkInfo of that type, connected or disconnected, and marked available.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
    }

    @Test
    public void networkStateReachesUnityOnEachChange() {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        // WiFi connected and mobile not connected read as 1 and 0.
        assertEquals(1, main.GetWifiState());
        assertEquals(0, main.GetMobileState());
        // Counts existing messages first, so only the one from this broadcast is awaited.
        int before = unity("OnNetWorkInfo").size();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The message is the WiFi state, a comma, then the mobile state.
        assertEquals("1,0", awaitUnity("OnNetWorkInfo", before + 1));
    }

    @Test
    public void lifecycleReachesTheChannelAndUnity() {
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("again"));
        main.startActivityForResult(new Intent("pay"), 7);
        shadowOf(main).receiveResult(new Intent("pay"), Activity.RESULT_OK, new Intent());
        // OnResume arrives twice, from setup and from the resume after restart; OnPause once.
        assertEquals(Arrays.asList("", ""), unity("OnResume"));
        assertEquals(Arrays.asList(""), unity("OnPause"));
        assertTrue(sdk.calls.toString(), sdk.calls.containsAll(Arrays.asList("onStart", "onResume", "onPause",
                "onStop", "onRestart", "onNewIntent")));
        // The result for request code 7 reaches the channel with that code.
        assertTrue(sdk.calls.contains("onActivityResult 7"));
    }

    @Test
    public void saveDataKeepsTheFlag() {
        main.SaveData(true);
        // The flag is kept as isActivity in the brasaria preferences.
        assertTrue(main.getSharedPreferences("brasaria", Context.MODE_PRIVATE).getBoolean("isActivity", false));
    }

    @Test
    public void versionComesFromTheManifest() {
        assertEquals("1.0.0", MainActivity.getVersion(main));
        assertEquals(1, MainActivity.getVersionCode(main));
    }
}
