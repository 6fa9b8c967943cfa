// Stand-in for the PPTV channel SDK's VasPayCallback, as the channel code calls it.
package com.vas.vassdk.callback;

public interface VasPayCallback {
    void onSuccess(String orderId, String code, String msg);
    void onFailed(String orderId, String code, String msg);
    void onCancel(String orderId);
}
