/*
 * Unit tests of TalkingDataGA against the stubbed internals of its game package. reset puts the
 * statics back to their start and empties bv.b, which copies every message TalkingDataGA's thread
 * has handled. handled drains that thread and lists the what of each message, and logged searches
 * the TDGA log that bp writes. In these tests init sends one message of what 100, each accepted
 * event sends one of 5, and resumes and pauses send 1 and 2.
 */
package com.tendcloud.tenddata;

import static com.tendcloud.tenddata.TalkingDataGA.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;
import com.tendcloud.tenddata.game.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalkingDataGATest {
    private static final String NET = "android.permission.INTERNET";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        // Statics outlive a test, so every one these tests depend on is put back; otherwise the
        // first init would leave every later test initialized.
        sSDKInitialized.set(false);
        g = e = bp.a = bl.a = false;
        a = null;
        b = c = d = br.a = null;
        l.clear();
        // This flag is private, so it is cleared by reflection.
        var registered = TalkingDataGA.class.getDeclaredField("lifecycleListenerRegistered");
        registered.setAccessible(true);
        registered.set(null, false);
        // The permission is granted again because a test may deny it.
        shadowOf(app).grantPermissions(NET);
        handled(); // drains what a former test sent
        // Cleared after the drain, so the list then holds only this test's messages.
        bv.b.clear();
    }

    // Waits for TalkingDataGA's thread to handle all it was sent.
    private List<Integer> handled() {
        // Runs everything queued on the looper that bv's handler was built on, then gives the what
        // of each handled message, in order.
        shadowOf(k.getLooper()).idle();
        return bv.b.stream().map(m -> m.what).toList();
    }

    private boolean logged(String text) {
        // Lines from bp.a and bp.b appear only while bp.a is false; bp.c errors always appear.
        return ShadowLog.getLogsForTag("TDGA").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void initKeepsIdsAcrossRestart() {
        init(app, "abc-xyz", "ch");
        assertTrue(TalkingDataGA.a());
        // With these nulled, as after a restart, the getters below must still give the values init
        // was given.
        b = c = d = null;
        // The app id is the part after the dash: "abc-xyz" gives "xyz", and the game id is that
        // part with "game-" in front.
        assertEquals("xyz", getAppId(app));
        assertEquals("game-xyz", getGameAppId(app));
        assertEquals("ch", getPartnerId(app));
        assertEquals(List.of(100), handled());
        // The stubbed be.a logs "be.a# called", so this line shows that init reached it.
        assertTrue(logged("be.a#"));
    }

    @Test
    public void initWithoutInternetLeavesIdsUnset() {
        shadowOf(app).denyPermissions(NET);
        init(app, "abc-xyz", "ch");
        // a() is still true, yet getAppId gives an empty string.
        assertTrue(TalkingDataGA.a());
        assertEquals("", getAppId(app));
    }

    @Test
    public void eventParamsOverGlobals() {
        init(app, "k", "ch");
        setGlobalKV("level", 3);
        setGlobalKV("gold", 10);
        setGlobalKV("vip", 1);
        removeGlobalKV("vip");
        // Event parameters win over globals on the same key: gold 10 becomes 7, level 3 is kept,
        // and the removed vip is gone.
        onEvent("buy", Map.of("gold", 7));
        assertEquals(List.of(100, 5), handled());
        // In cb, c is the event id and d the merged parameters.
        cb event = (cb) bv.b.get(1).obj;
        assertEquals("buy", event.c);
        assertEquals("{gold=7, level=3}", event.d.toString());
    }

    @Test
    public void emptyIdOrEventBeforeInitRefused() {
        onEvent(app, "", null);
        onEvent("buy");
        assertTrue(logged("event id is empty"));
        assertTrue(logged("onEvent()#SDK not initialized"));
        // Both calls were refused, so nothing reached the thread.
        assertTrue(handled().isEmpty());
    }

    @Test
    public void firstResumeInitsFromMetaDataThenCallbacksTrack() {
        Bundle meta = new Bundle();
        meta.putString("tdga_app_id", "ab-meta");
        meta.putString("Tdga_Channel_Id", "mc");
        // The app id and channel come from these two manifest metadata keys, spelled exactly as
        // here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        var ctl = Robolectric.buildActivity(Activity.class).create();
        // The first resume, made before init, initializes from the metadata: "ab-meta" gives the
        // app id "meta".
        onResume(ctl.get());
        assertEquals("meta", getAppId(app));
        assertEquals("mc", getPartnerId(app));
        ctl.start().resume().pause();
        onResume(ctl.get());
        onPause(ctl.get());
        // Three resumes and two pauses are made here, yet only two 1s and one 2 follow the 100, so
        // not every call sends a message.
        assertEquals(List.of(100, 1, 1, 2), handled());
    }

    @Test
    public void pauseSentUntilCallbacksTakeOver() {
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        onPause(act);
        init(new ContextWrapper(app), "k", "ch");
        onPause(act);
        onPause(act);
        // Of three pauses, one before init and two after it, only one 2 reaches the thread.
        assertEquals(List.of(100, 2), handled());
    }

    @Test
    public void deviceIdStaysTheSame() {
        // Before any call with a context the id is null; after that call, init keeps the id it
        // made.
        assertNull(getDeviceId());
        String id = getDeviceId(app);
        assertFalse(id.isEmpty());
        init(app, "k", "ch");
        assertEquals(id, getDeviceId());
    }

    @Test
    public void killRefusedBeforeInitEndsSessionAfter() {
        onKill();
        assertTrue(logged("onKill()#SDK not initialized"));
        init(app, "k", "ch");
        // br.a, the session id, is set once init has run, and onKill clears it.
        assertNotNull(br.a);
        onKill();
        assertNull(br.a);
    }

    @Test
    public void pushDisabledBeforeInitSkipsPushSetup() {
        setPushDisabled();
        init(app, "k", "ch");
        // With push disabled before init, init never reaches be.a, so be.a's log line is absent.
        assertFalse(logged("be.a#"));
    }

    @Test
    public void verboseLogDisabledHidesEvents() {
        onEvent(app, "e1", null);
        onEvent(app, "__e2", null);
        setVerboseLogDisabled();
        onEvent(app, "e3", null);
        assertTrue(logged("eventid:e1"));
        assertFalse(logged("eventid:__e2"));
        assertFalse(logged("eventid:e3"));
        // Ids that begin with "__" are never logged, and after setVerboseLogDisabled no event is
        // logged at all. Still, all three events were sent, with no init made in this test.
        assertEquals(List.of(5, 5, 5), handled());
    }
}
