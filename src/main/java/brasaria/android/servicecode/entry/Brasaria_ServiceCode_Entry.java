/*
 * Returns the prefix joined to a ten-character code kept under ServiceCode in the
 * brasaria_servicecode preferences, making the code on first use.
 */
package brasaria.android.servicecode.entry;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

/**
 * This install's customer-service code: made once, then kept in SharedPreferences.
 */
public class Brasaria_ServiceCode_Entry 
{
	private static Brasaria_ServiceCode_Entry mInstance;
	private Activity mActivity;

	public static Brasaria_ServiceCode_Entry getInstance(Activity activity)
	{
		if (mInstance == null)
		{
			mInstance = new Brasaria_ServiceCode_Entry();
		}
		// The activity is replaced on each call; only its preferences are read.
		mInstance.mActivity = activity;
		return mInstance;
	}

	public String Brasaria_getServiceCode(String prefix)
	{
		SharedPreferences prefs = mActivity.getSharedPreferences("brasaria_servicecode", Context.MODE_PRIVATE);
		String code = prefs.getString("ServiceCode", null);
		if (code == null)
		{
			// Ten upper-case hex digits taken from a random UUID without its dashes; commit writes
			// synchronously, so the code outlives an immediate restart.
			code = UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase(Locale.US);
			prefs.edit().putString("ServiceCode", code).commit();
		}
		return prefix + code;
	}
}
