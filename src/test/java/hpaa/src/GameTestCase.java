package hpaa.src;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import hpaa.stub.GameStandIn;
import hpaa.stub.StandInGL;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the game as Android does and plays the GL thread with the GL device stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    /**
     * JUnit makes a new instance per test method, so each test gets its own GL device.
     */
    protected final GL10 mGl = StandInGL.create();
    protected ActivityController<MainActivity> mController;
    protected MainActivity mActivity;

    @Before
    public void emptyTheStandIns() {
        // These hold static state. Without emptying them, answers and heard calls from an earlier
        // test would leak into the next.
        GameStandIn.reset();
        FirebaseFirestore.resetStandIn();
        FirebaseStorage.resetStandIn();
        // The host's part: the media info of each music track.
        for (int id : new int[] { R.raw.a3_mono_bgm_top, R.raw.a3_mono_bgm_btl }) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse("android.resource://hpaa.src/" + id)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    protected MainActivity start() {
        // Building another activity does not destroy the previous one; a test may keep and check
        // it.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        return mActivity;
    }

    /** The first view of that type among those the activity laid over its content. */
    protected <T extends View> T contentView(Class<T> type) {
        // The content frame holds the GL view, then each view added with addContentView, in the
        // order they were added.
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        }
        // Null when the activity added no view of that type.
        return null;
    }

    /** One frame on the GL thread, then what it posted to the main thread. */
    protected void frame() {
        // Called on the test thread, which Robolectric also treats as the main thread.
        mActivity.mGlRenderer.onDrawFrame(mGl);
        idle();
    }

    protected static void idle() {
        // Runs every task due on the main looper, including runOnUiThread posts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
