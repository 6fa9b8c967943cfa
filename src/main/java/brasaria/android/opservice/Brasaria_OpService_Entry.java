/*
 * Builds a URL from the Brasaria_Server meta-data followed by question, adds serviceId, userId and
 * roleId query parameters, and hands it to whatever activity views it.
 */
package brasaria.android.opservice;

import android.content.Intent;
import android.net.Uri;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * Customer service: the Brasaria server's question page for the current player.
 */
public class Brasaria_OpService_Entry 
{
	/**
	 * Made lazily by getInstance; the object holds no state of its own.
	 */
	private static Brasaria_OpService_Entry mInstance;

	public static Brasaria_OpService_Entry getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new Brasaria_OpService_Entry();
		}
		return mInstance;
	}

	public void EnterServiceQuestion()
	{
		// question is appended with no separator; an empty userId is sent as empty, and a role
		// never set arrives as the text null.
		Uri page = Uri.parse(Brasaria_Statics.GetMetaData("Brasaria_Server") + "question").buildUpon()
				.appendQueryParameter("serviceId", Brasaria_Statics.GetMetaData("Brasaria_ServiceId"))
				.appendQueryParameter("userId", Brasaria_Statics.mUserId)
				.appendQueryParameter("roleId", String.valueOf(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()))
				.build();
		Brasaria_Entry_Model.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, page));
	}
}
