// Stand-in for the PPTV channel SDK's VasLogoutCallback, as the channel code calls it.
package com.vas.vassdk.callback;

public interface VasLogoutCallback {
    void onSuccess();
    void onFailed(String code, String msg);
}
