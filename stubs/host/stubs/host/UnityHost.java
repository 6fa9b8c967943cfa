// The host's part, standing in for Android's launcher and for the Unity engine: it starts the
// stand-in servers, launches TankActivity as the launcher would, follows the intent it starts
// into MainActivity, then makes the calls Unity's scripts make, read from the file that
// -Dunity.calls names. A line is a MainActivity method and its arguments separated by '|' (a
// one-parameter method takes the rest of the line), "wait MS" lets background work finish while
// the main looper runs, "say TEXT" is the microphone recording TEXT, "background" and
// "foreground" are the player leaving and coming back, and '#' starts a comment.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brasaria.chat.ChatMod;
import com.brasaria.chat.GameKey;
import com.brasaria.tk2.zq.MainActivity;
import com.brasaria.tk2.zq.TankActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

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
@Config(shadows = Microphone.class)
public class UnityHost {
    private Application app;

    /** The stand-in servers, Baidu's addresses pointed at them, and the speaker. */
    public static void startDevicesAndServers() throws Exception {
        StubServers.start();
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
                try (FileOutputStream out = new FileOutputStream(ChatMod.getInst().getVoiceRecordFileName())) {
                    out.write(("#!AMR\n" + rest).getBytes(StandardCharsets.UTF_8));
                }
            } else if (words[0].equals("background")) {
                controller.pause().stop();
            } else if (words[0].equals("foreground")) {
                controller.restart().resume();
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
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name)) {
                Class<?>[] types = method.getParameterTypes();
                String[] parts = types.length == 0 ? new String[0] : rest.split("\\|", types.length);
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(parts[i]) : parts[i];
                }
                Object result = method.invoke(main, args);
                if (method.getReturnType() != void.class) {
                    System.out.println(name + " = " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("MainActivity has no method " + name);
    }

    private Intent started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            System.out.println("startActivity(" + intent + (intent.getData() == null ? "" : " " + intent.getData()) + ")");
        }
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
