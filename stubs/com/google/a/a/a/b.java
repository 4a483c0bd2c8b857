// Stand-in for the Play Games sign-in helper (GameHelper) held by the base activity.
package com.google.a.a.a;

import com.google.android.gms.common.api.f;

public class b {
    private final f client = new f();

    public f b() {
        return client;
    }

    /** Signs out. */
    public void k() {
        client.signedIn = false;
    }
}
