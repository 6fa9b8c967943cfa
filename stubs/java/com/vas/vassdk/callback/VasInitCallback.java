// Stand-in for the PPTV channel SDK's VasInitCallback, as the channel code calls it.
package com.vas.vassdk.callback;

public interface VasInitCallback {
    void onSuccess();
    void onFailed(String code, String msg);
}
