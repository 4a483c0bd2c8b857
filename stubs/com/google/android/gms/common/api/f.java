// Stand-in for the Play services API client (GoogleApiClient).
package com.google.android.gms.common.api;

public class f {
    public boolean signedIn;

    /** Whether the client is signed in. */
    public boolean j() {
        return signedIn;
    }
}
