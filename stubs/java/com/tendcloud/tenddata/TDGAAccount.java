// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata;

import android.content.Context;

public class TDGAAccount {
    public static TDGAAccount a;

    public static TDGAAccount a(Context context) {
        return new TDGAAccount();
    }
}
