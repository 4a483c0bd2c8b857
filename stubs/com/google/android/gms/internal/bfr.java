// Stand-in for the binder proxy base class: the remote IBinder plus its interface descriptor.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class bfr implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected bfr(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Obtains a Parcel with the interface token written. */
    protected final Parcel t() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /** Transacts the parcel to the remote, then recycles it. A RemoteException is rethrown unchecked. */
    protected final void c(int code, Parcel parcel) {
        try {
            remote.transact(code, parcel, null, 0);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            parcel.recycle();
        }
    }
}
