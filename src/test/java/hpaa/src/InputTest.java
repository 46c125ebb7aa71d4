/*
 * Feeds touch and key events through the real view and activity, and checks what reaches the game.
 * touch builds a MotionEvent with one finger per coordinate pair and dispatches it to the GL
 * surface view, so it passes through the listener set in MainActivity. The two-finger tests check
 * the scale step, the rotation across upright and the pan at the start of a pinch. The last tests
 * check the back key and the store links.
 */
package hpaa.src;

import static hpaa.stub.GameStandIn.answer;
import static hpaa.stub.GameStandIn.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

public class InputTest extends GameTestCase {
    /** A touch event with one pointer per pair of coordinates. */
    private void touch(int action, float... xy) {
        // An odd trailing value is dropped by the integer division.
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Pointer ids equal their indices, precision is 1, and meta state, buttons, device, edge
        // flags, source and flags are zero.
        MotionEvent event = MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        contentView(MyGLSurfaceView.class).dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void oneFingerReachesTheGameInViewPixels() {
        start();
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 110, 230);
        touch(MotionEvent.ACTION_UP, 120, 240);
        assertEquals("100,200", heard("actionDown"));
        assertEquals("110,230", heard("actionMove"));
        assertEquals("120,240", heard("actionUp"));
        assertNull(heard("setGestureInfo"));
    }

    /** One of the scale step, pan x, pan y and rotation step last sent to the game. */
    private float gesture(int field) {
        return Float.parseFloat(heard("setGestureInfo").split(",")[field]);
    }

    /** The first finger at (300, 400), then the second at (x, y), then a move that holds both. */
    private void twoFingersDown(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, 300, 400);
        // Pointer index 1 goes into the action's index bits, marking the second finger as the one
        // going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 400, x, y);
        touch(MotionEvent.ACTION_MOVE, 300, 400, x, y);
    }

    @Test
    public void twoFingersGiveTheScaleStep() {
        start();
        twoFingersDown(400, 400);
        // The fingers start 100 apart, which gives a step of 1.
        assertEquals(1f, gesture(0), 0f);
        // The distance grows from 100 to 200 and the expected step is 1.2; shrinking back to 100
        // gives 0.8.
        touch(MotionEvent.ACTION_MOVE, 250, 400, 450, 400);
        assertEquals(1.2f, gesture(0), 1e-4f);
        touch(MotionEvent.ACTION_MOVE, 300, 400, 400, 400);
        assertEquals(0.8f, gesture(0), 1e-4f);
    }

    @Test
    public void rotatingPastUprightGivesASmallTurnNotAHalfTurn() {
        start();
        // The second finger starts 200 below the first and 1 to its right, then moves to 1 to its
        // left. That is about 1/200 on each side of upright, so the step is near 0.01 rather than
        // a turn near pi.
        twoFingersDown(301, 600);
        touch(MotionEvent.ACTION_MOVE, 300, 400, 299, 600);
        assertEquals(-0.01f, gesture(3), 1e-4f);
    }

    @Test
    public void pinchPanStartsFromWhereThePinchBegins() {
        start();
        // The midpoint starts at x 400, between 300 and 500, and stays at 400 between 200 and 600,
        // so both pan values are 0.
        twoFingersDown(500, 400);
        touch(MotionEvent.ACTION_MOVE, 200, 400, 600, 400);
        assertEquals(0f, gesture(1), 0f);
        assertEquals(0f, gesture(2), 0f);
    }

    private void pressBack() {
        // The back press is handled on key up, so both events are sent.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyGoesToTheGameFirst() {
        start();
        answer("backKeyIsPushed", 1);
        pressBack();
        assertFalse(mActivity.isFinishing());
        answer("backKeyIsPushed", 0);
        pressBack();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void reviewAndLinkRequestsOpenTheStorePage() {
        start();
        String storePage = "https://play.google.com/store/apps/details?id=hpaa.src";
        answer("getReviewReq", 1);
        frame();
        Intent review = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(storePage, review.getDataString());

        answer("getURLOpenReq", 0);
        frame();
        assertEquals(storePage, shadowOf(mActivity).getNextStartedActivity().getDataString());

        // Index 3 lies past the one-entry link list, so nothing is started.
        answer("getURLOpenReq", 3);
        frame();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
