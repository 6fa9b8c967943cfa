// Stand-in for the device's microphone under Robolectric. Robolectric's own AudioRecord shadow
// answers a minimum buffer size that is not a whole number of frames (22050 bytes for 16-bit
// stereo), which no device does and which AudioRecord then refuses; this one answers whole
// frames. What the microphone hears is written by the host ("say") or a test.
package stubs.host;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioRecord.class)
public class Microphone {
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return 4096;
    }
}
