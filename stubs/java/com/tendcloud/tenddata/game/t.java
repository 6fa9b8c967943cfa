// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

import android.content.Context;

public class t {
    public static String b(Context context, String prefs, String key, String def) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void a(Context context, String prefs, String key, String value) {
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
