// Stand-in for an empty Games API interface (implemented by games.internal.a.l).
package com.google.android.gms.games.f;

public interface a {
}
