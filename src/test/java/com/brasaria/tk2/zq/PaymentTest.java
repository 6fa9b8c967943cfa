/*
 * Drives MainActivity's entry points the way Unity's scripts do, with the JSON payloads they send,
 * and checks both sides of each call. One side is what reached the channel SDK: VasSDK's call
 * record, role and order. The other is what MainActivity sent back to Unity, read through
 * UnityTestBase's unity and awaitUnity. Each test gets a freshly set-up MainActivity and an unpaid
 * SDK from startApp, so a test that needs a role reports one first. Results that arrive later are
 * awaited while the main looper runs.
 */
package com.brasaria.tk2.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import brasaria.android.pay.Brasaria_Statics;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.BrasariaServer;

public class PaymentTest extends UnityTestBase {
    /**
     * Each payload is a one-element "val" array. %d fills roleLevel, the only field these tests
     * vary (1 on creation, 2 when online), and the level reaches the channel as the text "2".
     */
    private static final String ROLE = "{\"val\":[{\"serverName\":\"S1\",\"serverId\":\"7\",\"roleName\":\"Ace\","
            + "\"roleId\":\"r9\",\"roleLevel\":%d,\"roleVipLevel\":3}]}";

    /**
     * chargeCash is text read as hundredths: "1999" reaches the channel as an amount of 19.99, and
     * "six" is refused before any order is made. propCount "2" becomes the order count 2.
     */
    private static String pay(String cash) {
        return "{\"val\":[{\"propId\":\"gem60\",\"chargeCash\":\"" + cash + "\",\"currencyType\":\"CNY\","
                + "\"propName\":\"60 gems\",\"propCount\":\"2\",\"propDes\":\"gems\",\"Gameurl\":\"\","
                + "\"ExtendParams\":\"x\",\"serverName\":\"S1\",\"roleName\":\"Ace\",\"roleLevel\":5,\"roleVipLevel\":3}]}";
    }

    @Test
    public void roleInfoReachesTheChannel() {
        main.SwanCreateRole(String.format(ROLE, 1));
        assertEquals("r9", sdk.role.roleId);
        assertEquals("S1", sdk.role.serverName);
        main.SwanOnlineRole(String.format(ROLE, 2));
        assertEquals("2", sdk.role.roleLevel);
        // Creating the role and coming online each leave their own setRoleInfo call in the SDK's
        // record.
        assertTrue(sdk.calls.contains("setRoleInfo created"));
        assertTrue(sdk.calls.contains("setRoleInfo levelUp"));
    }

    @Test
    public void unpaidOrderFailsWithItsOrderCode() {
        main.SwanCreateRole(String.format(ROLE, 1));
        main.Pay(pay("1999"));
        String request = awaitUnity("OnChargeRequest", 1);
        // The order id is made at run time, so it is taken from the first comma-separated field,
        // and the whole payload is then checked around it.
        String orderId = request.split(",")[0];
        assertEquals(orderId + ",60 gems,1999,2,sucess", request);
        // startApp left the SDK unpaid, so the order fails and Unity gets back only its order id.
        assertEquals(orderId, awaitUnity("OnChargeFail", 1));
        assertEquals(19.99f, sdk.order.amount, 0.001f);
        assertEquals(2, sdk.order.count);
        assertEquals("r9", sdk.role.roleId);
    }

    @Test
    public void paidOrderSucceeds() {
        main.SwanCreateRole(String.format(ROLE, 1));
        sdk.setPaid(true);
        main.Pay(pay("600"));
        String orderId = awaitUnity("OnChargeRequest", 1).split(",")[0];
        assertEquals(orderId, awaitUnity("OnChargeSuccess", 1));
        // unity reads without waiting; this check runs only after the success has already arrived.
        assertTrue(unity("OnChargeFail").isEmpty());
    }

    @Test
    public void refusedOrderFailsBeforeTheChannel() {
        main.Pay(pay("six"));
        // No order was made, so the failure carries an empty payload, and no pay call reached the
        // SDK.
        assertEquals("", awaitUnity("OnChargeFail", 1));
        assertTrue(unity("OnChargeRequest").isEmpty());
        assertTrue(sdk.calls.stream().noneMatch(call -> call.startsWith("pay")));
    }

    @Test
    public void giftCodeRedeemsOncePerServer() {
        // A code unlikely to have been redeemed before in this JVM, since the calls below show
        // that a code already used on a server is refused there.
        String code = "G" + System.nanoTime();
        main.GiftExChange(code, "1", "10267");
        awaitUnity("ExChangeCallBackSuc", 1);
        // The same code on the same server again is refused.
        main.GiftExChange(code, "1", "10267");
        awaitUnity("ExChangeCallBackFail", 1);
        // Server "2" accepts the same code, so use is counted per server. awaitUnity takes count 2
        // because one success has already come.
        main.GiftExChange(code, "2", "10267");
        awaitUnity("ExChangeCallBackSuc", 2);
        // An empty code is refused.
        main.GiftExChange("", "1", "10267");
        awaitUnity("ExChangeCallBackFail", 2);
    }

    @Test
    public void gameLogsReachTheServer() throws Exception {
        // The server's log list keeps entries from earlier tests, so this test's entry is the one
        // at index before.
        int before = BrasariaServer.logs.size();
        main.SendGameInfoLog_task("{\"val\":[{\"serverName\":\"S1\",\"roleName\":\"Ace\",\"roleLevel\":5,"
                + "\"roleVipLevel\":3,\"taskId\":\"t1\",\"taskName\":\"First\",\"detail\":\"done\"}]}");
        // Sending happens away from the calling thread, so the test waits for the list to grow,
        // with the main looper running.
        await(() -> BrasariaServer.logs.size() > before);
        JSONObject log = BrasariaServer.logs.get(before);
        assertEquals("1001", log.getString("code"));
        assertEquals("role-task", log.getString("name"));
        JSONObject info = new JSONObject(log.getString("info"));
        assertEquals("t1", info.getString("taskId"));
        // info holds its own JSON text. Its time is a four-digit year, a two-digit month and a
        // two-digit day, each followed by its character, then hh:mm:ss. The time is passed as the
        // failure message so that a mismatch shows it.
        assertTrue(info.getString("time"), info.getString("time").matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void serverQuestionOpensThePlayersQuestionPage() throws Exception {
        main.Login();
        // The second field of the login success payload is the player's user id.
        String userId = awaitUnity("LoginCallBackSuc", 1).split(",")[1];
        main.ServerQuestion();
        // ServerQuestion starts a view intent rather than a screen of the app; Robolectric only
        // records it, so it is read back here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri page = intent.getData();
        assertEquals(userId, page.getQueryParameter("userId"));
        assertTrue(Brasaria_Statics.Http(page.toString(), null, null).contains("Player " + userId));
    }
}
