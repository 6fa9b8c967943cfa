// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

import android.content.Context;

import java.util.UUID;

public class bq {
    public static void a(Context context) {
        br.a = UUID.randomUUID().toString();
    }
}
