/*
 * Implements games f.a and adds no members of its own.
 */
package com.google.android.gms.games.internal.a;

public final class l implements com.google.android.gms.games.f.a {
}
