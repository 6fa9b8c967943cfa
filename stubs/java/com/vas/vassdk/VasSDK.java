// Stand-in for the PPTV channel SDK: sign-in and billing are not rebuilt. Login signs in this
// install's guest account, switch account (function 107) signs in another guest, the user centre
// (102) is only recorded, exit shows its own dialog and confirms it, and pay answers UNPAID unless
// a test's own call to setPaid says otherwise. Every call is recorded in `calls`; a function call
// and role info, which the game gets no answer to, are also printed on a line each.
package com.vas.vassdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vas.vassdk.bean.VasOrderInfo;
import com.vas.vassdk.bean.VasRoleInfo;
import com.vas.vassdk.bean.VasUserInfo;
import com.vas.vassdk.callback.VasExitCallback;
import com.vas.vassdk.callback.VasInitCallback;
import com.vas.vassdk.callback.VasLoginCallback;
import com.vas.vassdk.callback.VasLogoutCallback;
import com.vas.vassdk.callback.VasPayCallback;
import com.vas.vassdk.callback.VasSwitchAccountCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class VasSDK {
    private static final VasSDK instance = new VasSDK();
    private final Handler ui = new Handler(Looper.getMainLooper());
    private Activity activity;
    private boolean paid;
    private int guestId;
    public final List<String> calls = new ArrayList<>();
    public VasRoleInfo role;
    public VasOrderInfo order;
    // The channel's side of each result; the player's own actions (a logout in the channel's
    // screens) reach the game through them.
    public VasInitCallback initCallback;
    public VasLoginCallback loginCallback;
    public VasLogoutCallback logoutCallback;
    public VasPayCallback payCallback;
    public VasSwitchAccountCallback switchAccountCallback;
    public VasExitCallback exitCallback;

    public static VasSDK getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        calls.add("init");
        ui.post(() -> initCallback.onSuccess());
    }

    public void setIsLandScape(boolean landScape) { calls.add("setIsLandScape " + landScape); }
    public void setDebugMode(boolean debug) { }
    public void setVasInitCallback(VasInitCallback callback) { initCallback = callback; }
    public void setVasLoginCallback(VasLoginCallback callback) { loginCallback = callback; }
    public void setVasLogoutCallback(VasLogoutCallback callback) { logoutCallback = callback; }
    public void setVasPayCallback(VasPayCallback callback) { payCallback = callback; }
    public void setVasSwitchAccountCallback(VasSwitchAccountCallback callback) { switchAccountCallback = callback; }
    public void setVasExitCallback(VasExitCallback callback) { exitCallback = callback; }

    public boolean isFunctionSupported(int function) {
        return function == 102 || function == 107;
    }

    public void callFunction(int function) {
        calls.add("callFunction " + function);
        System.out.println("VasSDK.callFunction(" + function + ")");
        if (function == 107) {
            VasUserInfo user = signIn(true);
            ui.post(() -> switchAccountCallback.onSuccess(user));
        }
    }

    public void login() {
        calls.add("login");
        VasUserInfo user = signIn(false);
        ui.post(() -> loginCallback.onSuccess(user));
    }

    // This install's guest, kept in the app's preferences; another guest replaces it on a switch.
    private VasUserInfo signIn(boolean another) {
        SharedPreferences prefs = activity.getSharedPreferences("vassdk_guest", Context.MODE_PRIVATE);
        guestId = prefs.getInt("guest", 0);
        if (guestId == 0 || another) {
            guestId = 100000 + new Random().nextInt(900000);
            prefs.edit().putInt("guest", guestId).commit();
        }
        return new VasUserInfo(String.valueOf(guestId), "guest" + guestId, UUID.randomUUID().toString());
    }

    public int getPlatformId() {
        return guestId;
    }

    public int getSubPlatformId() {
        return 0;
    }

    public void setRoleInfo(Activity activity, VasRoleInfo role, boolean created) {
        this.role = role;
        calls.add(created ? "setRoleInfo created" : "setRoleInfo levelUp");
        System.out.println("VasSDK.setRoleInfo(" + (created ? "created" : "levelUp") + ",server " + role.serverId + " "
                + role.serverName + ",role " + role.roleId + " " + role.roleName + ",level " + role.roleLevel + ",vip " + role.vipLevel + ")");
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(VasOrderInfo order, VasRoleInfo role) {
        this.order = order;
        this.role = role;
        calls.add("pay " + order.cpOrderId + " " + order.amount);
        ui.post(() -> {
            if (paid) {
                payCallback.onSuccess(order.cpOrderId, "0", "paid");
            } else {
                payCallback.onFailed(order.cpOrderId, "-1", "unpaid");
            }
        });
    }

    public boolean isSDKShowExitDialog() {
        return true;
    }

    public void exit() {
        calls.add("exit");
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Exit?")
                .setPositiveButton("Exit", (d, which) -> exitCallback.onSuccess())
                .setNegativeButton("Cancel", null).show();
        ui.post(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    }

    public void onCreate(Bundle savedInstanceState) { calls.add("onCreate"); }
    public void onStart() { calls.add("onStart"); }
    public void onResume() { calls.add("onResume"); }
    public void onPause() { calls.add("onPause"); }
    public void onStop() { calls.add("onStop"); }
    public void onRestart() { calls.add("onRestart"); }
    public void onDestroy() { calls.add("onDestroy"); }
    public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode);
    }
}
