package brasaria.android.channels.Info;

/**
 * The getters always return fixed strings. They name
 * brasaria.android.channels.PPTV.Brasaria_PPTV_Charging, so renaming that class means editing the
 * constants.
 */
public class Brasaria_Channels_Info 
{
	public static final String CHANNELS_VER="10267.001";
	public static final String Other_VER="V1.0.0";
	private static final String PackageName = "brasaria.android.channels.PPTV";
	private static final String ClassName = "Brasaria_PPTV_Charging";
	
	public String getPackageName()
	{
		return PackageName;
	}
	public String getClassName()
	{
		return ClassName;
	}
	public String getChannelsVer()
	{
		return CHANNELS_VER;
	}	
	
	
}
