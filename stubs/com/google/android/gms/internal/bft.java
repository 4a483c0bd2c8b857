// Stand-in for the parcel helper (Parcelable writing with a present flag).
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class bft {
    /** Writes 0 for null, else 1 followed by the parcelable. */
    public static void a(Parcel parcel, Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        }
    }
}
