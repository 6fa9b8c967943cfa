/*
 * Holds static configuration for the chat module: OSS bucket names and credentials, and the token
 * and speech endpoints for recognition. ChatMod reads ALi_BucketChatName for uploads and
 * downloads.
 */
package com.brasaria.chat;

public class GameKey {
	//阿里云;
	public static String ALi_BucketListName = "buliangrenlist";
	public static String ALi_BucketChatName = "buliangren";
	public static String ALi_Key;
	public static String ALi_secretKey;
	public static String ALi_Host;
	
	//百度云;
	public static String Baidu_cuid = "";
	public static String Baidu_apiKey = "";
	public static String Baidu_secretKey = "";
	public static String Baidu_tokenUrl = "https://openapi.baidu.com/oauth/2.0/token";
	public static String Baidu_speechUrl = "https://vop.baidu.com/server_api";
}
