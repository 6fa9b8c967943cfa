// Stand-in for the PPTV channel SDK's VasSwitchAccountCallback, as the channel code calls it.
package com.vas.vassdk.callback;

import com.vas.vassdk.bean.VasUserInfo;

public interface VasSwitchAccountCallback {
    void onSuccess(VasUserInfo userInfo);
    void onFailed(String code, String msg);
    void onCancel();
}
