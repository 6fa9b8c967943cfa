// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

import android.content.Context;

public class w {
    public static w a(Context context) {
        return new w();
    }

    public void a(bt task) {
    }
}
