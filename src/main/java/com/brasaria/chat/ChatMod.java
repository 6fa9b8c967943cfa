/*
 * Records a voice clip, uploads it to an OSS bucket under a caller-given key while BaiduVoiceAPI
 * transcribes it on a background thread, and downloads and plays clips by key. Two state fields
 * track the transcription (bdState) and the upload (aliState). Each Finish or Err result calls
 * sendMessage, which on its second call since startVoice sends one chat_text message to Unity with
 * the text, the length in seconds and the key. All results and UI cues reach Unity through
 * sendChat as "type,value" strings. initRootPath must run before recording or playback, since both
 * use the paths it sets.
 */
package com.brasaria.chat;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brasaria.tk2.zq.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMod {
	/**
	 * Lazily created shared instance; the upload callbacks and sendMessage reach it through
	 * getInst.
	 */
	private static ChatMod _instance = null;
	public static ChatMod getInst() {
		if (_instance == null)
			_instance = new ChatMod();
		return _instance;
	}
	/**
	 * These parameters are used only by the microphone probe in hasPermission; startRecording uses
	 * its own mono 8000 Hz AMR settings.
	 */
	public static int audioSource  = MediaRecorder.AudioSource.MIC;  
	public static int sampleRateInHz = 44100;  
	public static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO; 
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;  
	public static int bufferSizeInBytes = 0;  
	
	private String voiceRecordFileName = null;  //录音
	private String downRecordFileName = null;  //下载录音
	
	/**
	 * Stays NullState until onGetToken runs, because updateBDState never assigns while the state
	 * is NullState; isBdInitFail relies on this.
	 */
	private SDKState bdState = SDKState.NullState;
	private SDKState aliState = SDKState.NullState;
	/**
	 * startVoice sets both to the same strKey: voiceKey names the uploaded object and timeKey is
	 * echoed in chat_text, so the receiver can pass it to playVoice.
	 */
	private String 	voiceKey = "";  
	private String 	timeKey = "";  
	/**
	 * Wall-clock milliseconds taken in startVoice and stopRecording; their difference gives the
	 * clip length.
	 */
	private long 	startTime = 0;  
	private long 	endTime = 0;  
	public String getVoiceRecordFileName()
	{
		return this.voiceRecordFileName;
	}
	public void setVoiceRecordFileName(String _fileName)
	{
		this.voiceRecordFileName = _fileName;
	}
	
	private MediaRecorder mRecorder = null;
	private MediaPlayer  mPlayer = null;  
	//msg消息次数
	private int times = 0;
	/**
	 * Latest result from getMsg: the first recognized string on success, "....." on a service
	 * error, empty if the reply could not be parsed.
	 */
	private String bdTranslateStr = "";
	
	/**
	 * Deadline in milliseconds for the playback watcher thread; any value at or below zero ends
	 * its loop. Volatile because callback threads write it while the watcher reads it.
	 */
	static volatile long playEndTime = 0;
	
	public void initRootPath(String rootPath)
	{
		this.voiceRecordFileName = rootPath + "/brasaria_voice_record.amr";
		this.downRecordFileName = rootPath + "/brasaria_voice_download.amr";
	}
	//初始化语音
	public void initChat()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaiduVoiceAPI.initBaiduVoice();
			}
		}).start();
		// aliState is ready at once while the recognizer setup runs on its own thread, so bdState
		// may still be NullState when recording starts.
		this.aliState = SDKState.InitState;
	}
	//获取聊天模块是否初始化失败
	public Boolean isBdInitFail()
	{
		if(this.bdState ==  SDKState.NullState)
		{
			return true;
		}
		return false;
	}
	//百度事件
	public void updateBDState(SDKState state)
	{
		//空状态 就不赋值了
		if(this.bdState !=  SDKState.NullState)
		{
			// Passing InitState here cannot mark an uninitialized recognizer as ready. Finish and
			// Err still trigger sendMessage below even when the state was not stored.
			this.bdState = state;
		}
		
		if(state ==  SDKState.FinishState || state ==  SDKState.ErrState)
		{
			sendMessage();
		}
	}
	//远端事件
	public void updateAliState(SDKState state)
	{
		this.aliState = state;
		if(aliState ==  SDKState.FinishState || aliState ==  SDKState.ErrState)
		{
			sendMessage();
		}
	}
	//发送消息
	public synchronized void sendMessage() {

		times++;
		ShowDebugInfo("sendMsg!!!!!+++++++++++++"+times);
		ShowDebugInfo(this.aliState.toString());
		ShowDebugInfo(this.bdState.toString());
		// Each of the two result paths calls once, so the second call means both have reported.
		// Example: transcription Finish then upload Err gives times 2, and since bdState is Finish
		// the message is sent. If both fail nothing is sent, and times keeps counting until
		// startVoice resets it.
		if(this.times == 2) 
		{
			if(aliState == SDKState.FinishState || bdState == SDKState.FinishState)
			{
				this.times = 0;
				// Example: startTime 10000 and endTime 13700 give 3700 / 1000 = 3 seconds; the max
				// keeps a backward clock step from giving a negative length.
				int time = (int) ((endTime - startTime) / 1000);
				time = Math.max(0, time);
				// Resetting to InitState does not re-enter sendMessage, because only Finish and
				// Err trigger it.
				ChatMod.getInst().updateBDState(SDKState.InitState);
				ChatMod.getInst().updateAliState(SDKState.InitState);
				
				// Example: text "hi", 3 seconds and key "k1" produce "text=hi[[3|k1]]".
				String text = String.format("text=%s[[%d|%s]]", this.bdTranslateStr,time,this.timeKey);
				sendChat("chat_text",text);
			}
		}
		
	}
	
	//做一些初始化工作
	public void onGetToken() {
		
		// The only place bdState leaves NullState, after which isBdInitFail returns false.
		bdState = SDKState.InitState;
	}
	//获取百度回调数据
	public void getMsg(String msg) {
		
		ShowDebugInfo("bdTranslateStr="+msg);
		try {
			JSONObject jsonObject = new JSONObject(msg);
			String errMsg = jsonObject.getString("err_msg");
			
			ShowDebugInfo(errMsg);
			// Matched by substring, so any err_msg containing "success." counts; only the first
			// entry of the result array is kept.
			if(errMsg.contains("success."))
			{
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				bdTranslateStr = jsonArray.get(0).toString();
				updateBDState(SDKState.FinishState);
			}
			else
			{
				bdTranslateStr = ".....";
				updateBDState(SDKState.ErrState);
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("");
			// A parse failure or missing field leaves empty text but still reports Err, so
			// sendMessage still counts this result.
			bdTranslateStr = "";
			updateBDState(SDKState.ErrState);
		}
	}
	//检测录音权限
	public boolean hasPermission(Context context) 
	{
        boolean permission = true;
		//发起录音体验，如果此录音方式IDLE，则判定为没有权限
		bufferSizeInBytes = 0;  
		// Opening a short AudioRecord session is the probe: if it does not reach the recording
		// state, or throws, the permission is treated as missing.
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig, audioFormat);  
		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,channelConfig, audioFormat, bufferSizeInBytes);  
        try 
        {
	        audioRecord.startRecording();
	        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
	        {
	            permission = false;
	        }
	        audioRecord.stop();
		} catch (Exception e)
		{
			permission = false;
			e.printStackTrace();
		}
		finally
		{
			// Released in every case so the probe does not keep the microphone; a failed probe
			// asks Unity to request the permission with value 1.
			audioRecord.release();
			if (!permission) 
			{
				sendChat("chat_permission","request_permission=1");
			}
		}
        return permission;
    }
	//开始录音
	public void startVoice(String strKey) {
		
		// If the probe fails, nothing starts and no state changes.
		if(this.hasPermission(MainActivity.mainAct.getApplicationContext()))
		{
			ShowDebugInfo("startVoice");
			// Resetting the counter starts a new pair of results for sendMessage.
			this.times = 0;
			this.timeKey = strKey;
			this.voiceKey = strKey;
			this.startTime= System.currentTimeMillis();  
			sendChat("chat_stop_voice","");
			stopPlaying();
			startRecording();
		}
	}
	//结束录音
	public void stopVoice(String cancel){
		sendChat("chat_start_voice","");
		stopRecording();
		ShowDebugInfo("stopVoice cancel="+cancel);
		// Any value containing "1" counts as a cancel: states return to InitState, nothing is
		// transcribed or uploaded, and no chat_text is sent.
		if(cancel.contains("1"))
		{
			updateBDState(SDKState.InitState);
			updateAliState(SDKState.InitState);
		}
		else
		{
			// BeginState marks both jobs as running; it does not trigger sendMessage.
			updateBDState(SDKState.BeginState);
			aliState = SDKState.BeginState;
			new Thread(new Runnable() {
				@Override
				public void run() {
					//百度初始化失败
					if(isBdInitFail())
					{
						// Retries the recognizer setup on this thread before transcribing if no
						// token has been obtained yet.
						BaiduVoiceAPI.initBaiduVoice();
					}
					BaiduVoiceAPI.startTranslate();
				}
			}).start();
			// The upload starts from the calling thread while transcription runs on the new one;
			// whichever reports second completes the pair in sendMessage.
			submitVoice();
		}
		
	}
	//按key下载并播放录音
	public void playVoice(String strKey)
	{
		// The deadline starts one second ahead; startPlaying later adds the clip duration to it.
		playEndTime = System.currentTimeMillis()+1000;//多加一秒
		sendChat("chat_stop_voice","");
		stopPlaying();
		GetObjectRequest get = new GetObjectRequest(GameKey.ALi_BucketChatName, strKey);  
		MainActivity.GetInstent().oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {  
        @Override  
        public void onSuccess(GetObjectRequest request, GetObjectResult result) {  
        	
        	// 请求成功  
            InputStream inputStream = result.getObjectContent();  
            
            //下载文件
            try (inputStream; FileOutputStream fos = new FileOutputStream(downRecordFileName)) {
            	byte[] buffer = new byte[1024];
            	int byteCount=0;
            	// Copies the object to downRecordFileName in 1024-byte chunks, overwriting the
            	// previous download.
            	while((byteCount=inputStream.read(buffer))!=-1){
            		fos.write(buffer, 0, byteCount);
                } 

            	//播放文件
            	startPlaying();
            	} 
            catch (IOException e) {
            	// On a read or write failure Unity still gets chat_start_voice, without playback.
            	sendChat("chat_start_voice","");
            	e.printStackTrace();  
            }  
        }  

        @Override  
        public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {  
        	sendChat("chat_start_voice","");
        	// 请求异常  
        	if (clientExcepion != null) {  
        		// 本地异常如网络异常等
        		clientExcepion.printStackTrace();  
        	}  
        	if (serviceException != null) {  
        		// 服务异常  
        		Log.e("ErrorCode", serviceException.getErrorCode());  
        		Log.e("RequestId", serviceException.getRequestId());  
        		Log.e("HostId", serviceException.getHostId());  
        		Log.e("RawMessage", serviceException.getRawMessage());
        		}  
		        }
     	});  
	}
	//开始播放
	private void startPlaying() 
	{
        mPlayer = new MediaPlayer();  
        try {  
        	
            mPlayer.setDataSource(downRecordFileName); 
            mPlayer.setVolume(1.0f,1.0f);
            mPlayer.prepare();  
            mPlayer.start(); 
            // Example: playVoice set the deadline to now + 1000, and a 4000 ms clip moves it to
            // now + 5000.
            playEndTime +=mPlayer.getDuration();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
    			
    			@Override
    			public boolean onError(MediaPlayer mp, int what, int extra) {
    				sendChat("chat_start_voice","");
    				return false;
    			}
    		});
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    			  
    			public void onCompletion(MediaPlayer mp) {
    				sendChat("chat_start_voice","");
    			};
    			
    	    });
            
            // Every 500 ms the watcher checks the deadline and, once it has passed, sends
            // chat_start_voice itself. It exits early when another chat_start_voice has already
            // set playEndTime to -1.
            new Thread(new Runnable() {
    			@Override
    			public void run() {
    				try {
    					while(playEndTime>0)
    					{
    						if(playEndTime< System.currentTimeMillis())
    						{
    							playEndTime= -1;
    							sendChat("chat_start_voice","");
    							
    							return;
    						}
    						Thread.sleep(500);//毫秒  
    					 }
    				} catch (Exception e) {
						e.printStackTrace();
					}
    			}
    		}).start();
    		


        } catch (Exception e) {  
        	e.printStackTrace();  
        	sendChat("chat_start_voice","");
        }  
    }  
	//停止播放
    public void  stopPlaying() 
    {  
        if (mPlayer != null) {  
            try 
            {
            	mPlayer.reset();
                mPlayer.release();
                mPlayer = null;  
            }catch(Exception e)  
            {  
            	e.printStackTrace();
            	ShowDebugInfo("======stopPlaying====Exception======");
            } 
        }  
    }
   //开始录音 
    private void startRecording()  
    {
    	boolean permission =true;
    	// Frees any recorder still open from an earlier session before a new one takes the
    	// microphone.
    	clearRecorder();
    	File file=new File(voiceRecordFileName);   
    	if (file.exists()) 
    	{   
    		file.delete();   
    	}
    	
        mRecorder = new MediaRecorder();  //录音初始化
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 麦克风
        mRecorder.setAudioChannels(1);         // 声道
        mRecorder.setAudioSamplingRate(8000);  // 采样率
        // MediaRecorder needs the source set before the output format, and the format before the
        // encoder and the output file.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);    //编码AMRNB
        mRecorder.setOutputFile(voiceRecordFileName);//录音文件
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        
        try 
        {
			mRecorder.prepare();
            mRecorder.start();   // 开始录音
        } catch (IOException e) 
        {
        	permission = false;
			e.printStackTrace();
		}
        catch (Exception e) 
        {
        	permission = false;
			e.printStackTrace();
		}
        finally
        {
        	if (!permission) {
    			// A failed prepare or start asks Unity for the permission with value 0, unlike the
    			// value 1 sent by hasPermission.
    			sendChat("chat_permission","request_permission=0");
    		}
        }
    }
    /** 
     * 停止录音
     */  
    private void clearRecorder()
    {
        if (mRecorder != null) 
        {  
            try {  
                // stop can throw if recording ended almost at once; the finally block still
                // releases and clears the recorder.
                mRecorder.stop();  
            } catch (Exception e) {  
            	e.printStackTrace();  
            	ShowDebugInfo("===============clearRecorder ====Exception======");
            } finally {
                mRecorder.release();  
                mRecorder = null;
            }  
        }
    }
    //停止录音
    private void stopRecording()  
    {
    	// Taken before the recorder is cleared, so it marks when the user stopped.
    	this.endTime = System.currentTimeMillis();  
    	clearRecorder();
    }
    
    // 上传语音;
    public void submitVoice() 
    {
    	try {  
			FileInputStream inputstream = new FileInputStream(voiceRecordFileName);
			// The whole clip is read into one array sized by available().
			byte[] data =  new byte[inputstream.available()];  
			inputstream.read(data);  
			inputstream.close();
			PutObjectRequest put = new PutObjectRequest(GameKey.ALi_BucketChatName, this.voiceKey, data);  
			ObjectMetadata metadata = new ObjectMetadata();  
			metadata.setContentType("application/octet-stream");  
			// The Base64 MD5 is sent as Content-MD5 so the service can verify the received bytes.
			metadata.setContentMD5(BinaryUtil.calculateBase64Md5(data));  
			put.setMetadata(metadata);  
			MainActivity.GetInstent().oss.asyncPutObject(put,new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override  
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {  
				//上传成功  
				ChatMod.getInst().updateAliState(SDKState.FinishState);
				}  
				@Override  
	        	public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {  
					//上传失败  
					ChatMod.getInst().updateAliState(SDKState.ErrState);
					// 请求异常  
					if (clientExcepion != null) {  
						// 本地异常如网络异常等  
						clientExcepion.printStackTrace();  
            		}  
            			if (serviceException != null) {  
            				// 服务异常  
            				Log.e("ErrorCode", serviceException.getErrorCode());  
            				Log.e("RequestId", serviceException.getRequestId());  
            				Log.e("HostId", serviceException.getHostId());  
            				Log.e("RawMessage", serviceException.getRawMessage());  
            				}  
	        			}  
    				});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing or unreadable file reports Err at once, which still counts as one result
			// in sendMessage.
			updateAliState(SDKState.ErrState);
		} catch (IOException e) {
			e.printStackTrace();
			updateAliState(SDKState.ErrState);
		}
    }
    // 发消息到unity层;
	public  void sendChat(String type, String value) 
	{
		ShowDebugInfo("sendChat  => "+type+"    "+value);
		if (type == "chat_start_voice") 
		{
			// Setting -1 makes the playback watcher in startPlaying exit on its next check.
			playEndTime = -1;
		}
		// Example: sendChat("chat_permission", "request_permission=1") delivers
		// "chat_permission,request_permission=1" to ChatCallback on the Unity object PlatformSDK.
		String text = String.format("%s,%s", type, value);
		UnityPlayer.UnitySendMessage("PlatformSDK", "ChatCallback", text);
	}
	
	void ShowDebugInfo(String info)
	{
		MainActivity.ShowDebugInfo(info);
	}
}
