// Stand-in for the PPTV channel SDK's VasLoginCallback, as the channel code calls it.
package com.vas.vassdk.callback;

import com.vas.vassdk.bean.VasUserInfo;

public interface VasLoginCallback {
    void onSuccess(VasUserInfo userInfo);
    void onFailed(String code, String msg);
    void onCancel();
}
