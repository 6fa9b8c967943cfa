// Stand-in for the PPTV channel SDK's VasApplication: a plain Application, as the channel SDK's
// own setup is not rebuilt.
package com.vas.vassdk;

import android.app.Application;

public class VasApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
