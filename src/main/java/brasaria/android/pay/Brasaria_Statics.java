/*
 * Channels report login, logout and payment outcomes through these static methods, which turn them
 * into calls on the listener and payment callback the game registered. A login is checked with the
 * server first: Check posts mHashMap_Login plus the platform id and, on a code 0 answer that has a
 * user, stores mUserId before telling the game. Request runs each post on a new thread and returns
 * the parsed answer on the main looper; Http does the raw transfer and also serves the Baidu
 * calls.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.tools.android.logs.Logs;

/**
 * The state the channels share with the Brasaria SDK, and the calls to the Brasaria server.
 */
public class Brasaria_Statics 
{
	public static Brasaria_CallBackListener mCallBackListener;
	/** The channel's login, filled by the channel before loginCheck or switchloginCheck. */
	public static HashMap<String, Object> mHashMap_Login = new HashMap<String, Object>();
	/** The Brasaria id of the player signed in, "" when none is. */
	public static String mUserId = "";
	/** The game's callback for the order under way. */
	static Brasaria_PaymentCallBack mPaymentCallBack;

	/**
	 * Runs on the UI thread with the parsed answer, or with an empty object when the call or the
	 * parse failed.
	 */
	public interface Brasaria_Answer 
	{
		void onAnswer(JSONObject answer);
	}

	public static boolean IsLANDSCAPE()
	{
		// Reads the activity passed last to Brasaria_Entry.getInstance.
		return Brasaria_Entry_Model.mActivity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}

	/** The flags the game shows its buttons by, "1" or "0" each. */
	public static String GetEnableInterface(boolean userCenter, boolean switchAccount, boolean logout)
	{
		// For example, (true, false, true) gives UserCenter 1, SwitchAccount 0 and Logout 1.
		JSONObject json = new JSONObject();
		try 
		{
			json.put("UserCenter", userCenter ? "1" : "0");
			json.put("SwitchAccount", switchAccount ? "1" : "0");
			json.put("Logout", logout ? "1" : "0");
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	/** A Brasaria setting: the application's meta-data of that name, "" when absent. */
	public static String GetMetaData(String name)
	{
		try 
		{
			Activity activity = Brasaria_Entry_Model.mActivity;
			// Any failure, including a null activity or an app with no meta-data bundle, falls to
			// the catch and gives an empty string; values such as numbers come back through
			// toString.
			Object value = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get(name);
			return value == null ? "" : value.toString();
		} catch (Exception e) 
		{
			return "";
		}
	}

	public static void loginCheck(String userPlatformId)
	{
		Check(userPlatformId, false);
	}

	public static void switchloginCheck(String userPlatformId)
	{
		Check(userPlatformId, true);
	}

	/** Sends the channel's login to the Brasaria server, which answers the Brasaria account. */
	private static void Check(String userPlatformId, final boolean switching)
	{
		// A copy of the channel's login fields, so adding userPlatformId leaves mHashMap_Login
		// unchanged.
		HashMap<String, Object> fields = new HashMap<String, Object>(mHashMap_Login);
		fields.put("userPlatformId", userPlatformId);
		Request("login", fields, new Brasaria_Answer() 
		{
			@Override
			public void onAnswer(JSONObject answer) 
			{
				JSONObject user = answer.optJSONObject("user");
				// A missing user object counts as a refusal even when code is 0.
				if (answer.optInt("code", -1) != 0 || user == null)
				{
					Logs.i("info", "loginCheck refused: " + answer);
					if (switching)
					{
						SwitchingLoginFail();
					}
					else
					{
						LoginFail(answer.optInt("code", -1));
					}
					return;
				}
				// mUserId is set before the game is told, so requests made from the success
				// callback already carry it.
				mUserId = user.optString("id");
				String signKey = answer.optString("signKey");
				if (switching)
				{
					mCallBackListener.Brasaria_SwitchingAccount(true, signKey, user.toString());
				}
				else
				{
					mCallBackListener.Brasaria_LoginSuccess(signKey, user.toString());
				}
			}
		});
	}

	public static void LoginFail(int code)
	{
		mCallBackListener.Brasaria_LoginFail(code);
	}

	public static void SwitchingLoginFail()
	{
		mCallBackListener.Brasaria_SwitchingAccount(false, "", "");
	}

	public static void LogoutSuccess()
	{
		// Clears the user before telling the game, so later requests send an empty userId.
		mUserId = "";
		mCallBackListener.Brasaria_LogoutSuccess();
	}

	public static void PaymentSuccess()
	{
		// Reads the order kept by Brasaria_Pay; mPaymentCallBack is null until a first order
		// succeeds.
		String orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
		mPaymentCallBack.Brasaria_PaymentSuccess(0, orderId, orderId);
	}

	public static void PaymentFail(int code)
	{
		String orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
		mPaymentCallBack.Brasaria_PaymentFail(code, orderId, orderId);
	}

	/**
	 * Posts the fields to the Brasaria server off the UI thread. The answer comes back on the UI
	 * thread; a server that cannot be reached answers code -1.
	 */
	static void Request(String path, final Map<String, ?> fields, final Brasaria_Answer answer)
	{
		// The path is appended to Brasaria_Server as is, for example login, order, gift or log.
		final String url = GetMetaData("Brasaria_Server") + path;
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				JSONObject result;
				try 
				{
					StringBuilder body = new StringBuilder();
					for (Map.Entry<String, ?> field : fields.entrySet())
					{
						// Builds key=value pairs joined by an ampersand, each part URL-encoded as
						// UTF-8; a key cdKey with value A B becomes cdKey=A+B, and a null value
						// becomes the text null.
						body.append(body.length() == 0 ? "" : "&")
								.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
					}
					result = new JSONObject(Http(url, "application/x-www-form-urlencoded",
							body.toString().getBytes("UTF-8")));
				} catch (Exception e) 
				{
					Logs.i("info", "Brasaria server " + url + ": " + e);
					// Any failure, from the connection to a body that is not JSON, gives an empty
					// object, so callers read code -1 through their optInt default.
					result = new JSONObject();
				}
				final JSONObject done = result;
				// With a null answer the request is still sent and its result dropped.
				if (answer != null)
				{
					new Handler(Looper.getMainLooper()).post(new Runnable() 
					{
						@Override
						public void run() 
						{
							answer.onAnswer(done);
						}
					});
				}
			}
		}).start();
	}

	/** One HTTP call: a POST of the body, or a GET when it is null. Returns what came back. */
	public static String Http(String url, String contentType, byte[] body) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(15 * 1000);
		if (body != null)
		{
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Writing the body sends the request; contentType is set only for a POST.
			conn.getOutputStream().write(body);
		}
		// Status 400 and above read the error stream, so server error bodies still come back as
		// text instead of an exception.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Stops at the end of the stream, where read returns -1; a null stream gives an empty
		// string.
		for (int n; in != null && (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		conn.disconnect();
		return out.toString("UTF-8");
	}
}
