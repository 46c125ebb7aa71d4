/*
 * Checks that after the game's iabGetBuyRequest is answered with 1 and a frame runs, iabShow is
 * told false, the wait screen is hidden, no activity is started and no iabInformEventMStone call
 * is heard.
 */
package hpaa.src;

import static hpaa.stub.GameStandIn.answer;
import static hpaa.stub.GameStandIn.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;

public class ShopTest extends GameTestCase {
    @Test
    public void buyRequestWithoutAStoreEndsUnpaidAndClosesTheShop() {
        start();
        ProgressBar waitScreen = contentView(ProgressBar.class);
        // Showing the wait screen first makes the later GONE check prove that this path hid it.
        mActivity.setWaitScreen(true);
        idle();
        assertEquals(View.VISIBLE, waitScreen.getVisibility());

        answer("iabGetBuyRequest", 1);
        frame();
        assertEquals("false", heard("iabShow"));
        assertEquals(View.GONE, waitScreen.getVisibility());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertNull(heard("iabInformEventMStone"));
    }
}
