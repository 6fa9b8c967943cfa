/*
 * Starts the Brasaria_Entry SDK and acts as its callback listener: onCreate wraps this activity in
 * a ParcelableData, then runs SDK initialization on the UI thread, and a successful init opens
 * MainActivity with that wrapper under the "MyActivity" extra. Login and account-switch callbacks
 * keep the user's id and name from the SDK's JSON, and login outcomes are reported to the Unity
 * object "PlatformSDK".
 */
package com.brasaria.tk2.zq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.pay.Brasaria_Entry;

public class TankActivity extends Activity implements
		Brasaria_CallBackListener {

	// 当前游戏版本号
	private static final String gameVer = "1.0.0";
	// 当前游戏版本资源号
	private static final String gameResVer = "1";

	private String Brasaria_UserId, Brasaria_UserName;

	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// This must be created before InitSDK, because Brasaria_InitSuccess puts it into the intent
		// that starts MainActivity.
		par = new ParcelableData(activity);
		InitSDK();
	}
	
	private ParcelableData par;

	public void InitSDK() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(TankActivity.this).Brasaria_Init(
						"1", gameVer, gameResVer, TankActivity.this);
			}
		});
	}

	@Override
	public void Brasaria_ExitGame() {
		MainActivity.GetInstent().finish();
	}

	@Override
	public void Brasaria_InitFail(int code) {

	}

	@Override
	public void Brasaria_InitSuccess() {
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("MyActivity", par);
		intent.putExtras(bundle);
		startActivity(intent);
		

	}

	@Override
	public void Brasaria_LoginFail(int code) {
		UnityPlayer.UnitySendMessage("PlatformSDK","LoginCallBackFail", "");
	}

	/**
	 * Sends "signKey,id" to Unity's LoginCallBackSuc, e.g. signKey "k1" with {"id":"42",...} sends
	 * "k1,42"; if the JSON fails to parse or lacks "id", the exception is only printed and the
	 * previously held id (null on a first login) is sent instead.
	 */
	@Override
	public void Brasaria_LoginSuccess(String signKey, String json) {
		try {
			JSONObject data = new JSONObject(json);
			Brasaria_UserId = data.getString("id");
			Brasaria_UserName = data.getString("userName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//LoginCallBackSuc
		UnityPlayer.UnitySendMessage("PlatformSDK","LoginCallBackSuc", signKey + "," + Brasaria_UserId);
	}

	@Override
	public void Brasaria_LogoutFail(int code) {

	}

	@Override
	public void Brasaria_LogoutSuccess() {

	}

	/**
	 * Refreshes the stored user only when success is true; unlike login, nothing is sent to Unity
	 * here.
	 */
	@Override
	public void Brasaria_SwitchingAccount(boolean success, String signKey, String json) {
		if (success)// 切换账号成功并登陆成功
		{
			try {
				JSONObject data = new JSONObject(json);
				Brasaria_UserId = data.getString("id");
				Brasaria_UserName = data.getString("userName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
