// Stand-in for TalkingData's internal class, written from TalkingDataGA's calls.
package com.tendcloud.tenddata.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tendcloud.tenddata.TalkingDataGA;

public class bl implements Application.ActivityLifecycleCallbacks {
    public static boolean a;

    public void onActivityResumed(Activity activity) {
        a = true;
        TalkingDataGA.a(activity, activity.getLocalClassName(), 1);
    }

    public void onActivityPaused(Activity activity) {
        TalkingDataGA.a(activity, activity.getLocalClassName(), 2);
    }

    public void onActivityCreated(Activity activity, Bundle state) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
