// Stand-in for the binder stub base class: a Binder that is its own IInterface.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class bfs extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
