/*
 * Connects Unity to the Brasaria_Entry SDK, the ChatMod chat and voice module, OSS storage and
 * Android connectivity, all inside one activity. onCreate stores the instance in mainAct, opens
 * preferences, posts SDK init, registers a connectivity receiver and starts the voice engine;
 * after a successful init, SendServerID pushes server, channel and feature flags to Unity. Login
 * and account-switch callbacks share Brasaria_UserId and Brasaria_UserName, and each later report
 * sends whatever those fields last held. Unity passes a JSON string holding a "val" array, and
 * each element becomes one SDK call. Lifecycle events go to the SDK in turn, and onDestroy ends
 * the whole process.
 */
package com.brasaria.tk2.zq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.brasaria.chat.ChatMod;
import com.brasaria.chat.GameKey;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * Bridges the Brasaria SDK, chat/voice and connectivity to Unity. Every result goes to the Unity
 * object "PlatformSDK" via UnitySendMessage, and the public methods are the calls Unity makes into
 * Java.
 */
public class MainActivity extends UnityPlayerActivity implements
		Brasaria_CallBackListener {
	/**
	 * Private "brasaria" preferences opened in onCreate; null before that, so nothing may read it
	 * before the activity is created.
	 */
	public SharedPreferences mySharedPreferences;
	/**
	 * Editor taken once in onCreate and reused by every SaveData call instead of calling edit()
	 * each time.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Same object as this, set in onCreate; the Runnables and the network queries read it, so they
	 * need onCreate to have run first.
	 */
	private Activity activity;
	/**
	 * Passed to Brasaria_Init as its second argument; gameResVer below is passed as both the first
	 * and the third argument.
	 */
	private static final String gameVer = "1.0.0";
	private static final String gameResVer = "1";
	private static final String RoleVipLv = "6";
	private static final String RoleLv = "100";

	/**
	 * Overwritten by each login or account switch whose userInfo parses; a failed parse keeps the
	 * previous values, and logout clears neither field.
	 */
	private String Brasaria_UserName;
	private String Brasaria_UserId;

	/**
	 * Formats the "time" entry of the game info log maps; null until onCreate, so a log call made
	 * earlier would throw.
	 */
	private SimpleDateFormat formatter;
	public static int RequestCode = 10;
	/**
	 * Static handle that GetInstent returns; it points to the activity most recently created and
	 * is null before the first onCreate.
	 */
	public static MainActivity mainAct;
	/**
	 * Null until InitChatKey runs initOSS; each InitChatKey call replaces the client with a new
	 * one.
	 */
	public OSS oss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be assigned before InitSDK: onCreate runs on the UI thread, so runOnUiThread runs
		// the Runnable at once, and that Runnable reads activity.
		activity = this;
		mainAct = this; // Unity 专属

		mySharedPreferences = activity.getSharedPreferences("brasaria",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		InitSDK();

		// SimpleDateFormat is not thread-safe, and this one instance is shared by every log
		// method.
		formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// From here every CONNECTIVITY_ACTION broadcast reaches mReceiver, which sends the wifi
		// and mobile state to Unity.
		registerReceiver(mReceiver, mFilter);

		// 设置聊天语音的根路径
		ChatMod.getInst().initRootPath(
				Environment.getExternalStorageDirectory().getAbsolutePath());
		// The voice engine receives the application context plus this activity, after the chat
		// root path above has been set.
		GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
	}

	public void InitSDK() {
		// Brasaria_Init is posted to the UI thread, so this can be called from a non-UI thread.
		// This activity is passed as the listener that receives the init, login and logout
		// callbacks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Argument order is gameResVer, gameVer, gameResVer, so the SDK receives "1",
				// "1.0.0", "1".
				Brasaria_Entry.getInstance(activity).Brasaria_Init(gameResVer,
						gameVer, gameResVer, MainActivity.this);
			}
		});
	}

	/**
	 * SDK exit callback; finish leads to onDestroy, which kills the process, so this ends the
	 * whole app.
	 */
	@Override
	public void Brasaria_ExitGame() {
		activity.finish();
	}

	@Override
	public void Brasaria_InitFail(int code) {
	}

	/**
	 * Reaching this callback is what first sends GetTDServerID to Unity; Unity may also call
	 * SendServerID directly.
	 */
	@Override
	public void Brasaria_InitSuccess() {
		SendServerID();
	}

	/**
	 * The failure code is dropped; Unity receives only an empty payload.
	 */
	@Override
	public void Brasaria_LoginFail(int code) {
		UnityPlayer.UnitySendMessage("PlatformSDK", "LoginCallBackFail", "");
	}

	/**
	 * With accountId "a1" and userInfo {"id":"42","userName":"Bo"}, Unity receives "a1,42".
	 * Because "id" is read before "userName", JSON that has an id but lacks userName still updates
	 * the id and keeps the old name.
	 */
	@Override
	public void Brasaria_LoginSuccess(String accountId, String userInfo) {
		try {
			JSONObject userJson = new JSONObject(userInfo);
			Brasaria_UserId = userJson.getString("id");
			Brasaria_UserName = userJson.getString("userName");
			Logs.i("info", "Brasaria_UserName == " + Brasaria_UserName
					+ ", Brasaria_UserId == " + Brasaria_UserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If the JSON parse failed, Brasaria_UserId still holds the previous login's id, or null on
		// the first login, and that value is sent. The payload is "accountId,userId".
		UnityPlayer.UnitySendMessage("PlatformSDK", "LoginCallBackSuc",
				accountId + "," + Brasaria_UserId);
	}

	@Override
	public void Brasaria_LogoutFail(int code) {

	}

	/**
	 * Only logs and notifies Unity; the cached id and name stay set after logout.
	 */
	@Override
	public void Brasaria_LogoutSuccess() {
		Logs.i("info", "Brasaria_LogoutSuccess------");
		UnityPlayer.UnitySendMessage("PlatformSDK", "LogoutSuccessCallBack", "");
	}

	/**
	 * Only the success branch reports to Unity, so a failed switch sends nothing. The payload has
	 * the same "accountId,userId" form as login, with the same stale id if userInfo fails to
	 * parse.
	 */
	@Override
	public void Brasaria_SwitchingAccount(boolean success, String accountId,
			String userInfo) {
		if (success) {
			Logs.i("info", "Brasaria_SwitchingAccount------"
					+ ", userInfo == " + userInfo);
			try {
				JSONObject userJson = new JSONObject(userInfo);
				Brasaria_UserId = userJson.getString("id");
				Brasaria_UserName = userJson.getString("userName");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			UnityPlayer.UnitySendMessage("PlatformSDK",
					"SwitchingAccountCallBack", accountId + "," + Brasaria_UserId);
		}
	}

	/**
	 * Message format is "serverId,logout,switch,center,vVersion,serviceCode", joined by commas
	 * with no escaping. For example, server "s1", flags "1","0","1" and versionName "2.3" give
	 * "s1,1,0,1,v2.3," followed by the service code.
	 */
	public void SendServerID() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread and only after Brasaria_InitSuccess, so the SDK is
				// initialised before these getters are queried.
				String enable = Brasaria_Entry.getInstance(activity)
						.Brasaria_GetEnableInterface();
				String lenable, senable, uenable;
				lenable = "";
				senable = "";
				uenable = "";

				// The three reads happen in order, so if "SwitchAccount" is missing, lenable keeps
				// its value while senable and uenable stay "". A bad JSON string leaves all three
				// "".
				try {
					JSONObject enableJson = new JSONObject(enable);
					lenable = enableJson.getString("Logout");
					senable = enableJson.getString("SwitchAccount");
					uenable = enableJson.getString("UserCenter");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// getServiceId must return non-null here, because the message below calls toString
				// on it.
				String serverid = Brasaria_Entry.getInstance(activity)
						.getServiceId();// 服务器ID
				String channle = Brasaria_Entry.getInstance(activity)
						.getChannelId();// 渠道ID
				String locales = Brasaria_Entry.getInstance(activity)
						.getLocaleId();// 国家地区ID
				String channleName = Brasaria_Entry.getInstance(activity)
						.getChannelName(); // 渠道名

				String ServiceCode = Brasaria_ServiceCode_Entry.getInstance(activity).Brasaria_getServiceCode("");
				Log.v("brasariaSDK", "serverid---------------------------------------->unity" + serverid
						+ " lenable = " + lenable + " senable = " + senable
						+ " uenable = " + uenable + " version = "
						+ getVersion(activity) + " ServiceCode = " + ServiceCode);
				// Unity会回调GetTDServerID这个方法 并且传过去几个参数
				UnityPlayer.UnitySendMessage("PlatformSDK", "GetTDServerID",
						serverid.toString() + "," + lenable + "," + senable
								+ "," + uenable + "," + "v" + getVersion(activity) + ","
								+ ServiceCode);
			}
		});
	}

	/**
	 * Static accessor for mainAct; it returns null if no MainActivity has been created yet.
	 */
	public static MainActivity GetInstent() {
		return mainAct;
	}

	/**
	 * The outcome comes back through Brasaria_LoginSuccess or Brasaria_LoginFail on this listener,
	 * not as a return value.
	 */
	public void Login() {
		Log.v("brasariaSDK", " login ---------------------------------------->");
		Brasaria_Entry.getInstance(this).Brasaria_Login();
	}

	public void LoginOut() {
		Brasaria_Entry.getInstance(this).Brasaria_Logout();
	}

	public void AccountCenter() {
		Log.v("brasariaSDK",
				" AccountCenter ---------------------------------------->");

		Brasaria_Entry.getInstance(this).Brasaria_GoCenter();
	}

	/**
	 * Uses the separate Brasaria_OpService_Entry singleton, which takes no activity, unlike the
	 * other entry points.
	 */
	public void ServerQuestion() {
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
	}

	/**
	 * The outcome comes back through Brasaria_SwitchingAccount.
	 */
	public void SwitchAccount() {
		Brasaria_Entry.getInstance(this).Brasaria_SwitchAccount();
	}

	/**
	 * Passes true to the SDK; the app only finishes if the SDK then calls the Brasaria_ExitGame
	 * override above.
	 */
	public void ExitGame() {
		Brasaria_Entry.getInstance(this).Brasaria_ExitGame(true);
	}

	/**
	 * Posted to the UI thread like InitSDK. The callback's own cdKey parameter hides the outer
	 * one, and Unity receives neither the message nor the failure code, only empty payloads.
	 */
	public void GiftExChange(final String cdKey, final String serverId,
			final String channelId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Brasaria_Entry.getInstance(activity).Brasaria_GiftExchange(
						cdKey, serverId, channelId,
						new Brasaria_GiftExchangeCallBack() {

							@Override
							public void Brasaria_Success(String cdKey, String msg) {
								UnityPlayer.UnitySendMessage("PlatformSDK",
										"ExChangeCallBackSuc", "");
							}

							@Override
							public void Brasaria_Fail(int code) {
								UnityPlayer.UnitySendMessage("PlatformSDK",
										"ExChangeCallBackFail", "");
							}
						});
			}
		});
	}

	public void SendGameInfoLog_shopBuy(String playerinfo) {

		try {
			JSONObject jsData = new JSONObject(playerinfo);
			JSONArray jsArr = jsData.getJSONArray("val");
			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				int roleLevel = jsdata.getInt("roleLevel");
				int roleVipLevel = jsdata.getInt("roleVipLevel");
				String coinType = jsdata.getString("coinType");
				String itemName = jsdata.getString("itemName");
				int coinNumber = jsdata.getInt("coinNumber");
				int amount = jsdata.getInt("amount");
				int coins = jsdata.getInt("coins");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				extendInfo.put("time", str);
				extendInfo.put("serverName", serverName);
				extendInfo.put("roleName", roleName);
				extendInfo.put("roleLevel", roleLevel);
				extendInfo.put("roleVipLevel", roleVipLevel);
				extendInfo.put("coinType", coinType);
				extendInfo.put("itemName", itemName);
				extendInfo.put("coinNumber", coinNumber);
				extendInfo.put("amount", amount);
				extendInfo.put("coins", coins);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expects {"val":[{...}]}; each element becomes its own SDK log with code "9" and tag
	 * "role-item-update". A missing key or bad type throws JSONException and stops the loop, so
	 * earlier elements are already sent and later ones are skipped. getInt also accepts numeric
	 * strings such as "10".
	 */
	public void SendGameInfoLog_itemUpdate(String playerinfo) {

		try {
			JSONObject jsData = new JSONObject(playerinfo);
			JSONArray jsArr = jsData.getJSONArray("val");
			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				int roleLevel = jsdata.getInt("roleLevel");
				int roleVipLevel = jsdata.getInt("roleVipLevel");
				String updateType = jsdata.getString("updateType");
				String itemId = jsdata.getString("itemId");
				String itemName = jsdata.getString("itemName");
				int itemCount = jsdata.getInt("itemCount");
				String custom = jsdata.getString("custom");
				int coins = jsdata.getInt("coins");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				extendInfo.put("time", str);
				extendInfo.put("serverName", serverName);
				extendInfo.put("roleName", roleName);
				extendInfo.put("roleLevel", roleLevel);
				extendInfo.put("roleVipLevel", roleVipLevel);
				extendInfo.put("updateType", updateType);
				extendInfo.put("itemId", itemId);
				extendInfo.put("itemName", itemName);
				extendInfo.put("itemCount", itemCount);
				extendInfo.put("custom", custom);
				extendInfo.put("coins", coins);

				// The map is rebuilt for each element with a fresh timestamp, so elements in one
				// call may carry different "time" values.
				Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("9", "role-item-update", extendInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same "val" loop and failure rule as item updates; each element is sent with code "10" and
	 * tag "role-prop-update", and "rangeability" is passed through as a string.
	 */
	public void SendGameInfoLog_propUpdate(String playerinfo) {

		try {

			JSONObject jsData = new JSONObject(playerinfo);
			JSONArray jsArr = jsData.getJSONArray("val");

			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				int roleLevel = jsdata.getInt("roleLevel");
				int roleVipLevel = jsdata.getInt("roleVipLevel");
				String propKey = jsdata.getString("propKey");
				String propValue = jsdata.getString("propValue");
				String rangeability = jsdata.getString("rangeability");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				extendInfo.put("time", str);
				extendInfo.put("serverName", serverName);
				extendInfo.put("roleName", roleName);
				extendInfo.put("roleLevel", roleLevel);
				extendInfo.put("roleVipLevel", roleVipLevel);
				extendInfo.put("propKey", propKey);
				extendInfo.put("propValue", propValue);
				extendInfo.put("rangeability", rangeability);

				Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("10", "role-prop-update", extendInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same "val" loop; code "1001", tag "role-task", with taskId, taskName and detail read as
	 * strings.
	 */
	public void SendGameInfoLog_task(String playerinfo) {

		try {

			JSONObject jsData = new JSONObject(playerinfo);
			JSONArray jsArr = jsData.getJSONArray("val");

			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				int roleLevel = jsdata.getInt("roleLevel");
				int roleVipLevel = jsdata.getInt("roleVipLevel");
				String taskId = jsdata.getString("taskId");
				String taskName = jsdata.getString("taskName");
				String detail = jsdata.getString("detail");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				extendInfo.put("time", str);
				extendInfo.put("serverName", serverName);
				extendInfo.put("roleName", roleName);
				extendInfo.put("roleLevel", roleLevel);
				extendInfo.put("roleVipLevel", roleVipLevel);
				extendInfo.put("taskId", taskId);
				extendInfo.put("taskName", taskName);
				extendInfo.put("detail", detail);

				Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("1001", "role-task", extendInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same "val" loop; code "1002", tag "role-stage".
	 */
	public void SendGameInfoLog_stage(String playerinfo) {

		try {
			JSONObject jsData = new JSONObject(playerinfo);
			JSONArray jsArr = jsData.getJSONArray("val");
			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				int roleLevel = jsdata.getInt("roleLevel");
				int roleVipLevel = jsdata.getInt("roleVipLevel");
				String stageId = jsdata.getString("stageId");
				String stageName = jsdata.getString("stageName");
				String detail = jsdata.getString("detail");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				extendInfo.put("time", str);
				extendInfo.put("serverName", serverName);
				extendInfo.put("roleName", roleName);
				extendInfo.put("roleLevel", roleLevel);
				extendInfo.put("roleVipLevel", roleVipLevel);
				extendInfo.put("stageId", stageId);
				extendInfo.put("stageName", stageName);
				extendInfo.put("detail", detail);

				Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("1002", "role-stage", extendInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same "val" loop; code "1003", tag "role-act".
	 */
	public void SendGameInfoLog_act(String playerinfo) {

		try {
			JSONObject jsData = new JSONObject(playerinfo);
			JSONArray jsArr = jsData.getJSONArray("val");
			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				int roleLevel = jsdata.getInt("roleLevel");
				int roleVipLevel = jsdata.getInt("roleVipLevel");
				String actId = jsdata.getString("actId");
				String actName = jsdata.getString("actName");
				String detail = jsdata.getString("detail");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				extendInfo.put("time", str);
				extendInfo.put("serverName", serverName);
				extendInfo.put("roleName", roleName);
				extendInfo.put("roleLevel", roleLevel);
				extendInfo.put("roleVipLevel", roleVipLevel);
				extendInfo.put("actId", actId);
				extendInfo.put("actName", actName);
				extendInfo.put("detail", detail);

				Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("1003", "role-act", extendInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the other log methods, this map has no "time", "serverName" or "roleName" entries,
	 * and the input elements need none of those keys.
	 */
	public void SendGameInfoLog_card(String playerinfo) {

		try {

			JSONObject jsData = new JSONObject(playerinfo);
			JSONArray jsArr = jsData.getJSONArray("val");

			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				int roleLevel = jsdata.getInt("roleLevel");
				int roleVipLevel = jsdata.getInt("roleVipLevel");
				String cardId = jsdata.getString("cardId");
				String cardName = jsdata.getString("cardName");
				String propKey = jsdata.getString("propKey");
				String newValue = jsdata.getString("newValue");
				String oldValue = jsdata.getString("oldValue");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				extendInfo.put("roleLevel", roleLevel);
				extendInfo.put("roleVipLevel", roleVipLevel);
				extendInfo.put("cardId", cardId);
				extendInfo.put("cardName", cardName);
				extendInfo.put("propKey", propKey);
				extendInfo.put("newValue", newValue);
				extendInfo.put("oldValue", oldValue);

				Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("14", "role-card-prop-update", extendInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same "val" loop; code "2001", tag "role-interact", with six string fields about the
	 * interaction target.
	 */
	public void SendGameInfoLog_interact(String playerinfo) {

		try {
			JSONObject jsData = new JSONObject(playerinfo);
			JSONArray jsArr = jsData.getJSONArray("val");
			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				int roleLevel = jsdata.getInt("roleLevel");
				int roleVipLevel = jsdata.getInt("roleVipLevel");
				String interactId = jsdata.getString("interactId");
				String interactName = jsdata.getString("interactName");
				String targetType = jsdata.getString("targetType");
				String targetCode = jsdata.getString("targetCode");
				String targetInfo = jsdata.getString("targetInfo");
				String detail = jsdata.getString("detail");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				extendInfo.put("time", str);
				extendInfo.put("serverName", serverName);
				extendInfo.put("roleName", roleName);
				extendInfo.put("roleLevel", roleLevel);
				extendInfo.put("roleVipLevel", roleVipLevel);
				extendInfo.put("interactId", interactId);
				extendInfo.put("interactName", interactName);
				extendInfo.put("targetType", targetType);
				extendInfo.put("targetCode", targetCode);
				extendInfo.put("targetInfo", targetInfo);
				extendInfo.put("detail", detail);

				Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("2001", "role-interact", extendInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each element of "val" starts a separate Brasaria_Pay with its own callback. chargeCash and
	 * propCount are read as strings, while the role levels are read as ints and turned into
	 * strings. Every key read here, serverName and roleName included, must be present, or the loop
	 * stops at that element.
	 */
	public void Pay(String playerinfo) {
		try {
			JSONObject jsObj = new JSONObject(playerinfo);
			JSONArray jsArr = jsObj.getJSONArray("val");
			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String propId = jsdata.getString("propId");
				String chargeCash = jsdata.getString("chargeCash");
				String currencyType = jsdata.getString("currencyType");
				String propName = jsdata.getString("propName");
				String propCount = jsdata.getString("propCount");
				String propDes = jsdata.getString("propDes");
				String Gameurl = jsdata.getString("Gameurl");
				String ExtendParams = jsdata.getString("ExtendParams");
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				String roleLevel = String.valueOf(jsdata.getInt("roleLevel"));
				String roleVipLevel = String.valueOf(jsdata
						.getInt("roleVipLevel"));
				Brasaria_Entry.getInstance(this).Brasaria_Pay(propId, chargeCash,
						currencyType, propName, propCount, propDes, Gameurl,
						ExtendParams, new Brasaria_PaymentCallBack() {

							@Override
							public void Brasaria_PaymentSuccess(int code,
									String msg, String orderCode) {
								UnityPlayer.UnitySendMessage("PlatformSDK",
										"OnChargeSuccess", msg);

							}

							@Override
							public void Brasaria_PaymentFail(int code,
									String msg, String orderCode) {
								UnityPlayer.UnitySendMessage("PlatformSDK",
										"OnChargeFail", orderCode);
							}

							@Override
							public void Brasaria_OrderSuccess(int code,
									String msg, String orderCode) {
								UnityPlayer.UnitySendMessage("PlatformSDK",
										"OnChargeRequest", msg + "," + propName
												+ "," + chargeCash + ","
												+ propCount + "," + "sucess");
							}
						}, roleLevel, roleVipLevel);

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void SwanPayForCoins(String playerinfo) {
	}

	/**
	 * Passes 2 as the first argument of Brasaria_SetGameInfo. Each element also needs serverId,
	 * roleId and roleVipLevel, because they are read inline in the call.
	 */
	public void SwanOnlineRole(String playerinfo) {
		try {
			JSONObject jsObj = new JSONObject(playerinfo);
			JSONArray jsArr = jsObj.getJSONArray("val");
			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				int roleLevel = jsdata.getInt("roleLevel");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				extendInfo.put("serverName", serverName);
				extendInfo.put("roleName", roleName);
				extendInfo.put("roleLevel", roleLevel);
				Brasaria_Entry.getInstance(this).Brasaria_SetGameInfo(
						2,
						jsdata.getString("serverName"),
						jsdata.getString("serverId"),
						jsdata.getString("roleName"),
						jsdata.getString("roleId"),
						String.valueOf(jsdata.getInt("roleLevel")),
						String.valueOf(jsdata.getInt("roleVipLevel")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void SwanOfflineRole(String playerinfo) {
		try {
			JSONObject jsObj = new JSONObject(playerinfo);
			JSONArray jsArr = jsObj.getJSONArray("val");
			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				int roleLevel = jsdata.getInt("roleLevel");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				extendInfo.put("serverName", serverName);
				extendInfo.put("roleName", roleName);
				extendInfo.put("roleLevel", roleLevel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same call as SwanOnlineRole but with 1 as the first argument; roleLevel and roleVipLevel
	 * must still be present and numeric.
	 */
	public void SwanCreateRole(String playerinfo) {
		try {

			JSONObject jsObj = new JSONObject(playerinfo);
			JSONArray jsArr = jsObj.getJSONArray("val");
			for (int i = 0; i < jsArr.length(); i++) {
				JSONObject jsdata = jsArr.getJSONObject(i);
				String serverName = jsdata.getString("serverName");
				String roleName = jsdata.getString("roleName");
				Map<String, Object> extendInfo = new HashMap<String, Object>();
				extendInfo.put("serverName", serverName);
				extendInfo.put("roleName", roleName);
				Brasaria_Entry.getInstance(this).Brasaria_SetGameInfo(
						1,
						jsdata.getString("serverName"),
						jsdata.getString("serverId"),
						jsdata.getString("roleName"),
						jsdata.getString("roleId"),
						String.valueOf(jsdata.getInt("roleLevel")),
						String.valueOf(jsdata.getInt("roleVipLevel")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unity and the SDK are told before super.onPause, which is the reverse of onResume, where
	 * super runs first.
	 */
	@Override
	protected void onPause() {
		Logs.i("info", "onPause");
		UnityPlayer.UnitySendMessage("PlatformSDK", "OnPause", "");
		Brasaria_Entry.getInstance(this).Brasaria_onPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.i("info", "onRestart");
		Brasaria_Entry.getInstance(this).Brasaria_onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logs.i("info", "onResume");
		UnityPlayer.UnitySendMessage("PlatformSDK", "OnResume", "");
		// Pushes the current network state on each resume, not only when a connectivity broadcast
		// arrives.
		notifyUnityOnChangeNetWorkInfo();
		Brasaria_Entry.getInstance(this).Brasaria_onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logs.i("info", "onStart");
		Brasaria_Entry.getInstance(this).Brasaria_onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logs.i("info", "onStop");
		Brasaria_Entry.getInstance(this).Brasaria_onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logs.i("info", "onDestroy");
		Brasaria_Entry.getInstance(this).Brasaria_onDestroy();
		// Brasaria_onDestroy must run before this line. killProcess ends the process at once, so
		// nothing placed after it, including System.exit, can be relied on to run.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Results go to the SDK whatever their requestCode; RequestCode is not checked here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logs.i("info", "onActivityResult");
		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode,
						resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logs.i("info", "onConfigurationChanged");
		Brasaria_Entry.getInstance(this).Brasaria_onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logs.i("info", "onNewIntent");
		Brasaria_Entry.getInstance(this).Brasaria_onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logs.i("info", "onSaveInstanceState");
		Brasaria_Entry.getInstance(this).Brasaria_onSaveInstanceState(outState);
	}

	/**
	 * Returns 1 only when the mobile network is connected. A missing service, a missing
	 * NetworkInfo or a thrown lookup all give 0.
	 */
	public int GetMobileState() {
		boolean isMobileConnected = false;
		ConnectivityManager conManager = null;
		NetworkInfo networkInfoMobile = null;

		try {
			conManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conManager != null)
				networkInfoMobile = conManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (conManager != null) {
			if (networkInfoMobile != null)
				if (networkInfoMobile.isConnected())
					isMobileConnected = true;
		}

		return isMobileConnected ? 1 : 0;
	}

	/**
	 * Same rule as GetMobileState for the wifi network: 1 if connected, otherwise 0.
	 */
	public int GetWifiState() {
		boolean isWifiConnected = false;
		ConnectivityManager conManager = null;
		NetworkInfo networkInfoWifi = null;

		try {
			conManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conManager != null)
				networkInfoWifi = conManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (conManager != null) {
			if (networkInfoWifi != null)
				if (networkInfoWifi.isConnected())
					isWifiConnected = true;
		}

		return isWifiConnected ? 1 : 0;
	}

	/**
	 * Payload is "wifi,mobile" as 0/1 flags. Wifi up and mobile down gives "1,0", and both can be
	 * 1 at once. If the service lookup fails, "0,0" is still sent.
	 */
	public void notifyUnityOnChangeNetWorkInfo() {
		boolean isMobileConnected = false;
		boolean isWifiConnected = false;
		ConnectivityManager conManager = null;
		NetworkInfo networkInfoWifi = null;
		NetworkInfo networkInfoMobile = null;

		try {
			conManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conManager != null) {
				networkInfoWifi = conManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				networkInfoMobile = conManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (conManager != null) {
			if (networkInfoWifi != null)
				if (networkInfoWifi.isConnected())
					isWifiConnected = true;

			if (networkInfoMobile != null)
				if (networkInfoMobile.isConnected())
					isMobileConnected = true;
		}

		UnityPlayer.UnitySendMessage("PlatformSDK", "OnNetWorkInfo", (isWifiConnected ? 1
				: 0) + "," + (isMobileConnected ? 1 : 0));
	}

	/**
	 * Registered in onCreate with only CONNECTIVITY_ACTION in its filter; each matching broadcast
	 * triggers a full status push to Unity.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 网络状态变化时通知 Unity
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				notifyUnityOnChangeNetWorkInfo();
			}
		}
	};

	private void initOSS(String accessKeyId, String accessKeySecret,
			String endPoint) {

		// The key id and secret come straight from InitChatKey's aliKey and secretKey arguments.
		OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
				accessKeyId, accessKeySecret);
		// Both timeouts are 15 * 1000 = 15000 ms, with up to 5 concurrent requests and 2 retries
		// after a failure.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
		conf.setMaxErrorRetry(2); // 失败后最大重试2次
		// Uses the application context of the latest activity through GetInstent, so it needs
		// onCreate to have run.
		oss = new OSSClient(GetInstent().getApplicationContext(), endPoint,
				credentialProvider, conf);
	}

	/**
	 * Writes every GameKey static before initOSS and initChat run, so whatever those read from
	 * GameKey already holds this call's values. aliHost is used as the OSS endpoint.
	 */
	public void InitChatKey(String aliHost, String aliKey, String secretKey,
			String aliBktChatlist, String aliBktChat, String baiduCUID,
			String baiduApi, String baiduSecret) {
		ShowDebugInfo("InitChatKey- setKey ---------------- > ");

		GameKey.ALi_Host = aliHost;
		GameKey.ALi_Key = aliKey;
		GameKey.ALi_secretKey = secretKey;
		GameKey.ALi_BucketListName = aliBktChatlist;
		GameKey.ALi_BucketChatName = aliBktChat;

		GameKey.Baidu_cuid = baiduCUID;
		GameKey.Baidu_apiKey = baiduApi;
		GameKey.Baidu_secretKey = baiduSecret;

		initOSS(aliKey, secretKey, aliHost);

		ChatMod.getInst().initChat();// 首先初始化聊天信息
	}

	/**
	 * Static, so it can log without an instance; everything goes at info level under the tag
	 * "unity==".
	 */
	public static void ShowDebugInfo(String info) {
		Log.i("unity==", info);
	}

	/**
	 * This and the three recording and playback methods below pass Unity's arguments unchanged to
	 * the ChatMod singleton.
	 */
	public void PlayVoice(String json) {
		ChatMod.getInst().playVoice(json);
	}

	/**
	 * Grants nothing itself; it opens this package's app details screen, where the user can enable
	 * the microphone. Any failure to start that screen is caught and only logged.
	 */
	public void RequestMicPermission() {
		try {
			Intent intent = new Intent();
			 intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			 intent.setData(Uri.fromParts("package", getPackageName(), null));
			 startActivity(intent);

		} catch (Exception e) {
			ShowDebugInfo("=====RequestMicPermission ========Exception=== ");
		}
	}

	public void StopVoice() {
		ChatMod.getInst().stopPlaying();
	}

	public void StartRecord(String json) {
		ChatMod.getInst().startVoice(json);
	}

	public void StopRecord(String json) {
		ChatMod.getInst().stopVoice(json);
	}

	/**
	 * commit writes synchronously on the calling thread; its boolean result is ignored.
	 */
	public void SaveData(boolean isActivity) {
		editor.putBoolean("isActivity", isActivity);
		editor.commit();
	}

	/**
	 * 获取当前应用程序的版本名
	 * 
	 * @param context
	 * @return 当前应用的版本名，出错则返回"1.0.0"
	 */
	public static String getVersion(Context context) {
		String version;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// SendServerID prefixes this value with "v", so "2.3" reaches Unity as "v2.3".
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "1.0.0";
		}
		return version;
	}

	/**
	 * 获取当前应用程序的版本号
	 * 
	 * @param context
	 * @return 当前应用的版本号，出错则返回0
	 */
	public static int getVersionCode(Context context) {
		int version;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = 0;
		}
		return version;
	}
}
