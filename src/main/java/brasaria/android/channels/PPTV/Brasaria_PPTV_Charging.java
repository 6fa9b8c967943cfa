/*
 * Connects the game's charging layer to the VasSDK singleton. Login, payment, account switch, exit
 * and Activity lifecycle calls go to the SDK, and the SDK's callbacks are turned into
 * Brasaria_Statics calls. Init sets the SDK up with the Activity held by Brasaria_Entry_Model and
 * registers the five callback fields declared lower in the class. Pay and sendRoleInfo take order
 * and role data from the Brasaria_Entry_Model singleton. Login and switch results are written into
 * the static Brasaria_Statics.mHashMap_Login before the matching check is requested.
 */
package brasaria.android.channels.PPTV;

import android.content.Intent;
import android.content.res.Configuration;

import com.vas.vassdk.VasSDK;
import com.vas.vassdk.bean.VasOrderInfo;
import com.vas.vassdk.bean.VasRoleInfo;
import com.vas.vassdk.bean.VasUserInfo;
import com.vas.vassdk.callback.VasExitCallback;
import com.vas.vassdk.callback.VasInitCallback;
import com.vas.vassdk.callback.VasLoginCallback;
import com.vas.vassdk.callback.VasLogoutCallback;
import com.vas.vassdk.callback.VasPayCallback;
import com.vas.vassdk.callback.VasSwitchAccountCallback;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_PPTV_Charging extends Brasaria_Base_Charging 
{
	/**
	 * Fixed identifier given to both loginCheck and switchloginCheck once the SDK reports a user.
	 */
	private static final String  userPlatformId = "0197";
	/**
	 * Prefix added to this class's log messages under the "info" tag.
	 */
	private static final String Log_Tag = "PPTVNew >> ";
	
	
	@Override
	public void Init()
	{
		// Initializes the SDK with the statically held Activity; the orientation and debug
		// settings below go to the same singleton afterwards.
		VasSDK.getInstance().init(Brasaria_Entry_Model.mActivity);
        //设置是否横屏
        VasSDK.getInstance().setIsLandScape(Brasaria_Statics.IsLANDSCAPE());
        //设置调试模式
       VasSDK.getInstance().setDebugMode(true);
        
        // Both init outcomes are ignored, so neither changes what the listener is told below.
        VasSDK.getInstance().setVasInitCallback(new VasInitCallback()
        {
			@Override
			public void onSuccess() 
			{
				
			}			
			@Override
			public void onFailed(String code, String msg)
			{	
				
			}
        });
        
        // The callback fields are instance initializers, so they are already built when Init hands
        // them over here.
        VasSDK.getInstance().setVasLoginCallback(mVasLoginCallback);
        VasSDK.getInstance().setVasLogoutCallback(mVasLogoutCallback);
        VasSDK.getInstance().setVasPayCallback(mVasPayCallback);
        VasSDK.getInstance().setVasSwitchAccountCallback(mVasSwitchAccountCallback);
        VasSDK.getInstance().setVasExitCallback(mVasExitCallback);
        
        // Forwards the create lifecycle step with no saved-state bundle.
        VasSDK.getInstance().onCreate(null);
        
        // Reports init success straight after setup, without waiting for the SDK's init callback.
        Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
        
	}
	
	
	/**
	 * Builds a role and an order from the shared model and starts the SDK payment. The outcome
	 * arrives later in mVasPayCallback, so true only means the request was issued.
	 */
	@Override
	public boolean Pay() 
	{
		VasRoleInfo roleInfo = new VasRoleInfo();
   		roleInfo.setServerId(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
   		roleInfo.setRoleId(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
   		roleInfo.setRoleLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
   		roleInfo.setVipLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
   		// Balance and party name are sent as empty strings.
   		roleInfo.setGameBalance("");
   		roleInfo.setPartyName("");
   		
   		VasOrderInfo orderInfo = new VasOrderInfo();
   		orderInfo.setCpOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());// 订单号
   		orderInfo.setGoodsName(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());// 商品名称
   		// getPropCount must be a decimal integer string; otherwise parseInt throws
   		// NumberFormatException out of Pay before the SDK is called.
   		orderInfo.setCount(Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()));
   		// The combined price is divided by 100 to give yuan, e.g. "600" becomes 600/100.0F = 6.0.
   		// A non-numeric string makes parseFloat throw.
   		orderInfo.setAmount(Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice())/100.0F);// 支付的金额，单位是元
   		orderInfo.setGoodsId(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());// 商品id
   		orderInfo.setGoodsDesc(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropDes());// 商品描述
   		// The order id is sent twice, once as the CP order id and once as the extra parameters.
   		orderInfo.setExtrasParams(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());// 附加参数
   		VasSDK.getInstance().pay(orderInfo, roleInfo);
		return true;
	}

	@Override
	public void Destroyed() 
	{
		VasSDK.getInstance().onDestroy();
	}

	@Override
	public void logout() 
	{
		
	}
	
	/**
	 * Returns true only when the SDK shows its own exit dialog. In that case exit() runs, and a
	 * later success in mVasExitCallback tells the listener to exit the game.
	 */
	@Override
	public boolean Exit()
	{
		Logs.i("info", Log_Tag+" Exit");
		if(VasSDK.getInstance().isSDKShowExitDialog())
		{
			VasSDK.getInstance().exit();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Accepts any charge data without reading it.
	 */
	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) 
	{
		return true;
	}

	
	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		Logs.i("info", Log_Tag+" onActivityResultBrasariaPay requestCode ="+requestCode
				+",resultCode = "+resultCode+",data = "+data);
		// Logs the Activity result, then hands it to the SDK unchanged.
		VasSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		
	}


	/**
	 * Asks the SDK which of the two functions it supports and lets
	 * Brasaria_Statics.GetEnableInterface combine them; the third flag is always false.
	 */
	@Override
	public String GetEnableInterface() {
		// 102: user center, 107: switch account
		return Brasaria_Statics.GetEnableInterface(VasSDK.getInstance().isFunctionSupported(
				102),
				VasSDK.getInstance().isFunctionSupported(
						107),
				false);
	}


	@Override
	public void Goto_UserCenter() {
		// 102: user center
		if (VasSDK.getInstance().isFunctionSupported(102)) 
		{  
		    // Called only after the support check, so the method does nothing when the function is
		    // missing.
		    VasSDK.getInstance().callFunction(102);
		}
	}
	
	
	
	@Override
	public boolean Login() {
		// The result comes later through mVasLoginCallback; true only confirms the request was
		// made.
		VasSDK.getInstance().login();
		
		return true;
	}


	/**
	 * Does nothing when the SDK lacks the function. Otherwise the result arrives in
	 * mVasSwitchAccountCallback.
	 */
	@Override
	public void SwitchAccount() 
	{
		// 107: switch account
		if (VasSDK.getInstance().isFunctionSupported(107)) 
   		{  
   		    VasSDK.getInstance().callFunction(107);
   		} 
	}
	
	@Override
	public void sendRoleInfo(int type,String serverid, String rolename, String roleid) 
	{
		Logs.i("info", Log_Tag+" sendRoleInfo, type == "+type+", serverid == "+
				serverid+", rolename == "+rolename+", roleid == "+roleid);

		// The role is built from mGameInfo rather than from the parameters, which are only logged.
		VasRoleInfo roleInfo = new VasRoleInfo();
   		roleInfo.setServerId(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
   		roleInfo.setServerName(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerName());
   		roleInfo.setRoleName(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
   		roleInfo.setRoleId(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
   		roleInfo.setRoleLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
   		roleInfo.setVipLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
   		roleInfo.setGameBalance("");
   		roleInfo.setPartyName("");    
   		
		// type 1: role created, type 2: role level up
		if(type == 1)
		{
			// True marks the role-creation event.
			VasSDK.getInstance().setRoleInfo(Brasaria_Entry_Model.mActivity, roleInfo, true);
		}
		else if(type == 2)
		{
			// False marks a level-up; any type other than 1 or 2 sends nothing to the SDK.
			VasSDK.getInstance().setRoleInfo(Brasaria_Entry_Model.mActivity, roleInfo, false);
		}
	}

	/**
	 * This and the next four lifecycle methods each forward one host Activity event to the
	 * matching SDK call.
	 */
	@Override
	public void onStart() 
	{
		VasSDK.getInstance().onStart();
	}

	@Override
	public void onResume() 
	{
		VasSDK.getInstance().onResume();
	}

	@Override
	public void onPause() 
	{
		VasSDK.getInstance().onPause();
	}

	@Override
	public void onStop() {
		VasSDK.getInstance().onStop();
	}

	@Override
	public void onRestart() 
	{
		VasSDK.getInstance().onRestart();
	}
	
	
	
	
	/**
	 * Maps SDK pay results onto Brasaria_Statics: success, failure with code -4, and cancel with
	 * code 103. The SDK's strings are only logged.
	 */
	private VasPayCallback mVasPayCallback = new VasPayCallback(){
        @Override
        public void onSuccess(String arg0, String arg1, String arg2) 
        {
        	Logs.i("info", Log_Tag+" mVasPayCallback onSuccess arg0 = "+arg0
        			+" arg1 = "+arg1+" arg2 = "+arg2);
        	Brasaria_Statics.PaymentSuccess();
        }        
        @Override
        public void onFailed(String arg0, String arg1, String arg2) {
        	Logs.i("info", Log_Tag+" mVasPayCallback onFailed arg0 = "+arg0
        			+" arg1 = "+arg1+" arg2 = "+arg2);
        	Brasaria_Statics.PaymentFail(-4);
        }        
        @Override
        public void onCancel(String arg0) {
        	Logs.i("info", Log_Tag+" mVasPayCallback onCancel arg0 = "+arg0);
        	Brasaria_Statics.PaymentFail(103);
        }
    };
    
    /**
     * On success, fills a fresh static login map with the user id, name and token plus both
     * platform ids as strings, then calls loginCheck with userPlatformId. Failure reports code 10
     * and cancel reports code 11.
     */
    private VasLoginCallback mVasLoginCallback = new VasLoginCallback(){
        @Override
        public void onSuccess(VasUserInfo paramUserInfo) {
        	int platfromId = VasSDK.getInstance().getPlatformId();//平台帐号id    
        	int subPlatformId = VasSDK.getInstance().getSubPlatformId();//子平台帐号id 
        	    	
        	Logs.i("info", Log_Tag+" mVasLoginCallback onSuccess \n\r" +
        			"UserID:  "+paramUserInfo.getUid()+
        			"\n\rUserName:  "+paramUserInfo.getUserName()+
        	        " \n\r platfromId = "+platfromId+
        	        " \n\r subPlatformId = "+subPlatformId);

        	// A new map replaces the old one rather than clearing it, so no keys from an earlier
        	// user remain.
        	Brasaria_Statics.mHashMap_Login = new HashMap<String, Object>();
        	Brasaria_Statics.mHashMap_Login.put("userId", paramUserInfo.getUid());
        	Brasaria_Statics.mHashMap_Login.put("userName", paramUserInfo.getUserName());
        	Brasaria_Statics.mHashMap_Login.put("userToken", paramUserInfo.getToken());
        	Brasaria_Statics.mHashMap_Login.put("platfromId", String.valueOf(platfromId));
        	Brasaria_Statics.mHashMap_Login.put("subPlatformId", String.valueOf(subPlatformId));
        	Brasaria_Statics.loginCheck(userPlatformId);
        }        
        @Override
        public void onFailed(String code, String msg) 
        {
        	Brasaria_Statics.LoginFail(10);
        }        
        @Override
        public void onCancel() {
        	Brasaria_Statics.LoginFail(11);
        }
    };
    
    /**
     * Builds the same login map as a normal login but ends in switchloginCheck. Failure and cancel
     * both call SwitchingLoginFail, which takes no code.
     */
    private VasSwitchAccountCallback mVasSwitchAccountCallback = new VasSwitchAccountCallback() 
    {
        @Override
        public void onSuccess(VasUserInfo paramUserInfo) 
        {
        	int platfromId = VasSDK.getInstance().getPlatformId();//平台帐号id    
        	int subPlatformId = VasSDK.getInstance().getSubPlatformId();//子平台帐号id 
        	    	
        	Logs.i("info", Log_Tag+" mVasLoginCallback onSuccess \n\r" +
        			"UserID:  "+paramUserInfo.getUid()+
        			"\n\rUserName:  "+paramUserInfo.getUserName()+
        	        " \n\r platfromId = "+platfromId+
        	        " \n\r subPlatformId = "+subPlatformId);
        	
        	Brasaria_Statics.mHashMap_Login = new HashMap<String, Object>();
        	Brasaria_Statics.mHashMap_Login.put("userId", paramUserInfo.getUid());
        	Brasaria_Statics.mHashMap_Login.put("userName", paramUserInfo.getUserName());
        	Brasaria_Statics.mHashMap_Login.put("userToken", paramUserInfo.getToken());
        	Brasaria_Statics.mHashMap_Login.put("platfromId", String.valueOf(platfromId));
        	Brasaria_Statics.mHashMap_Login.put("subPlatformId", String.valueOf(subPlatformId));
        	Brasaria_Statics.switchloginCheck(userPlatformId);
        }        
        @Override
        public void onFailed(String code, String msg)
        {	
        	Brasaria_Statics.SwitchingLoginFail();
        }        
        @Override
        public void onCancel() 
        {
        	Brasaria_Statics.SwitchingLoginFail();
        }
    };
    
    /**
     * Only success is reported onward; a logout failure is just logged.
     */
    private VasLogoutCallback mVasLogoutCallback = new VasLogoutCallback(){
        @Override
        public void onSuccess() 
        {
        	Brasaria_Statics.LogoutSuccess();
        }        
        @Override
        public void onFailed(String code, String msg) 
        {
        	Logs.i("info", Log_Tag+" mVasPayCallback onCancel code = "+code);
        }
    };
    
    /**
     * Success tells the listener to exit the game; failure is ignored.
     */
    private VasExitCallback mVasExitCallback = new VasExitCallback(){
        @Override
        public void onSuccess() 
        {
        	Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
        }        
        @Override
        public void onFailed(String code, String msg) 
        {
        }
    };


	/**
	 * This and the two floating-frame overrides below do nothing for this channel.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		
	}
	
	@Override
	public void ShowFloatFrame()
	{

	}
	
	@Override
	public void CloseFloatFrame()
	{

	}
	
	/**
	 * Logs the call, then passes the new intent to the SDK.
	 */
	@Override
	public void onNewIntent(Intent data) 
	{
		Logs.i("info", "onNewIntent()");
		VasSDK.getInstance().onNewIntent(data);
	}

}
