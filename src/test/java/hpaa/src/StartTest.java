package hpaa.src;

import static hpaa.stub.GameStandIn.count;
import static hpaa.stub.GameStandIn.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import hpaa.src.databinding.ActivityMainBinding;

import org.junit.Test;

public class StartTest extends GameTestCase {
    @Test
    public void startHandsTheGameItsFilesAndFollowsTheLifecycle() {
        start();
        assertEquals(mActivity.getFilesDir().getPath(), heard("setFilesPath"));
        assertTrue(heard("setAssetManager").startsWith("android.content.res.AssetManager"));
        assertEquals("false", heard("setLocalJp"));
        assertEquals(1, count("onCreated"));
        assertEquals(1, count("onResume"));
        assertEquals(0, count("onPause"));

        mController.pause();
        assertEquals(1, count("onPause"));
        mController.stop().destroy();
        assertEquals(1, count("onDestory"));
    }

    @Test
    public void bindingInflatesTheMainLayout() {
        ActivityMainBinding binding = ActivityMainBinding.inflate(LayoutInflater.from(start()));
        assertTrue(binding.getRoot() instanceof ConstraintLayout);
        assertNotNull(binding.sampleText);
        // assertSame proves the binding's field is the very view with id sample_text in the
        // inflated layout, not merely a view of the same kind.
        assertSame(binding.sampleText, binding.getRoot().findViewById(R.id.sample_text));
    }
}
