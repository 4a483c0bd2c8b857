// Stand-in for the Games leaderboards API interface (Leaderboards).
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.f;

public interface a {
    Intent a(f client);

    void a(f client, String leaderboardId, long score);
}
