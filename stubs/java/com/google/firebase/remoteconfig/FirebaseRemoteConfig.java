package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for Firebase Remote Config (not served here). A value is the active (fetched) one, else
 * the default from the XML resource, else "". The "server" holds only what a run or a test sets
 * with setServerValue; fetchAndActivate brings it in on the main thread, as a fetch that
 * completes later.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();
    private static final Map<String, String> sServerValues = new HashMap<>();
    private final Map<String, String> mDefaults = new HashMap<>();
    private final Map<String, String> mActive = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    /** Stand-in only: sets a value on the server side; the next fetch brings it. */
    public static void setServerValue(String key, String value) {
        synchronized (sServerValues) {
            sServerValues.put(key, value);
        }
    }

    /** Reads a defaults map: entries of key and value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            Map<String, String> defaults = new HashMap<>();
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            synchronized (this) {
                // Merged into earlier defaults; Firebase replaces the whole defaults set.
                mDefaults.putAll(defaults);
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Completes on the main thread with true when the fetched values changed the active ones. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        // Fetches on every call; Firebase serves cached values within the minimum fetch interval,
        // twelve hours by default.
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, String> fetched;
            synchronized (sServerValues) {
                fetched = new HashMap<>(sServerValues);
            }
            boolean changed;
            synchronized (this) {
                changed = !mActive.equals(fetched);
                mActive.clear();
                mActive.putAll(fetched);
            }
            result.setResult(changed);
        });
        return result.getTask();
    }

    public synchronized String getString(String key) {
        if (mActive.containsKey(key)) return mActive.get(key);
        return mDefaults.getOrDefault(key, "");
    }
}
