// Stand-in for PayU's SDK entry point (com.payu.india.Payu.Payu): keeps the application context.
package com.payu.india.Payu;

import android.content.Context;

public class Payu {

    private static Payu sInstance;
    private final Context mContext;

    private Payu(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized Payu setInstance(Context context) {
        sInstance = new Payu(context);
        return sInstance;
    }
}
