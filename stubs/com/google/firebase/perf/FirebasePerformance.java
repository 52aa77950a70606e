// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf): hands out traces.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private static final FirebasePerformance sInstance = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return sInstance;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }
}
