/*
 * A channel class fills in this contract: account actions, the order step, and the activity
 * lifecycle calls, all reached through Brasaria_Entry once it has made the channel.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * A channel's side of the Brasaria SDK. Brasaria_Entry makes the class that
 * Brasaria_Channels_Info names and hands each call on to it.
 */
public abstract class Brasaria_Base_Charging 
{
	public abstract void Init();

	public abstract boolean Login();

	public abstract void logout();

	public abstract void SwitchAccount();

	public abstract void Goto_UserCenter();

	/**
	 * Returned to the game as is; Brasaria_Statics.GetEnableInterface can build the expected JSON
	 * of flags.
	 */
	public abstract String GetEnableInterface();

	public abstract void sendRoleInfo(int type, String serverid, String rolename, String roleid);

	/**
	 * Takes the server's order answer; false makes Brasaria_Entry report PaymentFail(-1) and skip
	 * Pay.
	 */
	public abstract boolean Analysis_ChargrInfo(JSONObject data);

	public abstract boolean Pay();

	/**
	 * False means the channel shows no exit dialog, so Brasaria_Entry sends Brasaria_ExitGame to
	 * the game itself.
	 */
	public abstract boolean Exit();

	public abstract void Destroyed();

	public abstract void ShowFloatFrame();

	public abstract void CloseFloatFrame();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onNewIntent(Intent data);

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);
}
