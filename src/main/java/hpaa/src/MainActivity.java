/*
 * Builds the game's screen and passes lifecycle and input to the GL renderer. onCreate configures
 * the renderer, sets a GL surface view whose touches go to MyTouch, and lays a hidden, centered
 * progress bar over it. It then creates the Firebase, purchase and ad helpers, and only after all
 * of them calls the renderer's onCreated. Pause, resume and destroy reach both the view and the
 * renderer, and the game sees the back key first.
 */
package hpaa.src;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.firebase.FirebaseApp;

import java.util.Locale;

public class MainActivity extends Activity {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public MyGLRenderer mGlRenderer;
    public MyPurchase mMyPurchase;
    public MyFireBase mMyFireBase;
    public MyAd mMyAd;
    public MyTimestamp mTimestamp = new MyTimestamp();

    private MyGLSurfaceView mGlView;
    private MyTouch mMyTouch;
    private FirebaseCust mFirebaseCust;
    private ProgressBar mWaitScreen;
    private volatile boolean mWaitScreenShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimestamp.recordTime("onCreate start");
        // Initializing Firebase first lets the helpers built below obtain Firebase instances in
        // their constructors.
        FirebaseApp.initializeApp(this);

        mGlRenderer = new MyGLRenderer(this);
        mGlRenderer.setLocalJP("ja".equals(Locale.getDefault().getLanguage()));
        mGlRenderer.setFilePath(getFilesDir().getPath());
        mGlRenderer.setAssetManager(getAssets());

        mGlView = new MyGLSurfaceView(this);
        mGlView.setRenderer(mGlRenderer);
        mMyTouch = new MyTouch(this);
        mGlView.setOnTouchListener((view, event) -> mMyTouch.onTouchEvent(event));
        // setContentView must come before the addContentView calls here and in MyAd, which lay
        // further views over the GL surface.
        setContentView(mGlView);

        mWaitScreen = new ProgressBar(this);
        mWaitScreen.setVisibility(View.GONE);
        addContentView(mWaitScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mFirebaseCust = new FirebaseCust(this);
        mMyFireBase = new MyFireBase(this);
        mMyPurchase = new MyPurchase(this);
        mMyAd = new MyAd(this);

        mGlRenderer.onCreated();
        mTimestamp.recordTime("onCreate end");
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFirebaseCust.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGlView.onResume();
        mGlRenderer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGlView.onPause();
        mGlRenderer.onPause();
    }

    @Override
    protected void onDestroy() {
        // The renderer is torn down while the activity is still alive, before the superclass
        // destroy runs.
        mGlRenderer.onDestory();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true return means the game consumed the key; otherwise the default handling finishes
        // the activity.
        if (!mGlRenderer.pushedBackKey()) {
            super.onBackPressed();
        }
    }

    public FirebaseCust getFirebaseCust() {
        return mFirebaseCust;
    }

    public void openReviewReq() {
        openAppURL(0);
    }

    /** Opens the index-th link of the app's link list; an index outside the list does nothing. */
    public void openAppURL(int index) {
        // The list has one entry, the store page for this package, so only index 0 opens anything.
        String[] links = { STORE_PAGE + getPackageName() };
        if (index >= 0 && index < links.length) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[index])));
        }
    }

    /** Called from the GL thread every frame: touches the view only when the state changes. */
    public void setWaitScreen(final boolean show) {
        // Comparing against the volatile flag on the calling thread means repeated calls with the
        // same value post nothing to the UI thread.
        if (show != mWaitScreenShown) {
            mWaitScreenShown = show;
            runOnUiThread(() -> mWaitScreen.setVisibility(show ? View.VISIBLE : View.GONE));
        }
    }
}
