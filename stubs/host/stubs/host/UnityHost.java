// The host's part, standing in for Android's launcher and for the Unity engine: it starts the
// stand-in servers, launches TankActivity as the launcher would, follows the intent it starts
// into MainActivity, then makes the calls Unity's scripts make, read from the file that
// -Dunity.calls names. A line is a MainActivity method and its arguments separated by '|' (a
// one-parameter method takes the rest of the line), or "TalkingDataGA.method arg|arg" for the
// analytics entry that Unity's scripts call directly; "wait MS" lets background work finish while
// the main looper runs, "say TEXT" is the microphone hearing TEXT, "background" and "foreground"
// are the player leaving and coming back, "logout" is the player logging out in the channel's
// screens, and '#' starts a comment.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brasaria.chat.ChatMod;
import com.brasaria.chat.GameKey;
import com.brasaria.tk2.zq.MainActivity;
import com.brasaria.tk2.zq.TankActivity;
import com.tendcloud.tenddata.TalkingDataGA;
import com.vas.vassdk.VasSDK;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Microphone.class, Microphone.Recorder.class})
public class UnityHost {
    private Application app;

    /**
     * The stand-in servers, Baidu's addresses pointed at them, the speaker, and the manifest's
     * install-time permissions, which Android grants when the app is installed.
     */
    public static void startDevicesAndServers() throws Exception {
        StubServers.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        GameKey.Baidu_tokenUrl = StubServers.URL + "baidu/token";
        GameKey.Baidu_speechUrl = StubServers.URL + "baidu/speech";
        // The speaker: any downloaded recording plays, and ends at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
    }

    @Test
    public void run() throws Exception {
        startDevicesAndServers();
        app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, TankActivity.class.getName());
        Robolectric.buildActivity(TankActivity.class, launch).setup();
        idle();
        Intent next = started();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        idle();
        String file = System.getProperty("unity.calls");
        List<String> lines = file == null ? Collections.emptyList() : Files.readAllLines(Paths.get(file));
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("wait")) {
                long end = System.currentTimeMillis() + Long.parseLong(rest);
                while (System.currentTimeMillis() < end) {
                    idle();
                    Thread.sleep(10);
                }
            } else if (words[0].equals("say")) {
                try (FileOutputStream out = new FileOutputStream(ChatMod.getInst().getVoiceRecordFileName(), true)) {
                    // The heard text is appended as UTF-8 bytes after the header that Recorder
                    // wrote, where a device's recorder would write encoded audio.
                    out.write(rest.getBytes(StandardCharsets.UTF_8));
                }
            } else if (words[0].equals("background")) {
                controller.pause().stop();
            } else if (words[0].equals("foreground")) {
                controller.restart().resume();
            } else if (words[0].equals("logout")) {
                // Calls the channel's logout callback directly, without any of the channel's
                // screens.
                VasSDK.getInstance().logoutCallback.onSuccess();
            } else if (words[0].startsWith("TalkingDataGA.")) {
                callAnalytics(main, words[0].substring("TalkingDataGA.".length()), rest);
            } else {
                call(main, words[0], rest);
            }
            idle();
            while (started() != null) {
                // started() prints each activity start.
            }
            if (main.isFinishing()) {
                System.out.println("MainActivity is finishing");
            }
        }
    }

    private void call(MainActivity main, String name, String rest) throws Exception {
        // Takes the first public method with that name, whatever its parameter count or types,
        // whereas Unity's AndroidJavaObject.Call picks a method by the arguments given.
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name)) {
                Class<?>[] types = method.getParameterTypes();
                String[] parts = types.length == 0 ? new String[0] : rest.split("\\|", types.length);
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Only boolean and String parameters are filled; any other type gets a String,
                    // and invoke throws. The split's limit gives the last parameter the rest of
                    // the line, so "GiftExChange G1|1|10267" passes G1, 1 and 10267, and a
                    // one-parameter call keeps every '|'.
                    args[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(parts[i]) : parts[i];
                }
                printResult(method, method.invoke(main, args));
                return;
            }
        }
        throw new IllegalArgumentException("MainActivity has no method " + name);
    }

    /**
     * A static method of TalkingDataGA: a Context or Activity parameter is the running MainActivity,
     * a Map is written key=value,key=value, any other parameter is the text. Of the overloads whose
     * other parameters match the arguments given, the one with the most parameters.
     */
    private void callAnalytics(MainActivity main, String name, String rest) throws Exception {
        String[] given = rest.isEmpty() ? new String[0] : rest.split("\\|");
        Method chosen = null;
        for (Method method : TalkingDataGA.class.getMethods()) {
            int contexts = 0;
            for (Class<?> type : method.getParameterTypes()) {
                contexts += type == Context.class || type == Activity.class ? 1 : 0;
            }
            if (method.getName().equals(name) && method.getParameterCount() - contexts == given.length
                    && (chosen == null || method.getParameterCount() > chosen.getParameterCount())) {
                chosen = method;
            }
        }
        if (chosen == null) {
            throw new IllegalArgumentException("TalkingDataGA has no method " + name + " of " + given.length + " arguments");
        }
        Class<?>[] types = chosen.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0, next = 0; i < types.length; i++) {
            if (types[i] == Context.class || types[i] == Activity.class) {
                args[i] = main;
            } else if (types[i] == Map.class) {
                Map<String, String> map = new LinkedHashMap<>();
                for (String pair : given[next++].split(",")) {
                    String[] keyValue = pair.split("=", 2);
                    map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
                args[i] = map;
            } else {
                args[i] = given[next++];
            }
        }
        printResult(chosen, chosen.invoke(null, args));
    }

    private static void printResult(Method method, Object result) {
        if (method.getReturnType() != void.class) {
            System.out.println(method.getName() + " = " + result);
        }
    }

    private Intent started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            System.out.println("startActivity(" + intent + (intent.getData() == null ? "" : " " + intent.getData()) + ")");
        }
        return intent;
    }

    /** Runs the main looper, then lets TalkingDataGA's thread handle what it was sent. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(TalkingDataGA.k.getLooper()).idle();
    }
}
