/*
 * Checks what the renderer passes to the game: a texture map entry for each character of the game
 * text on surface creation, the surface size, and each drawn frame. It also checks that a finish
 * request finishes only the current activity.
 */
package hpaa.src;

import static hpaa.stub.GameStandIn.answer;
import static hpaa.stub.GameStandIn.answerText;
import static hpaa.stub.GameStandIn.count;
import static hpaa.stub.GameStandIn.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrameTest extends GameTestCase {
    @Test
    public void surfaceCreatedLaysEveryCharacterOfTheGameTextIntoTheTexture() {
        start();
        answerText("stringFromJNI", "AB あい");
        mActivity.mGlRenderer.onSurfaceCreated(mGl, null);

        // "AB あい" has five characters counting the space, so five UV entries are expected.
        assertEquals(5, count("setUvMap"));
        String[] last = heard("setUvMap").split(",");
        assertEquals("い", last[0]);
        // the fifth glyph starts right of the four before it, one of which (あ) is as wide as it
        float u = Float.parseFloat(last[1]);
        float w = Float.parseFloat(last[3]);
        assertTrue(w > 0 && u > w && u + w < 1);
        // The v coordinate 0 puts the glyph on the first row of the texture.
        assertEquals(0f, Float.parseFloat(last[2]), 0f);
        assertEquals("1", heard("setTextTexId"));
    }

    @Test
    public void surfaceChangedAndFramesReachTheGame() {
        start();
        mActivity.mGlRenderer.onSurfaceChanged(mGl, 1080, 1920);
        assertEquals("1080,1920", heard("onNdkSurfaceChanged"));
        frame();
        frame();
        assertEquals(2, count("onNdkDrawFrame"));
    }

    @Test
    public void finishButtonFinishesTheActivityOnce() {
        start();
        frame();
        assertFalse(mActivity.isFinishing());
        answer("wasThatFinishButton", 1);
        frame();
        assertTrue(mActivity.isFinishing());

        // A fresh start builds a new activity, which must not inherit the earlier finish.
        MainActivity first = mActivity;
        start();
        frame();
        assertTrue(first.isFinishing());
        assertFalse(mActivity.isFinishing());
    }
}
