// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

import android.util.Log;

public class bp {
    public static boolean a; // verbose log disabled
    public static boolean b; // debug

    public static void a(String msg) {
        if (!a) Log.d("TDGA", msg);
    }

    public static void b(String msg) {
        if (!a) Log.i("TDGA", msg);
    }

    public static void b(String tag, String msg) {
        if (!a) Log.i(tag, msg);
    }

    public static void c(String msg) {
        Log.e("TDGA", msg);
    }

    public static void c(String msg, String detail) {
        Log.e("TDGA", msg + " " + detail);
    }
}
