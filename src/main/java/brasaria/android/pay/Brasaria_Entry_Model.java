/*
 * A lazily made singleton holds the role data from Brasaria_SetGameInfo and the order from the
 * last successful Brasaria_Pay; mActivity is static and replaced on every
 * Brasaria_Entry.getInstance.
 */
package brasaria.android.pay;

import android.app.Activity;

import org.json.JSONObject;

/**
 * What the Brasaria SDK knows of the game: the latest activity, the player's role and the order
 * under way.
 */
public class Brasaria_Entry_Model 
{
	public static Activity mActivity;
	private static Brasaria_Entry_Model mInstance;

	public GameInfo mGameInfo = new GameInfo();
	/**
	 * Starts as an empty order, so its getters return null before the first order.
	 */
	public ChargeInfo mChargeInfo = new ChargeInfo();

	public static Brasaria_Entry_Model getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new Brasaria_Entry_Model();
		}
		return mInstance;
	}

	public static class GameInfo 
	{
		/**
		 * Written by Brasaria_Entry.Brasaria_SetGameInfo; each is null until that runs.
		 */
		String mServerId, mServerName, mRoleId, mRoleName, mRoleLv, mRoleVipLv;

		public String getGameServerId() { return mServerId; }
		public String getGameServerName() { return mServerName; }
		public String getRoleId() { return mRoleId; }
		public String getRoleName() { return mRoleName; }
		public String getRoleLv() { return mRoleLv; }
		public String getRoleVipLv() { return mRoleVipLv; }
	}

	/**
	 * An order as the Brasaria server made it; the price is in fen, as Unity's chargeCash.
	 */
	public static class ChargeInfo 
	{
		private JSONObject mOrder = new JSONObject();

		ChargeInfo() 
		{
		}

		ChargeInfo(JSONObject order) 
		{
			// Keeps the server's answer object itself, and the getters read from it directly.
			mOrder = order;
		}

		/**
		 * Each getter returns null rather than empty when the answer lacks the key; the price is
		 * read from the price field.
		 */
		public String getOrderId() { return mOrder.optString("orderId", null); }
		public String getPropId() { return mOrder.optString("propId", null); }
		public String getPropName() { return mOrder.optString("propName", null); }
		public String getPropCount() { return mOrder.optString("propCount", null); }
		public String getPropDes() { return mOrder.optString("propDes", null); }
		public String getCombinePrice() { return mOrder.optString("price", null); }
	}
}
