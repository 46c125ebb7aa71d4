/*
 * Logs each label with the milliseconds elapsed since this object was created, by the
 * elapsed-realtime clock.
 */
package hpaa.src;

import android.os.SystemClock;
import android.util.Log;

public class MyTimestamp {
    private final long mStartTime = SystemClock.elapsedRealtime();

    public void recordTime(String label) {
        Log.d("HLOG-TIME", label + ": " + (SystemClock.elapsedRealtime() - mStartTime) + " ms");
    }
}
