package hpaa.src;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import hpaa.stub.StandInGL;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: plays the host's part and no more. Android (here Robolectric) creates, starts and
 * resumes MainActivity; the GL thread, which Robolectric never runs, is played with the GL device
 * stand-in: surface created, surface changed to 1080x1920, 60 frames; then pause and destroy. The
 * app's log goes to the console. Run it with: mvn -q test -Dtest=HostRun
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    @Test
    public void run() {
        // Sends the app's android.util.Log output to the console, so the run can be read as it
        // goes.
        ShadowLog.stream = System.out;
        // The host's part for music: the media info of each track.
        for (int id : new int[] { R.raw.a3_mono_bgm_top, R.raw.a3_mono_bgm_btl }) {
            // Robolectric's media player must be told about each data source before it is used:
            // 60000 is the track's length in ms and 0 its preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse("android.resource://hpaa.src/" + id)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // setup() takes the activity through create, start and resume, as the host would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MyGLRenderer renderer = controller.get().mGlRenderer;

        GL10 gl = StandInGL.create();
        // The surface callbacks run here on the test thread, in the GL thread's order. There is no
        // EGL config, so null is passed.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 1080, 1920);
        for (int i = 0; i < 60; i++) {
            renderer.onDrawFrame(gl);
            // Runs what the frame posted to the main thread before the next frame is drawn.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Teardown follows Android's order; destroy reaches the renderer through
        // MainActivity.onDestroy.
        controller.pause().stop().destroy();
    }
}
