// Stand-in for the games internal logger (GamesLog).
package com.google.android.gms.games.internal;

import android.util.Log;

public final class j {
    public static void a(String tag, String message) {
        Log.e(tag, message);
    }
}
