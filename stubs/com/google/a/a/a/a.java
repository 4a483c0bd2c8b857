// Stand-in for the Play Games base activity (BaseGameActivity) of signed-in games.
package com.google.a.a.a;

import android.app.Activity;

import com.google.android.gms.common.api.f;

public abstract class a extends Activity {
    protected b j_3 = new b();

    /** Sign-in failed. */
    public abstract void u_();

    /** Sign-in succeeded. */
    public abstract void v_();

    public b h() {
        return j_3;
    }

    public f i() {
        return j_3.b();
    }

    /** Begins sign-in; this stand-in signs in at once. */
    public void j() {
        j_3.b().signedIn = true;
        v_();
    }
}
