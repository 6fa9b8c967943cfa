// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

import android.content.Context;

public class az {
    public static void a(Context context) {
    }
}
