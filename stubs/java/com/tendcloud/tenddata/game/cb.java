// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

import java.util.Map;

public class cb {
    public final String a;
    public final TDGAAccount b;
    public final String c;
    public final Map d;

    public cb(String sessionId, TDGAAccount account, String eventId, Map params) {
        a = sessionId;
        b = account;
        c = eventId;
        d = params;
    }
}
