package com.brasaria.tk2.zq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vas.vassdk.VasSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.host.UnityHost;

/** Starts the stand-in servers and MainActivity as the app does, and reads what Unity receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
    /**
     * VasSDK is one shared instance, so it carries state from test to test; startApp clears its
     * call record and sets it unpaid before each test.
     */
    protected final VasSDK sdk = VasSDK.getInstance();
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void startApp() throws Exception {
        UnityHost.startDevicesAndServers();
        sdk.calls.clear();
        sdk.setPaid(false);
        // A subclass returns false from startsMain to skip MainActivity, and main and controller
        // are then null.
        if (startsMain()) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            // setup runs create through resume; idling afterwards runs what those steps posted to
            // the main looper.
            idle();
        }
    }

    protected boolean startsMain() {
        return true;
    }

    /** The payloads Unity has received for the method, in order. */
    protected static List<String> unity(String method) {
        List<String> payloads = new ArrayList<>();
        String prefix = "PlatformSDK." + method + "(";
        // Loops over a copy, so lines that other threads log while the loop runs do not disturb
        // it.
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("Unity"))) {
            if (item.msg.startsWith(prefix)) {
                // The prefix ends in "(", so OnChargeFail does not match a longer name. Dropping
                // the prefix and the last character turns PlatformSDK.OnChargeFail(abc) into abc.
                payloads.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return payloads;
    }

    /** Runs the main looper until Unity has received the method `count` times; the last payload. */
    protected static String awaitUnity(String method, int count) {
        await(() -> unity(method).size() >= count);
        // count is 1-based and picks that payload: with count 2 the second one is returned, even
        // if a third has arrived by then.
        return unity(method).get(count - 1);
    }

    protected static void await(BooleanSupplier done) {
        // Polls for up to 5 seconds. done is checked first, so a condition that is already true
        // returns at once; each round runs the main looper, then sleeps 10 ms so other threads can
        // work.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            sleep(10);
        }
    }

    /** Lets background work run for a while, with the main looper running. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            sleep(10);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Interruption becomes an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
