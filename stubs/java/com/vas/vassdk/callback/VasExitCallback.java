// Stand-in for the PPTV channel SDK's VasExitCallback, as the channel code calls it.
package com.vas.vassdk.callback;

public interface VasExitCallback {
    void onSuccess();
    void onFailed(String code, String msg);
}
