// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

public class br {
    public static String a; // session id

    public static void b() {
        a = null;
    }
}
