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
    // Copies of every message handled, each printed on a line (what, then the event id and its
    // parameters, or the activity); nothing is sent to a server.
    public static final List<Message> b = Collections.synchronizedList(new ArrayList<Message>());
    private static Handler h;

    public static synchronized Handler a() {
        if (h == null) {
            h = new Handler(TalkingDataGA.k.getLooper()) {
                public void handleMessage(Message msg) {
                    b.add(Message.obtain(msg));
                    String line = "TalkingData.message(" + msg.what;
                    if (msg.obj instanceof cb) {
                        cb event = (cb) msg.obj;
                        line += "," + event.c + (event.d == null ? "" : "," + event.d);
                    } else if (msg.obj != null) {
                        line += "," + msg.obj;
                    }
                    System.out.println(line + ")");
                    Log.d("TDGA", "bv# " + line + ")");
                }
            };
        }
        return h;
    }
}
