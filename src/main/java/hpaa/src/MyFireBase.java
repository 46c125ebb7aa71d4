/*
 * Fetches remote settings and logs analytics for the game. The constructor sets in-app defaults
 * from an XML resource and starts a fetch-and-activate. getRemoteCfgValue reads the currently
 * active value and hands it to the renderer, and setAnalysticInfo logs one event with three
 * parameters.
 */
package hpaa.src;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Remote settings and analytics for the game.
 */
public class MyFireBase {
    private MainActivity mActivity;
    private FirebaseRemoteConfig mRemoteConfig;
    private FirebaseAnalytics mAnalytics;

    public MyFireBase(MainActivity activity) {
        mActivity = activity;
        mAnalytics = FirebaseAnalytics.getInstance(activity);
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        mRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Bound to the activity, so the listener is dropped once the activity stops; the result
        // only goes to the log.
        mRemoteConfig.fetchAndActivate().addOnCompleteListener(activity,
                task -> Log.d("HLOG-RC", "remote config fetched: " + task.isSuccessful()));
    }

    /** Hands the value of key back to the game: a whole number as a number, anything else as text. */
    public void getRemoteCfgValue(String key) {
        String value = mRemoteConfig.getString(key);
        // "12" goes out as the number 12, while "hello", "3.5" or a value beyond int range goes
        // out as text.
        try {
            mActivity.mGlRenderer.setRemoteCfgResultNum(key, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            mActivity.mGlRenderer.setRemoteCfgResult(key, value);
        }
    }

    public void setAnalysticInfo(String descr, String name, int type, int value) {
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putInt("type", type);
        params.putInt("value", value);
        mAnalytics.logEvent(descr, params);
    }
}
