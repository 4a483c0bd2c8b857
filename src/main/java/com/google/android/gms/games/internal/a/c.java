/*
 * Leaderboard operations backed by the games client that a_2 looks up for an API client. a(client)
 * returns the Intent from that client's z(). Submitting a score without a tag delegates with a
 * null tag. The four-argument form does nothing when the lookup returns null, and it drops the
 * score after logging "service died" if the remote call throws RemoteException.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

public final class c implements com.google.android.gms.games.c.a {
    @Override
    public final Intent a(com.google.android.gms.common.api.f client) {
        return com.google.android.gms.games.a_2.a(client).z();
    }

    @Override
    public final void a(com.google.android.gms.common.api.f client, String leaderboardId, long score) {
        a(client, leaderboardId, score, null);
    }

    public final void a(com.google.android.gms.common.api.f client, String leaderboardId, long score, String scoreTag) {
        com.google.android.gms.games.internal.a_2 gamesClient = com.google.android.gms.games.a_2.a(client, false);
        if (gamesClient != null) {
            try {
                gamesClient.a(null, leaderboardId, score, scoreTag);
            } catch (RemoteException e) {
                com.google.android.gms.games.internal.j.a("LeaderboardsImpl", "service died");
            }
        }
    }
}
