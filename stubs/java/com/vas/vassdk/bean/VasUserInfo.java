// Stand-in for the PPTV channel SDK's VasUserInfo: the signed-in channel account.
package com.vas.vassdk.bean;

public class VasUserInfo {
    private final String uid, userName, token;

    public VasUserInfo(String uid, String userName, String token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
