/*
 * Client-side proxy for IMessengerCompat: a(Message) writes the message into the parcel from t()
 * using bft.a, then passes it to c with transaction code 1.
 */
package com.google.android.gms.b;

import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;

import com.google.android.gms.internal.bfr;
import com.google.android.gms.internal.bft;

public final class c extends bfr implements a {
    c(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.iid.IMessengerCompat");
    }

    @Override
    public final void a(Message message) {
        Parcel parcel = t();
        bft.a(parcel, message);
        c(1, parcel);
    }
}
