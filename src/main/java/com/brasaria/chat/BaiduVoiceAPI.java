/*
 * Both methods make blocking HTTP calls through Brasaria_Statics.Http, so they must run off the UI
 * thread. initBaiduVoice stores the access token that startTranslate then sends with the
 * recording; results and errors go back to ChatMod.
 */
package com.brasaria.chat;

import android.util.Base64;

import java.io.RandomAccessFile;
import java.net.URLEncoder;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;

/**
 * Baidu speech recognition over its REST API: a token for the game's keys, then the recording,
 * whose answer goes to ChatMod.
 */
public class BaiduVoiceAPI {
	/**
	 * Empty until initBaiduVoice succeeds; a failed init keeps the previous value.
	 */
	private static String token = "";

	public static void initBaiduVoice() {
		try {
			String url = GameKey.Baidu_tokenUrl + "?grant_type=client_credentials&client_id="
					+ URLEncoder.encode(GameKey.Baidu_apiKey, "UTF-8") + "&client_secret="
					+ URLEncoder.encode(GameKey.Baidu_secretKey, "UTF-8");
			// The token request is a GET with the keys in the query; getString throws when the
			// answer has no access_token, and the error goes to ShowDebugInfo.
			token = new JSONObject(Brasaria_Statics.Http(url, null, null)).getString("access_token");
			ChatMod.getInst().onGetToken();
		} catch (Exception e) {
			ChatMod.getInst().ShowDebugInfo("initBaiduVoice failed: " + e);
		}
	}

	// 识别录音文件 (amr, 8000 Hz, 1 声道)
	public static void startTranslate() {
		String answer;
		try {
			RandomAccessFile file = new RandomAccessFile(ChatMod.getInst().getVoiceRecordFileName(), "r");
			byte[] data = new byte[(int) file.length()];
			file.readFully(data);
			file.close();
			JSONObject request = new JSONObject();
			request.put("format", "amr");
			request.put("rate", 8000);
			request.put("channel", 1);
			request.put("cuid", GameKey.Baidu_cuid);
			request.put("token", token);
			request.put("len", data.length);
			// The whole file is sent as base64 without line breaks, and len is its raw byte count.
			request.put("speech", Base64.encodeToString(data, Base64.NO_WRAP));
			answer = Brasaria_Statics.Http(GameKey.Baidu_speechUrl, "application/json",
					request.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			// On any failure the exception text replaces the answer, so getMsg is called once
			// either way.
			answer = String.valueOf(e);
		}
		ChatMod.getInst().getMsg(answer);
	}
}
