// Stand-in for the Play services availability check (GooglePlayServicesUtil).
package com.google.android.gms.common;

import android.content.Context;

public class e {
    /** Answers 0: Play services are present on this stand-in device. */
    public static int a(Context context) {
        return 0;
    }
}
