/*
 * Every public method is a thin forward, so Brasaria_Init must succeed first, since mChannel stays
 * null until then. Server calls share Fields() for serviceId and userId and go through
 * Brasaria_Statics.Request, whose answers arrive on the UI thread. Brasaria_Pay is the one
 * two-step flow: the server makes the order, then the channel parses it and pays, with later
 * results reported through the callback stored in Brasaria_Statics.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.tools.android.logs.Logs;

/**
 * The game's entry into the Brasaria SDK. Init makes the channel class that
 * Brasaria_Channels_Info names; account, payment and lifecycle calls are handed on to it, and
 * gift codes and game logs go to the Brasaria server.
 */
public class Brasaria_Entry 
{
	private static Brasaria_Entry mInstance;
	/**
	 * Set only by Brasaria_Init; null before it or after a failed init.
	 */
	private Brasaria_Base_Charging mChannel;

	/**
	 * Every call replaces Brasaria_Entry_Model.mActivity, so the activity passed last is the one
	 * GetMetaData and the service page use.
	 */
	public static Brasaria_Entry getInstance(Activity activity)
	{
		if (mInstance == null)
		{
			mInstance = new Brasaria_Entry();
		}
		Brasaria_Entry_Model.mActivity = activity;
		return mInstance;
	}

	public void Brasaria_Init(String gameId, String gameVer, String gameResVer,
			Brasaria_CallBackListener listener)
	{
		// Stored before the channel is made, so the channel's Init and later Brasaria_Statics
		// callbacks can reach it.
		Brasaria_Statics.mCallBackListener = listener;
		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		try 
		{
			// The class name is packageName, a dot, then className; a class that cannot be found,
			// a failing constructor or a class that is not a Brasaria_Base_Charging all land in
			// the catch.
			mChannel = (Brasaria_Base_Charging) Class.forName(
					info.getPackageName() + "." + info.getClassName()).newInstance();
		} catch (Exception e) 
		{
			Logs.i("info", "Brasaria_Init: no channel " + info.getClassName() + ": " + e);
			// Init failure is reported with code -1, and mChannel stays null.
			listener.Brasaria_InitFail(-1);
			return;
		}
		mChannel.Init();
	}

	public String Brasaria_GetEnableInterface()
	{
		return mChannel.GetEnableInterface();
	}

	public String getServiceId()
	{
		// These getters read application meta-data, giving an empty string when the key is absent
		// or the lookup fails.
		return Brasaria_Statics.GetMetaData("Brasaria_ServiceId");
	}

	public String getChannelId()
	{
		return Brasaria_Statics.GetMetaData("Brasaria_ChannelId");
	}

	public String getLocaleId()
	{
		return Brasaria_Statics.GetMetaData("Brasaria_LocaleId");
	}

	public String getChannelName()
	{
		return Brasaria_Statics.GetMetaData("Brasaria_ChannelName");
	}

	public void Brasaria_Login()
	{
		mChannel.Login();
	}

	public void Brasaria_Logout()
	{
		mChannel.logout();
	}

	public void Brasaria_GoCenter()
	{
		mChannel.Goto_UserCenter();
	}

	public void Brasaria_SwitchAccount()
	{
		mChannel.SwitchAccount();
	}

	/** A channel without an exit dialog of its own leaves the exit to the game. */
	public void Brasaria_ExitGame(boolean isExit)
	{
		if (!mChannel.Exit())
		{
			Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
		}
	}

	public void Brasaria_SetGameInfo(int type, String serverName, String serverId,
			String roleName, String roleId, String roleLv, String vipLv)
	{
		// Role fields go into the shared model first, so Brasaria_Pay and the service page can
		// read them later; type is only passed on to the channel.
		Brasaria_Entry_Model.GameInfo info = Brasaria_Entry_Model.getInstance().mGameInfo;
		info.mServerName = serverName;
		info.mServerId = serverId;
		info.mRoleName = roleName;
		info.mRoleId = roleId;
		info.mRoleLv = roleLv;
		info.mRoleVipLv = vipLv;
		mChannel.sendRoleInfo(type, serverId, roleName, roleId);
	}

	/**
	 * Asks the Brasaria server for an order, then hands it to the channel. The price is in fen.
	 */
	public void Brasaria_Pay(String propId, String chargeCash, String currencyType,
			String propName, String propCount, String propDes, String Gameurl,
			String ExtendParams, final Brasaria_PaymentCallBack callBack, String roleLevel,
			String roleVipLevel)
	{
		// serverId and roleId come from the last Brasaria_SetGameInfo; if it never ran they are
		// null and go out as the text null.
		Brasaria_Entry_Model.GameInfo info = Brasaria_Entry_Model.getInstance().mGameInfo;
		Map<String, Object> order = Fields();
		order.put("propId", propId);
		order.put("chargeCash", chargeCash);
		order.put("currencyType", currencyType);
		order.put("propName", propName);
		order.put("propCount", propCount);
		order.put("propDes", propDes);
		order.put("Gameurl", Gameurl);
		order.put("ExtendParams", ExtendParams);
		order.put("roleLevel", roleLevel);
		order.put("roleVipLevel", roleVipLevel);
		order.put("serverId", info.getGameServerId());
		order.put("roleId", info.getRoleId());
		Brasaria_Statics.Request("order", order, new Brasaria_Statics.Brasaria_Answer() 
		{
			@Override
			public void onAnswer(JSONObject answer) 
			{
				// A failed or unreachable request gives an empty JSON object, so code defaults to
				// -1 and orderId to an empty string.
				String orderId = answer.optString("orderId");
				if (answer.optInt("code", -1) != 0)
				{
					callBack.Brasaria_PaymentFail(answer.optInt("code", -1), answer.optString("msg"), orderId);
					return;
				}
				// The model and mPaymentCallBack are set before the channel pays, because
				// Brasaria_Statics.PaymentSuccess and PaymentFail read the order id and callback
				// from there.
				Brasaria_Entry_Model.getInstance().mChargeInfo = new Brasaria_Entry_Model.ChargeInfo(answer);
				Brasaria_Statics.mPaymentCallBack = callBack;
				callBack.Brasaria_OrderSuccess(0, orderId, orderId);
				// Pay is skipped when parsing fails; either false reports -1 through the stored
				// callback with the new order id.
				if (!mChannel.Analysis_ChargrInfo(answer) || !mChannel.Pay())
				{
					Brasaria_Statics.PaymentFail(-1);
				}
			}
		});
	}

	public void Brasaria_GiftExchange(final String cdKey, String serverId, String channelId,
			final Brasaria_GiftExchangeCallBack callBack)
	{
		Map<String, Object> gift = Fields();
		gift.put("cdKey", cdKey);
		gift.put("serverId", serverId);
		gift.put("channelId", channelId);
		Brasaria_Statics.Request("gift", gift, new Brasaria_Statics.Brasaria_Answer() 
		{
			@Override
			public void onAnswer(JSONObject answer) 
			{
				// Any code but 0, including the -1 default for an unreachable server, is a
				// failure, and the message text is then dropped.
				if (answer.optInt("code", -1) == 0)
				{
					callBack.Brasaria_Success(cdKey, answer.optString("msg"));
				}
				else
				{
					callBack.Brasaria_Fail(answer.optInt("code", -1));
				}
			}
		});
	}

	/** Sends one game record to the Brasaria server, which keeps it. */
	public void Brasaria_SendGameInfoLog(String code, String name, Map<String, Object> info)
	{
		Map<String, Object> log = Fields();
		log.put("code", code);
		log.put("name", name);
		log.put("info", new JSONObject(info).toString());
		// With a null answer Request still sends the record but nothing reads the result.
		Brasaria_Statics.Request("log", log, null);
	}

	/** The fields every request to the Brasaria server carries. */
	private Map<String, Object> Fields()
	{
		// A fresh map on each call, so one request's extra fields never reach another.
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("serviceId", getServiceId());
		fields.put("userId", Brasaria_Statics.mUserId);
		return fields;
	}

	public void Brasaria_onStart()
	{
		// These forwards must be called from the matching Activity callbacks, and only after
		// Brasaria_Init has set mChannel.
		mChannel.onStart();
	}

	public void Brasaria_onResume()
	{
		mChannel.onResume();
	}

	public void Brasaria_onPause()
	{
		mChannel.onPause();
	}

	public void Brasaria_onStop()
	{
		mChannel.onStop();
	}

	public void Brasaria_onRestart()
	{
		mChannel.onRestart();
	}

	public void Brasaria_onDestroy()
	{
		mChannel.Destroyed();
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mChannel.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig)
	{
		mChannel.onConfigurationChanged(newConfig);
	}

	public void Brasaria_onNewIntent(Intent intent)
	{
		mChannel.onNewIntent(intent);
	}

	/** No channel keeps state of its own across a restart. */
	public void Brasaria_onSaveInstanceState(Bundle outState)
	{
	}
}
