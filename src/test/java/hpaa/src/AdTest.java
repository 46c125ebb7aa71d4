/*
 * Checks how per-frame calls from the renderer drive the ads. The reward video becomes ready, is
 * shown and is loaded again; the interstitial closes and can be shown again; and the game's ad
 * state toggles the banner.
 */
package hpaa.src;

import static hpaa.stub.GameStandIn.answer;
import static hpaa.stub.GameStandIn.count;
import static hpaa.stub.GameStandIn.heard;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class AdTest extends GameTestCase {
    @Test
    public void rewardVideoIsReadyAfterTheFirstFrameAndLoadedAgainAfterUse() {
        start();
        frame();
        frame();
        assertEquals("1", heard("setVideoLoaded"));

        // One frame after the game asks for the video, it is rewarded and closed once each and
        // reported not loaded; two more frames bring the reload.
        answer("getVideoReq", 1);
        frame();
        assertEquals(1, count("videoRewarded"));
        assertEquals(1, count("videoViewClosed"));
        assertEquals("0", heard("setVideoLoaded"));
        frame();
        frame();
        assertEquals("1", heard("setVideoLoaded"));
    }

    @Test
    public void interstitialIsShownAndLoadedAgain() {
        start();
        answer("getInterADReq", 1);
        frame();
        assertEquals(1, count("instAdIsClosed"));
        frame();
        // The frame in between lets the dismissed interstitial load again, so the second request
        // shows another.
        answer("getInterADReq", 1);
        frame();
        assertEquals(2, count("instAdIsClosed"));
    }

    @Test
    public void adStateShowsAndHidesTheBanner() {
        start();
        AdView banner = contentView(AdView.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        answer("adState", 0);
        frame();
        assertEquals(View.GONE, banner.getVisibility());
        answer("adState", 1);
        frame();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
