// Stand-in for the device's microphone under Robolectric. Robolectric's own AudioRecord shadow
// answers a minimum buffer size that is not a whole number of frames (22050 bytes for 16-bit
// stereo), which no device does and which AudioRecord then refuses; this one answers whole
// frames. Its Recorder makes the AMR file as a device's recorder does when it starts, even when
// nothing is heard; what the microphone hears is added by the host ("say") or written by a test.
// Like a device's, it records only once the file is made, and refuses to stop unless recording.
package stubs.host;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(AudioRecord.class)
public class Microphone {
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        // Gives a fixed 4096 for every rate, channel count and format. On a device the minimum
        // depends on them, and unsupported values give an error code.
        return 4096;
    }

    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.start();
        }

        @Implementation
        @Override
        protected void stop() {
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("stop() in state " + getState());
            }
            super.stop();
        }
    }
}
