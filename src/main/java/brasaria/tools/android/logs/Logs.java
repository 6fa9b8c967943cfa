/*
 * Passes the tag and message unchanged to android.util.Log.i.
 */
package brasaria.tools.android.logs;

import android.util.Log;

public class Logs 
{
	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}
}
