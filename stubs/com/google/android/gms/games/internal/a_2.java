// Stand-in for the games service client (GamesClientImpl).
// Keeps the best score per leaderboard id. z() returns an Intent with action
// "com.google.android.gms.games.VIEW_LEADERBOARDS" carrying one long extra per
// leaderboard: the extra's key is the leaderboard id, its value the best score.
// Test switch: set the static field serviceDead to true to make a(...) throw RemoteException.
package com.google.android.gms.games.internal;

import android.content.Intent;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    public static boolean serviceDead = false;

    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    public void a(Object callback, String leaderboardId, long score, String tag) throws RemoteException {
        if (serviceDead) {
            throw new RemoteException("service died");
        }
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    public Intent z() {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        for (Map.Entry<String, Long> entry : bestScores.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue().longValue());
        }
        return intent;
    }
}
