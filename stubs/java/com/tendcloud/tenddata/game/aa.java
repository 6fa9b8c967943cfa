// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class aa {
    // The channel is the "td_channel_id" key of the JSON asset; "" if absent or unreadable.
    public static String a(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("td_channel_id");
        } catch (Exception ex) {
            return "";
        }
    }

    public static boolean a(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean b(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean b(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Pre-API-14 hook: not rebuilt.
    public static void a(Class cls, bu callback, String field, String iface) {
        bp.c("aa.a# pre-API-14 hook not available");
    }
}
