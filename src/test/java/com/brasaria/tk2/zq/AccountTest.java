/*
 * Drives main's account calls and the sdk callbacks, then checks the messages that reach Unity and
 * the calls sdk recorded.
 */
package com.brasaria.tk2.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.vas.vassdk.bean.VasUserInfo;

import org.junit.Test;

public class AccountTest extends UnityTestBase {
    @Test
    public void loginGivesTheSameBrasariaAccountEachTime() {
        main.Login();
        String first = awaitUnity("LoginCallBackSuc", 1);
        // A login answer is 32 lower-case hex digits, a comma, then digits.
        assertTrue(first, first.matches("[0-9a-f]{32},\\d+"));
        main.Login();
        // A second login must give exactly the same text as the first.
        assertEquals(first, awaitUnity("LoginCallBackSuc", 2));
    }

    @Test
    public void refusedOrCancelledLoginFails() {
        // These user values are refused, so the game gets LoginCallBackFail with an empty message.
        sdk.loginCallback.onSuccess(new VasUserInfo("7", "guest7", ""));
        assertEquals("", awaitUnity("LoginCallBackFail", 1));
        sdk.loginCallback.onCancel();
        awaitUnity("LoginCallBackFail", 2);
        sdk.loginCallback.onFailed("1", "no network");
        awaitUnity("LoginCallBackFail", 3);
        // None of the three outcomes may produce a success message.
        assertTrue(unity("LoginCallBackSuc").isEmpty());
    }

    @Test
    public void switchAccountSignsInAnotherAccount() {
        main.Login();
        String login = awaitUnity("LoginCallBackSuc", 1);
        main.SwitchAccount();
        String switched = awaitUnity("SwitchingAccountCallBack", 1);
        // The second comma-separated part must differ between the login and the switch.
        assertNotEquals(login.split(",")[1], switched.split(",")[1]);
        assertTrue(sdk.calls.contains("callFunction 107"));
        // A cancelled switch must send no further SwitchingAccountCallBack.
        sdk.switchAccountCallback.onCancel();
        settle(100);
        assertEquals(1, unity("SwitchingAccountCallBack").size());
    }

    @Test
    public void accountCenterOpensTheChannelsUserCentre() {
        main.AccountCenter();
        assertTrue(sdk.calls.contains("callFunction 102"));
    }

    @Test
    public void logoutComesFromTheChannel() {
        main.LoginOut();
        idle();
        // LoginOut alone tells Unity nothing; only the channel's logout success does.
        assertTrue(unity("LogoutSuccessCallBack").isEmpty());
        sdk.logoutCallback.onSuccess();
        assertEquals("", awaitUnity("LogoutSuccessCallBack", 1));
    }

    @Test
    public void exitConfirmedInTheChannelsDialogFinishesTheGame() {
        main.ExitGame();
        idle();
        // The channel's exit is called, and the activity ends.
        assertTrue(sdk.calls.contains("exit"));
        assertTrue(main.isFinishing());
    }
}
