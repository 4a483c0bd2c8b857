// Stand-in for the Games entry point (Games): leaderboards API and the games client.
package com.google.android.gms.games;

import com.google.android.gms.common.api.f;

public final class a_2 {
    public static final com.google.android.gms.games.c.a i = new com.google.android.gms.games.internal.a.c();

    private static com.google.android.gms.games.internal.a_2 gamesClient;

    private static com.google.android.gms.games.internal.a_2 client() {
        if (gamesClient == null) {
            gamesClient = new com.google.android.gms.games.internal.a_2();
        }
        return gamesClient;
    }

    /** Returns the games client; throws SecurityException when not signed in. */
    public static com.google.android.gms.games.internal.a_2 a(f apiClient) {
        if (apiClient == null || !apiClient.j()) {
            throw new SecurityException("Not signed in");
        }
        return client();
    }

    /** Returns the games client, or null when not signed in. */
    public static com.google.android.gms.games.internal.a_2 a(f apiClient, boolean required) {
        if (apiClient == null || !apiClient.j()) {
            return null;
        }
        return client();
    }
}
