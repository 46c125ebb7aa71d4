package hpaa.src;

import static hpaa.stub.GameStandIn.answer;
import static hpaa.stub.GameStandIn.answerText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class SoundTest extends GameTestCase {
    private SoundManager sounds() {
        return ReflectionHelpers.getField(mActivity.mGlRenderer, "mSoundManager");
    }

    private ShadowSoundPool pool() {
        SoundPool pool = ReflectionHelpers.getField(sounds(), "mSoundPool");
        return shadowOf(pool);
    }

    private MediaPlayer music(String name) {
        return sounds().mMadiaPlayer.get(name);
    }

    private void requestMusic(String name) {
        answerText("getPlayBgmName", name);
        answer("getPlayBgmVolume", 0.5);
        frame();
    }

    private void requestStop(int flag) {
        answer("isSoundStopAll", flag);
        frame();
    }

    /**
     * isPlaying is false both when paused and when stopped, so the shadow's state is read to tell
     * the two apart.
     */
    private static boolean paused(MediaPlayer player) {
        return shadowOf(player).getState() == ShadowMediaPlayer.State.PAUSED;
    }

    @Test
    public void effectRequestPlaysItsSound() {
        start();
        answer("getPlaySoundVolume/0", 0.5);
        answerText("getPlaySoundName/0", "ST_SYS_TOUCH");
        frame();
        assertTrue(pool().wasResourcePlayed(R.raw.as_touch));
    }

    @Test
    public void musicRequestLoopsOneTrackAtATime() {
        start();
        requestMusic("ST_BGM_TOP");
        assertTrue(music("ST_BGM_TOP").isPlaying());
        assertTrue(music("ST_BGM_TOP").isLooping());
        // Requesting a second track must stop the first, so only one player is playing afterwards.
        requestMusic("ST_BGM_BTL");
        assertFalse(music("ST_BGM_TOP").isPlaying());
        assertTrue(music("ST_BGM_BTL").isPlaying());
    }

    @Test
    public void stopPauseAndResumeRequestsAndTheAppLifecycleReachTheMusic() {
        start();
        requestMusic("ST_BGM_TOP");
        MediaPlayer top = music("ST_BGM_TOP");
        // As the asserts show, 2 leaves the track paused and 3 sets it playing again; 1 (below)
        // stops it so that a lifecycle resume no longer restarts it.
        requestStop(2);
        assertTrue(paused(top));
        requestStop(3);
        assertTrue(top.isPlaying());

        mController.pause();
        assertTrue(paused(top));
        mController.resume();
        assertTrue(top.isPlaying());

        requestStop(1);
        assertFalse(top.isPlaying());
        // After the stop request, a whole pause and resume cycle must still leave the track
        // silent.
        mController.pause().resume();
        assertFalse(top.isPlaying());
    }

    @Test
    public void unknownNamePlaysNothing() throws Exception {
        start();
        // The effect name is set here but not framed on its own; the single frame run by
        // requestMusic handles both the effect and the music request.
        answer("getPlaySoundVolume/0", 0.5);
        answerText("getPlaySoundName/0", "ST_UNKNOWN");
        requestMusic("ST_UNKNOWN");
        // Every raw resource is checked by reflection, so the test also catches a fallback that
        // plays some other known sound for the unknown name.
        for (Field raw : R.raw.class.getFields()) {
            assertFalse(raw.getName(), pool().wasResourcePlayed(raw.getInt(null)));
        }
        for (MediaPlayer player : sounds().mMadiaPlayer.values()) {
            assertFalse(player.isPlaying());
        }
    }
}
