/*
 * Checks static helpers through their public calls only. One part passes null, a local binder and
 * a remote binder to b.a. The other part sends scores through c for an f client before and after
 * signedIn is set, and while the service flag reports the service dead. Both the client field and
 * the service flag are static, so each is set back before the test ends or before it starts.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;

import com.google.android.gms.b.a;
import com.google.android.gms.b.b;
import com.google.android.gms.common.api.f;
import com.google.android.gms.games.internal.a.c;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GmsTest {

    /**
     * The interface token that the local binder registers under and that the remote side enforces
     * on each transaction.
     */
    private static final String MESSENGER = "com.google.android.gms.iid.IMessengerCompat";

    @Test
    public void aBinderGivesNullTheLocalObjectOrAProxySendingTransactionOne() {
        // b.a is expected to give null for null, and the same object for a binder that holds a
        // local interface under MESSENGER.
        assertNull(b.a((IBinder) null));

        b local = new b() {
            @Override
            public void a(Message message) {
            }
        };
        local.attachInterface(local, MESSENGER);
        assertSame(local, b.a(local));

        List<Integer> codes = new ArrayList<>();
        List<Integer> whats = new ArrayList<>();
        // The remote binder records every transaction, and the proxy must send code 1 with the
        // token, an int 1, and then the parcelled Message whose what is 42.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                codes.add(code);
                data.enforceInterface(MESSENGER);
                assertEquals(1, data.readInt());
                whats.add(Message.CREATOR.createFromParcel(data).what);
                return true;
            }
        };
        a proxy = b.a(remote);
        assertTrue(proxy instanceof com.google.android.gms.b.c);
        proxy.a(Message.obtain(null, 42));
        assertEquals(List.of(1), codes);
        assertEquals(List.of(42), whats);
    }

    @Test
    public void leaderboardScoresAreDroppedWithoutAClientAndAServiceErrorIsOnlyLogged() {
        // Cleared first so that a client left by another test in the same process cannot carry
        // over.
        Device.setStatic(com.google.android.gms.games.a_2.class, "gamesClient", null);
        c leaderboards = new c();
        f client = new f();
        // A score sent before signedIn is set must not appear in the returned intent.
        leaderboards.a(client, "board", 10);

        client.signedIn = true;
        assertFalse(leaderboards.a(client).hasExtra("board"));
        // 10 with a tag and then 5 must leave 10 under the board name, so the lower score does not
        // replace it.
        leaderboards.a(client, "board", 10, "tag");
        leaderboards.a(client, "board", 5);
        assertEquals(10, leaderboards.a(client).getLongExtra("board", -1));

        com.google.android.gms.games.internal.a_2.serviceDead = true;
        // The finally restores the static flag even if the call throws, so later tests see the
        // service alive; the 20 sent meanwhile must leave 10 and log service died.
        try {
            leaderboards.a(client, "board", 20);
        } finally {
            com.google.android.gms.games.internal.a_2.serviceDead = false;
        }
        Intent shown = leaderboards.a(client);
        assertEquals(10, shown.getLongExtra("board", -1));
        assertTrue(ShadowLog.getLogsForTag("LeaderboardsImpl").stream()
                .anyMatch(log -> log.msg.equals("service died")));
    }
}
