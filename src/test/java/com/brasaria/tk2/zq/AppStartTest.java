/*
 * Starts the app from TankActivity under Robolectric and checks the hand-off to MainActivity, the
 * GetTDServerID message, and that a channel class that cannot be loaded stops the start.
 */
package com.brasaria.tk2.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import brasaria.android.channels.Info.Brasaria_Channels_Info;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class AppStartTest extends UnityTestBase {
    @Override
    protected boolean startsMain() {
        return false;
    }

    @Test
    public void startInitsThroughTheChannelAndTellsUnityTheServerId() {
        Robolectric.buildActivity(TankActivity.class).setup();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().getParcelable("MyActivity") instanceof ParcelableData);
        Robolectric.buildActivity(MainActivity.class, next).setup();
        String first = awaitUnity("GetTDServerID", 1);
        // Six comma-separated fields, the last a ten-character upper-case hex code of the shape
        // Brasaria_ServiceCode_Entry makes.
        assertTrue(first, first.matches("1001,0,1,1,v1\\.0\\.0,[0-9A-F]{10}"));
        // The service code is made once for the install: the second start tells the same.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(first, awaitUnity("GetTDServerID", 2));
        // The channel SDK received init during the start.
        assertTrue(sdk.calls.contains("init"));
    }

    /**
     * A Robolectric shadow making Brasaria_Channels_Info name a class that does not exist, so
     * Class.forName fails in Brasaria_Init.
     */
    @Implements(Brasaria_Channels_Info.class)
    public static class NoChannelInfo {
        @Implementation
        public String getClassName() {
            return "Brasaria_Missing_Charging";
        }
    }

    @Test
    @Config(shadows = NoChannelInfo.class)
    public void aChannelThatCannotBeMadeFailsInit() {
        Robolectric.buildActivity(TankActivity.class).setup();
        idle();
        // After the failed init no next activity is started and the channel SDK gets no calls.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(sdk.calls.isEmpty());
    }
}
