// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class bv {
    // Copies of every message handled; nothing is sent to a server.
    public static final List<Message> b = Collections.synchronizedList(new ArrayList<Message>());
    private static Handler h;

    public static synchronized Handler a() {
        if (h == null) {
            h = new Handler(TalkingDataGA.k.getLooper()) {
                public void handleMessage(Message msg) {
                    b.add(Message.obtain(msg));
                    Log.d("TDGA", "bv# message " + msg.what);
                }
            };
        }
        return h;
    }
}
