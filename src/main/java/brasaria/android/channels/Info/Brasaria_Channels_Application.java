/*
 * Android Application subclass whose startup is left entirely to VasApplication's onCreate.
 */
package brasaria.android.channels.Info;

import com.vas.vassdk.VasApplication;

public class Brasaria_Channels_Application extends VasApplication 
{
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}

}
