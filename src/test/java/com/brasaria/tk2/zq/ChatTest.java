/*
 * Exercises chat voice through main: InitChatKey points the keys at a local server, recordings are
 * written by hand into the record file, and ChatCallback messages to Unity are checked in order.
 * Runs with the Microphone shadows from stubs.host, and reads uploads back through main.oss.
 */
package com.brasaria.tk2.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.Settings;

import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.brasaria.chat.ChatMod;
import com.brasaria.chat.GameKey;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;

import stubs.host.Microphone;

@Config(shadows = {Microphone.class, Microphone.Recorder.class})
public class ChatTest extends UnityTestBase {
    @Before
    public void initChat() {
        // The server is a local port; the await blocks until ChatMod no longer reports a failed
        // Baidu init.
        main.InitChatKey("http://127.0.0.1:18765", "key", "secret", "chatlist", "chat", "cuid-1", "api", "apiSecret");
        await(() -> !ChatMod.getInst().isBdInitFail());
    }

    // Starts a recording under key, overwrites the record file with an AMR header and the heard
    // text, then stops with 0.
    private void record(String key, String heard) throws Exception {
        main.StartRecord(key);
        try (FileOutputStream out = new FileOutputStream(ChatMod.getInst().getVoiceRecordFileName())) {
            out.write(("#!AMR\n" + heard).getBytes(StandardCharsets.UTF_8));
        }
        main.StopRecord("0");
    }

    @Test
    public void initChatKeySetsTheKeysAndTheClients() {
        assertEquals("chat", GameKey.ALi_BucketChatName);
        assertEquals("cuid-1", GameKey.Baidu_cuid);
        assertNotNull(main.oss);
    }

    @Test
    public void recordingIsUploadedAndRecognised() throws Exception {
        String key = "v" + System.nanoTime();
        record(key, "hello tanks");
        // The first message is chat_stop_voice; the third carries the recognised text and the key.
        assertEquals("chat_stop_voice,", unity("ChatCallback").get(0));
        assertEquals("chat_text,text=hello tanks[[0|" + key + "]]", awaitUnity("ChatCallback", 3));
    }

    @Test
    public void failedRecognitionStillEndsTheExchange() throws Exception {
        String key = "v" + System.nanoTime();
        record(key, "");
        // Nothing heard still gives a chat_text whose text is five dots.
        assertEquals("chat_text,text=.....[[0|" + key + "]]", awaitUnity("ChatCallback", 3));
    }

    @Test
    public void cancelledRecordingIsNotSent() throws Exception {
        // Stopping with 1 cancels: only the two voice messages arrive.
        main.StartRecord("cancelled");
        main.StopRecord("1");
        settle(500);
        assertEquals(Arrays.asList("chat_stop_voice,", "chat_start_voice,"), unity("ChatCallback"));
        try {
            // OSS must answer NoSuchKey, so the cancelled recording was never uploaded.
            main.oss.getObject(new GetObjectRequest("chat", "cancelled"));
            fail("uploaded");
        } catch (ServiceException e) {
            assertEquals("NoSuchKey", e.getErrorCode());
        }
        // Playing a key that was never uploaded still ends with chat_start_voice.
        main.PlayVoice("cancelled");
        assertEquals("chat_start_voice,", awaitUnity("ChatCallback", 4));
    }

    @Test
    public void recorderThatCouldNotStartIsReleased() throws Exception {
        // The recording's path is taken by a folder, so the recorder can't start and can't stop.
        assertTrue(new File(ChatMod.getInst().getVoiceRecordFileName(), "taken").mkdirs());
        main.StartRecord("k");
        // The second message asks for the microphone with request_permission=0.
        assertEquals("chat_permission,request_permission=0", unity("ChatCallback").get(1));
        // Reads the private mRecorder by reflection, because the same MediaRecorder is checked
        // after StopRecord.
        Field field = ChatMod.class.getDeclaredField("mRecorder");
        field.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) field.get(ChatMod.getInst());
        main.StopRecord("1");
        // Even a recorder that never started must be released by StopRecord.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void playVoiceDownloadsAndPlaysTheRecording() throws Exception {
        String key = "v" + System.nanoTime();
        record(key, "play me");
        awaitUnity("ChatCallback", 3);
        main.PlayVoice(key);
        assertEquals("chat_stop_voice,", awaitUnity("ChatCallback", 4));
        assertEquals("chat_start_voice,", awaitUnity("ChatCallback", 5));
        // The download lands in external storage under a fixed name and must hold exactly the
        // bytes recorded.
        File download = new File(Environment.getExternalStorageDirectory(), "brasaria_voice_download.amr");
        assertEquals("#!AMR\nplay me", new String(Files.readAllBytes(download.toPath()), StandardCharsets.UTF_8));
        main.StopVoice();
    }

    @Test
    public void requestMicPermissionOpensTheAppsSettings() {
        main.RequestMicPermission();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings page opens for this app's own package.
        assertEquals("package:com.brasaria.tk2.zq", intent.getDataString());
    }
}
