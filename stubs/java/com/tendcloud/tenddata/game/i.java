// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

import android.content.Context;

import java.util.UUID;

public class i {
    // Made once, then kept for the install.
    public static synchronized String b(Context context) {
        String id = t.b(context, "td_device", "id", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            t.a(context, "td_device", "id", id);
        }
        return id;
    }
}
