// Stand-in for Firebase Performance's Trace: times start..stop, counts metrics and logs them on stop.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.TreeMap;

public class Trace {

    private final String mName;
    private final TreeMap<String, Long> mMetrics = new TreeMap<>();
    private long mStartTime = -1;

    public Trace(String name) {
        mName = name;
    }

    public void start() {
        mStartTime = SystemClock.elapsedRealtime();
    }

    public void incrementMetric(String metricName, long incrementBy) {
        Long current = mMetrics.get(metricName);
        mMetrics.put(metricName, (current == null ? 0 : current) + incrementBy);
    }

    public void stop() {
        if (mStartTime < 0)
            return;
        Log.i("FirebasePerformance", "trace " + mName + ": " + (SystemClock.elapsedRealtime() - mStartTime) + " ms " + mMetrics);
        // Resetting lets this stub restart a trace; a library trace stops for good.
        mStartTime = -1;
    }
}
