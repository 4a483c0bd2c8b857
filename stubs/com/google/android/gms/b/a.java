// Stand-in for the messenger binder interface (IMessengerCompat).
package com.google.android.gms.b;

import android.os.IInterface;
import android.os.Message;

public interface a extends IInterface {
    void a(Message message);
}
