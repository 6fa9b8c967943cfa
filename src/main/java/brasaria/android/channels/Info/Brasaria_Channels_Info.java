package brasaria.android.channels.Info;

/**
 * The getters always return fixed strings. They name
 * brasaria.android.channels.PPTV.Brasaria_PPTV_Charging, so renaming that class means editing both
 * the literals and the constants.
 */
public class Brasaria_Channels_Info 
{
	public static final String CHANNELS_VER="10267.001";
	public static final String Other_VER="V1.0.0";
	private static final String PackageName = "brasaria.android.channels.PPTV";
	private static final String ClassName = "Brasaria_PPTV_Charging";
	
	public String getPackageName()
	{
		String Value = "";
		try
		{
			Value = "brasaria.android.channels.PPTV";
		}
		catch(Exception e){}	
		return Value;
	}
	public String getClassName()
	{
		String Value = "";
		try
		{
			Value = "Brasaria_PPTV_Charging";
		}
		catch(Exception e){}
		return Value;
	}
	public String getChannelsVer()
	{
		String Value = "";
		try
		{
			Value = CHANNELS_VER;
		}
		catch(Exception e){}
		return Value;
	}	
	
	
}
