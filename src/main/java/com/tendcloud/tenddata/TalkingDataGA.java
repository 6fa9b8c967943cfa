/*
 * Static entry point for game analytics: init derives an app id, a "game-" id and a channel,
 * persists them in the "td_pefercen_profile" store, starts helper subsystems and, in the app's
 * main process only, hooks activity tracking and posts message 100. Resume and pause become
 * messages 1 and 2 carrying the activity's class name, and each event becomes a cb object posted
 * as message 5, all through the handler from bv.a(). State is shared through static fields: the
 * application context a, the ids b, c and d, the initialized flag, the in-progress flag g and the
 * global key/value map l merged into every event. Callers initialize first, by init or by the
 * manifest-driven path onResume takes.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tendcloud.tenddata.game.aa;
import com.tendcloud.tenddata.game.az;
import com.tendcloud.tenddata.game.be;
import com.tendcloud.tenddata.game.bl;
import com.tendcloud.tenddata.game.bm;
import com.tendcloud.tenddata.game.bp;
import com.tendcloud.tenddata.game.bq;
import com.tendcloud.tenddata.game.br;
import com.tendcloud.tenddata.game.bt;
import com.tendcloud.tenddata.game.bu;
import com.tendcloud.tenddata.game.bv;
import com.tendcloud.tenddata.game.cb;
import com.tendcloud.tenddata.game.i;
import com.tendcloud.tenddata.game.t;
import com.tendcloud.tenddata.game.w;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TalkingDataGA {
    public static final boolean DEBUG = false;
    public static final int PLATFORM_TYPE_AIR = 3;
    public static final int PLATFORM_TYPE_COCOS2DX = 1;
    public static final int PLATFORM_TYPE_NATIVE = 0;
    public static final int PLATFORM_TYPE_PHONEGAP = 4;
    public static final int PLATFORM_TYPE_UNITY = 2;
    /**
     * Application context shared by the class; set by init, postActivityMessage and the Context
     * overload of onEvent, and read by getContext, getDeviceId() and onEvent(String, Map), among
     * others.
     */
    public static Context a;
    /**
     * App id from init: the part after the first '-' when the key contains one, else the whole
     * key; getAppId can reload it from the profile store.
     */
    public static String b;
    static final String TAG = "TDGA";
    public static int sPlatformType = 0;
    static final long j = 300000L;
    private static final String APP_ID_KEY = "TDGA_APP_ID";
    private static final String CHANNEL_ID_KEY = "TDGA_CHANNEL_ID";
    static Handler f;
    /**
     * Channel id chosen in init and persisted under "partnerId".
     */
    static String c;
    /**
     * Set to "game-" plus b in init and persisted under "gameappkey".
     */
    static String d;
    /**
     * Set by setPushDisabled; init checks it, so it must be set before init to keep the push
     * service and be.a() from starting.
     */
    static boolean e = false;
    public static AtomicBoolean sSDKInitialized = new AtomicBoolean(false);
    /**
     * True while init is running; the guards that pair it with a() let calls made during
     * initialization through and keep them from starting init again.
     */
    public static boolean g = false;
    /**
     * Whether init found itself in the main process; only then are tracking, push and message 100
     * set up.
     */
    static boolean h = false;
    /**
     * Set once activity tracking is hooked; while set, the explicit-key resume and onPause do
     * nothing, leaving resume and pause reporting to the hook.
     */
    private static boolean lifecycleListenerRegistered = false;
    public static HandlerThread k = new HandlerThread("Controller Message Processing Thread");
    public static HandlerThread sPushMessage = new HandlerThread("Controller sPushMessage Processing Thread");
    /**
     * Global key/values merged into every event, kept sorted by key.
     */
    protected static final Map l = new TreeMap();

    static {
        k.start();
        sPushMessage.start();
    }

    // Looks up a meta-data value whose key matches ignoring case.
    private static String getMetaDataValue(Bundle bundle, String key) {
        Iterator iterator;
        if (bundle != null) {
            iterator = bundle.keySet().iterator();

            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                // The first key in the bundle's iteration order that matches ignoring case wins,
                // e.g. "tdga_app_id" matches TDGA_APP_ID; String.valueOf turns a null value into
                // "null". A null bundle or no match yields "".
                if (name.equalsIgnoreCase(key)) {
                    Object val = bundle.get(name);
                    return String.valueOf(val);
                }
            }
        }

        return "";
    }

    /**
     * Resume path with an explicit app key. An empty key stops here. When
     * lifecycleListenerRegistered is set, lifecycle callbacks already track activities, so nothing
     * is done.
     */
    protected static final void a(Activity activity, String appKey, String channelId) {
        if (TextUtils.isEmpty(appKey)) {
            bp.c("APP ID not allow empty. Please check it.");
        } else {
            try {
                if (!lifecycleListenerRegistered) {
                    // Skips init when the SDK is already initialized or init is in progress.
                    if (!a() && !g) {
                        init(activity, appKey, channelId);
                    }

                    bp.b("TalkingDataGA.onResume# " + activity.getLocalClassName());
                    a(activity.getApplicationContext(), activity.getLocalClassName());
                    // Checked again because init, in the main process, may have registered the
                    // hook already.
                    if (!lifecycleListenerRegistered) {
                        registerActivityLifecycleListener(activity);
                    }
                }
            } catch (Exception ex) {
                bp.c("TalkingDataGA.onResume#", ex.getMessage());
            }

        }
    }

    /**
     * Manifest-driven init: the channel comes from the tdconfig.json asset if non-empty, then the
     * TDGA_CHANNEL_ID meta-data, then "TalkingData"; a missing TDGA_APP_ID only logs. Any failure,
     * including an unknown package, is caught and logged.
     */
    protected static void a(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String appKey = getMetaDataValue(metaData, APP_ID_KEY);
            String channel = aa.a(a, "tdconfig.json");
            bp.b(TAG, "Channel id from assets json is: " + channel);
            if (channel == null || channel.equals("")) {
                channel = getMetaDataValue(metaData, CHANNEL_ID_KEY);
            }

            if (TextUtils.isEmpty(appKey)) {
                bp.c("TalkingDataGA.initSDK()#TDGA_APP_ID not found in AndroidManifest.xml!");
            } else {
                init(context, appKey, TextUtils.isEmpty(channel) ? "TalkingData" : channel);
            }
        } catch (Throwable ex) {
            bp.c("TalkingDataGA.initSDK()#Failed to load meta-data");
        }

    }

    /**
     * Reports a resume: message 1 carrying the activity's class name.
     */
    public static final void a(Context context, String act) {
        postActivityMessage(context, act, 1);
    }

    /**
     * Same as the two-argument form but with a caller-chosen message code.
     */
    public static void a(Context context, String act, int what) {
        postActivityMessage(context, act, what);
    }

    public static boolean a() {
        return sSDKInitialized.get();
    }

    // Uses lifecycle callbacks on API 14+, otherwise hooks ActivityManagerNative.
    private static void registerActivityLifecycleListener(Context context) {
        if (aa.a(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            try {
                Application application = null;
                // Any other context type leaves application null, so nothing is registered and the
                // flag stays false for a later retry.
                if (context instanceof Activity) {
                    application = ((Activity) context).getApplication();
                } else if (context instanceof Application) {
                    application = (Application) context;
                }

                if (application != null && !lifecycleListenerRegistered) {
                    // bl is instantiated by reflection through its no-argument constructor and
                    // passed to registerActivityLifecycleCallbacks; if any step throws, the stack
                    // trace is printed and the flag stays false.
                    Class callbacksClass = Class.forName(bl.class.getCanonicalName());
                    Class callbacksInterface = Class.forName("android.app.Application$ActivityLifecycleCallbacks");
                    Method registerMethod = application.getClass().getMethod("registerActivityLifecycleCallbacks", new Class[]{callbacksInterface});
                    registerMethod.invoke(application, new Object[]{callbacksClass.newInstance()});
                    lifecycleListenerRegistered = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (!lifecycleListenerRegistered) {
            // Pre-API-14 path: aa.a is handed ActivityManagerNative, the bu callback, the
            // "gDefault" field name and the IActivityManager interface name; the flag is set only
            // if that call returns without throwing.
            bu eventCallback = new bu();

            try {
                Class managerNativeClass = Class.forName("android.app.ActivityManagerNative");
                aa.a(managerNativeClass, eventCallback, "gDefault", "android.app.IActivityManager");
                lifecycleListenerRegistered = true;
            } catch (Throwable ex) {
                Log.e(TAG, "registerActivityLifecycleListener " + ex.getMessage());
            }
        }

    }

    /**
     * Reports a pause: message 2 carrying the activity's class name.
     */
    public static final void b(Context context, String act) {
        postActivityMessage(context, act, 2);
    }

    private static final void postActivityMessage(Context context, String activity, int what) {
        // Side effect: refreshes the shared application context before posting.
        a = context.getApplicationContext();
        Handler handler = bv.a();
        handler.sendMessage(Message.obtain(handler, what, activity));
    }

    // True when running in the application's main process.
    private static boolean isMainProcess(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = context.getPackageName();
            String processName = context.getPackageManager().getApplicationInfo(packageName, 0).processName;
            List procList = activityManager.getRunningAppProcesses();
            if (procList != null) {
                int pid = android.os.Process.myPid();
                Iterator iterator = procList.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo appProcInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
                    // Matches both the current pid and the process name declared for the package;
                    // a null process list or any exception gives false.
                    if (pid == appProcInfo.pid && appProcInfo.processName.equals(processName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }

        return false;
    }

    public static String callNullMethod() {
        Log.d(TAG, "null method called");
        return null;
    }

    /**
     * Starts the optional push manager by reflection as a static call; if the class or method is
     * absent the error is swallowed, printed only when bp.b is set.
     */
    private static void startPushService(Context context) {
        try {
            Class pushManagerClass = Class.forName("com.gametalkingdata.push.PushManager");
            Method startMethod = pushManagerClass.getMethod("startPushService", new Class[]{Context.class});
            startMethod.invoke(pushManagerClass, new Object[]{context});
        } catch (Throwable ex) {
            if (bp.b) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Falls back to the value init persisted under "appkey" (default "") when aa.b(b) holds.
     */
    public static final String getAppId(Context context) {
        if (aa.b(b)) {
            b = t.b(context, "td_pefercen_profile", "appkey", "");
        }

        return b;
    }

    public static final Context getContext() {
        return a;
    }

    public static String getDeviceId() {
        return a != null ? i.b(a) : null;
    }

    /**
     * A null context gives null; otherwise the id comes from i.b.
     */
    public static String getDeviceId(Context context) {
        bp.a("TalkingDataGA.getDeviceId#Called.");
        return context == null ? null : i.b(context);
    }

    public static final String getGameAppId(Context context) {
        if (aa.b(d)) {
            d = t.b(context, "td_pefercen_profile", "gameappkey", "");
        }

        return d;
    }

    /**
     * Reloads the persisted "partnerId", the channel chosen in init, under the same condition as
     * getAppId.
     */
    public static final String getPartnerId(Context context) {
        if (aa.b(c)) {
            c = t.b(context, "td_pefercen_profile", "partnerId", "");
        }

        return c;
    }

    /**
     * Runs once: later calls return at once after sSDKInitialized is set. Being synchronized, a
     * second thread waits for a running init to finish and then finds it done.
     */
    public static synchronized void init(Context context, String appKey, String channelId) {
        if (!sSDKInitialized.get()) {
            g = true;
            a = context.getApplicationContext();
            // Without the INTERNET permission the ids are neither set nor persisted, yet the
            // subsystem startup below still runs and the SDK is still marked initialized.
            if (!aa.b(context, "android.permission.INTERNET")) {
                bp.c("stop working...application do not have permission to send data, you must add <uses-permission android:name=\"android.permission.INTERNET\"/> to your AndroidManifest.xml.");
            } else {
                if (!aa.b(appKey) && appKey.contains("-")) {
                    String suffix = null;

                    try {
                        // split takes a regex and drops trailing empty parts: "abc-123-x" gives b
                        // "123" and d "game-123", while "abc-" throws
                        // ArrayIndexOutOfBoundsException, leaving b null and d "game-null".
                        suffix = appKey.split("-")[1];
                    } catch (Throwable ex) {
                        if (bp.b) {
                            ex.printStackTrace();
                        }
                    }

                    b = suffix;
                } else {
                    b = appKey;
                }

                d = "game-" + b;
                String channel = aa.a(a, "tdconfig.json");
                bp.b(TAG, "Channel id from assets json is: " + channel);
                // A non-empty channel in the tdconfig.json asset overrides the channelId argument.
                c = channel == null || channel.equals("") ? channelId : channel;
                bp.b("TalkingData Game Analytics Android_Native_SDK SDK Init:\nSDK version is3.2.5\nApp ID is :" + appKey + "\nChannel is :" + c);
                // Persisted so getAppId, getGameAppId and getPartnerId can reload them later.
                t.a(context, "td_pefercen_profile", "appkey", b);
                t.a(context, "td_pefercen_profile", "gameappkey", d);
                t.a(context, "td_pefercen_profile", "partnerId", c);
            }

            // These helpers start whether or not the permission check passed.
            bq.a(a);
            bm.a();
            az.a(context);
            TDGAAccount.a = TDGAAccount.a(a);
            h = isMainProcess(context);
            // Outside the main process, tracking, push and message 100 are skipped.
            if (h) {
                registerActivityLifecycleListener(context);
                if (!e) {
                    startPushService(a);
                    be.a();
                }

                Handler handler = bv.a();
                handler.sendMessage(Message.obtain(handler, 100));
                w.a(a).a(new bt());
            }

            g = false;
            sSDKInitialized.set(true);
            bp.b("TalkingDataGA.init()# TDGA Initialized Completed.");
        }
    }

    /**
     * Needs no prior init, since it sets the shared context itself. Global values are copied first
     * and the event's own parameters put over them, so per-event values win: l {level=3} with
     * {level=5, coin=10} gives {coin=10, level=5}. With l empty the parameters pass through
     * unchanged, null included.
     */
    public static void onEvent(Context context, String eventId, Map parameters) {
        try {
            if (TextUtils.isEmpty(eventId)) {
                bp.c("TalkingDataGA.onEvent()# event id is empty.");
            } else {
                a = context.getApplicationContext();
                // Merge global key/values with the event's own parameters.
                if (l.size() > 0) {
                    Map merged = new TreeMap();
                    merged.putAll(l);
                    if (parameters != null && parameters.size() > 0) {
                        merged.putAll(parameters);
                    }

                    parameters = merged;
                }

                // The log line is skipped for ids starting with "__" or after
                // setVerboseLogDisabled.
                if (!bp.a && eventId != null && !eventId.startsWith("__")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("TalkingDataGA.onEvent()# eventid:" + eventId);
                    if (parameters != null && parameters.size() > 0) {
                        builder.append(" map size:" + parameters.size());
                    }

                    bp.b(builder.toString());
                }

                // The event is built with the current br.a and TDGAAccount.a and posted as message
                // 5.
                cb event = new cb(br.a, TDGAAccount.a, eventId, parameters);
                Handler handler = bv.a();
                handler.sendMessage(Message.obtain(handler, 5, event));
            }
        } catch (Exception ex) {
            bp.c("TalkingDataGA.onEvent#", ex.getMessage());
        }

    }

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    /**
     * Rejects the call unless the SDK is initialized or init is running, then delegates with the
     * stored context a.
     */
    public static void onEvent(String eventId, Map parameters) {
        try {
            if (!a() && !g) {
                bp.c("TalkingDataGA.onEvent()#SDK not initialized. ");
            } else {
                onEvent(a, eventId, parameters);
            }
        } catch (Exception ex) {
            bp.c("TalkingDataGA.onEvent#", ex.getMessage());
        }

    }

    public static final void onKill() {
        try {
            // Like onEvent, this is refused unless the SDK is initialized or init is in progress.
            if (!a() && !g) {
                bp.c("TalkingDataGA.onKill()#SDK not initialized.");
            } else {
                br.b();
                bm.d();
            }
        } catch (Exception ex) {
            bp.c("TalkingDataGA.onKill() #" + ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * When lifecycle callbacks are registered (lifecycleListenerRegistered), pause tracking is left
     * to them.
     */
    public static final void onPause(Activity activity) {
        try {
            if (!lifecycleListenerRegistered) {
                if (!a() && !g) {
                    bp.c("TalkingDataGA.onPause()#SDK not initialized");
                } else {
                    bp.b("TalkingDataGA.onResume# " + activity.getLocalClassName());
                    // Posts message 2 through b; unlike onResume, this path never starts init.
                    b(activity.getApplicationContext(), activity.getLocalClassName());
                    if (!lifecycleListenerRegistered) {
                        registerActivityLifecycleListener(activity);
                    }
                }
            }
        } catch (Exception ex) {
            bp.c("TalkingDataGA.onPause#", ex.getMessage());
        }

    }

    public static final void onResume(Activity activity) {
        try {
            // This returns early only when lifecycleListenerRegistered and bl.a are both set.
            if (lifecycleListenerRegistered && bl.a) {
                return;
            }

            if (!a() && !g) {
                // Not yet initialized: falls back to the manifest-driven init in a(Context), using
                // the activity as context.
                a(activity);
            }

            bp.b("TalkingDataGA.onResume# " + activity.getLocalClassName());
            a(activity.getApplicationContext(), activity.getLocalClassName());
            if (!lifecycleListenerRegistered) {
                registerActivityLifecycleListener(activity);
            }
        } catch (Exception ex) {
            bp.b("TalkingDataGA.onResume# " + ex.getMessage());
        }

    }

    /**
     * Logs only for a non-null key; a null key still reaches TreeMap.remove and throws
     * NullPointerException.
     */
    public static void removeGlobalKV(String key) {
        if (key != null) {
            bp.b("TalkingDataGA.removeGlobalKV# key:" + key);
        }

        l.remove(key);
    }

    /**
     * A null value is stored and later merged into events; a null key throws NullPointerException
     * from the TreeMap.
     */
    public static void setGlobalKV(String key, Object value) {
        if (key != null && value != null) {
            bp.b("TalkingDataGA.setGlobalKV# key:" + key + " value:" + value.toString());
        }

        l.put(key, value);
    }

    public static void setPushDisabled() {
        e = true;
    }

    /**
     * Sets bp.a, which onEvent checks before writing its log line.
     */
    public static void setVerboseLogDisabled() {
        bp.a = true;
    }
}
